package com.welrizo.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hm.app.sdk.tool.SharedPreferencesTool;
import com.welrizo.AppTestCase;
import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.comm.tool.ShareTool;
import com.welrizo.comm.uitl.PathUtil;
import com.welrizo.database.biz.DaoService;
import com.welrizo.ui.activity.logo.LogoActivity;
import com.welrizo.ui.activity.main.MainTabActivity;
import com.welrizo.ui.activity.supplier.DemandFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.Follows;
import standin.UserRecord;

/**
 * The contacts tests: a returning user (李明) who starts the app, and other people on the server.
 * The screen is tall enough to show the lists' rows at once.
 */
@Config(qualifiers = "h1000dp")
public abstract class PeopleTestCase extends AppTestCase {

	static final String PHONE = "13800000006", PWD = "secret6";

	/** The signed-in user's record (created on first use), with a complete profile. */
	static UserRecord me() {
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
		UserRecord r = createUser(phone, "pw");
		r.personalName = name;
		r.company = company;
		r.job = job;
		return r;
	}

	/** Gives a user a region, main category and job direction of data.json (null leaves one unset). */
	static UserRecord profile(UserRecord u, String area, String type, String direction) {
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
		synchronized (store()) {
			store().state(Follows.class).toggle(store(), a.personalId, b.personalId);
		}
	}

	/** The app's start (LogoActivity) with a saved login, up to the main tabs; statics as a new process has them. */
	static MainTabActivity start() {
		me();
		DemandFragment.RegionList.clear();
		DemandFragment.TypeList.clear();
		DemandFragment.DirectionList.clear();
		ShareTool.shareTime = 0;
		SharedPreferencesTool.setEditor(RuntimeEnvironment.getApplication(), PathUtil.SP_GUIDE_FIRST_START, false);
		DaoService.saveUser(loginUser(PHONE, PWD));
		Robolectric.buildActivity(LogoActivity.class).setup();
		idleFor(1100);
		return next(MainTabActivity.class);
	}

	/** The main tabs, turned to the contacts tab (人脉). */
	static MainTabActivity contacts() {
		MainTabActivity main = start();
		click(main, R.id.rb_2nd);
		return main;
	}

	/** Waits for the app to start an activity, checks its class and launches it. */
	@SuppressWarnings("unchecked")
	static <A extends Activity> A next(Class<A> expected) {
		final Activity[] a = new Activity[1];
		waitUntil(expected.getSimpleName(), () -> (a[0] = Screen.next()) != null);
		assertEquals(expected, a[0].getClass());
		return (A) a[0];
	}

	/** Closes a screen opened for a result and hands its result to the screen below. */
	static void back(Activity below, Activity top, int requestCode) {
		top.finish();
		shadowOf(below).callOnActivityResult(requestCode, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
		idleFor(10);
	}

	static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	static void click(View v) {
		assertNotNull("no view", v);
		v.performClick();
		idleFor(10);
	}

	/** Clicks the first shown view under root with this text, or its nearest parent that takes clicks. */
	static void click(View root, String text) {
		View v = find(root, text);
		assertNotNull("no \"" + text + "\" in " + texts(root), v);
		while (!v.hasOnClickListeners() && v.getParent() instanceof View)
			v = (View) v.getParent();
		click(v);
	}

	static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v.getVisibility() == View.VISIBLE) {
			if (v instanceof TextView && ((TextView) v).getText().length() > 0)
				out.add(((TextView) v).getText().toString());
			if (v instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
					out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		}
		return out;
	}

	/** The row of a list (ListView, GridView) that shows this text. */
	static View row(View root, String text) {
		View v = find(root, text);
		assertNotNull("no \"" + text + "\" in " + texts(root), v);
		while (!(v.getParent() instanceof android.widget.AbsListView))
			v = (View) v.getParent();
		return v;
	}

	/** The first list (ListView) under a view. */
	static ListView list(View v) {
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
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("args_list", choice));
	}

	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** Waits until the screen shows a text. */
	static void waitForText(Activity a, String text) {
		waitUntil("\"" + text + "\" on " + a.getClass().getSimpleName() + " " + Screen.texts(a), () -> Screen.texts(a).contains(text));
	}

	/** The content of the dialog shown last. */
	static View dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		return d.getWindow().getDecorView();
	}

	/** The text of the latest toast, a tip's message included; null if none. */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null)
			return null;
		if (t.getView() instanceof ViewGroup) {
			TextView msg = (TextView) t.getView().findViewById(com.hm.app.sdk.R.id.tips_msg);
			if (msg != null)
				return msg.getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	static void waitForToast(String text) {
		waitUntil("toast \"" + text + "\" (latest: " + toast() + ")", () -> text.equals(toast()));
	}
}
