/*
 * Shared setup for the contacts tests. It creates user records in the store, resets app statics
 * and starts the app with a saved login. Subclasses set up data with me(), person() and profile()
 * before calling start() or contacts(), because the screens load from the store as soon as they
 * open. The tall-screen qualifier lays list rows out without scrolling, which row() and the text
 * lookups depend on. The remaining helpers find list rows and the first ListView, and answer
 * picker screens with a result.
 */
package com.welrizo.people;

import static com.welrizo.Screen.click;
import static com.welrizo.Screen.find;
import static com.welrizo.Screen.textsUnder;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welrizo.AppTestCase;
import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.comm.tool.ShareTool;
import com.welrizo.ui.activity.main.MainTabActivity;
import com.welrizo.ui.activity.supplier.DemandFragment;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import standin.Follows;
import standin.UserRecord;

/**
 * The contacts tests: a returning user (李明) who starts the app, and other people on the server.
 * The screen is tall enough to show the lists' rows at once.
 */
@Config(qualifiers = "h1000dp")
public abstract class PeopleTestCase extends AppTestCase {

	/**
	 * These same credentials create the signed-in record and log in with it, so they must stay
	 * paired.
	 */
	static final String PHONE = "13800000006", PWD = "secret6";

	/** The signed-in user's record (created on first use), with a complete profile. */
	static UserRecord me() {
		// Looks the record up by mobile first, so repeated calls within a test return the same
		// record and don't create duplicates.
		UserRecord r = store().userByMobile(PHONE);
		if (r == null) {
			r = createUser(PHONE, PWD);
			r.personalName = "李明";
			r.company = "中建三局";
			r.job = "采购经理";
			r.jobDirection = server().direction("302");
		}
		return r;
	}

	/** Another user with a name, company and job. */
	static UserRecord person(String phone, String name, String company, String job) {
		// Every other user shares one password. Unlike me(), this always creates a record and
		// never looks an existing one up.
		UserRecord r = createUser(phone, "pw");
		r.personalName = name;
		r.company = company;
		r.job = job;
		return r;
	}

	/** Gives a user a region, main category and job direction of data.json (null leaves one unset). */
	static UserRecord profile(UserRecord u, String area, String type, String direction) {
		// A null argument skips that field and leaves whatever the record already holds.
		if (area != null)
			u.location = server().area(area);
		if (type != null)
			u.conductClass = server().materialType(type);
		if (direction != null)
			u.jobDirection = server().direction(direction);
		return u;
	}

	static standin.RefData server() {
		return standin.StandInServer.get().data();
	}

	/** a follows b, as NOTICE stores it. */
	static void follow(UserRecord a, UserRecord b) {
		// Holds the store's lock, so the toggle is applied as one step against any request the app
		// is serving at the same moment.
		synchronized (store()) {
			store().state(Follows.class).toggle(store(), a.personalId, b.personalId);
		}
	}

	/** The app's start (LogoActivity) with a saved login, up to the main tabs; statics as a new process has them. */
	static MainTabActivity start() {
		// Makes sure the signed-in record exists before the app asks the server for it.
		me();
		// Empties the fragment's static lists and the share timer so that nothing carries over
		// from an earlier test in the same JVM.
		DemandFragment.RegionList.clear();
		DemandFragment.TypeList.clear();
		DemandFragment.DirectionList.clear();
		ShareTool.shareTime = 0;
		return startWithSavedLogin(PHONE, PWD);
	}

	/** The main tabs, turned to the contacts tab (人脉). */
	static MainTabActivity contacts() {
		MainTabActivity main = start();
		// rb_2nd is the tab that holds the contacts screen.
		click(main, R.id.rb_2nd);
		return main;
	}

	/** The row of a list (ListView, GridView) that shows this text. */
	static View row(View root, String text) {
		View v = find(root, text);
		// On a miss, the failure lists every text under the root, which shows what the screen held
		// instead.
		assertNotNull("no \"" + text + "\" in " + textsUnder(root), v);
		return Screen.row(v);
	}

	/** The first list (ListView) under a view. */
	static ListView list(View v) {
		// A depth-first search in child order that returns the first ListView found, or null when
		// there is none.
		if (v instanceof ListView)
			return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = list(((ViewGroup) v).getChildAt(i));
				if (l != null)
					return l;
			}
		return null;
	}

	/** Opens a picker from the view and hands back its choice as the picker would. */
	static void pick(Activity a, int id, ArrayList<?> choice) {
		click(a, id);
		// The click must have started an activity for result, or started is null and the next line
		// throws. That intent is answered with RESULT_OK and the choice under "args_list".
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("args_list", choice));
	}

	static View root(Activity a) {
		// The decor view spans the whole window, so searches through it also reach the title bar.
		return a.getWindow().getDecorView();
	}
}
