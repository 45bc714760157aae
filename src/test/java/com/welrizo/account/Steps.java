package com.welrizo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.hm.app.sdk.tool.SharedPreferencesTool;
import com.welrizo.AppTestCase;
import com.welrizo.Screen;
import com.welrizo.comm.uitl.PathUtil;
import com.welrizo.database.biz.DaoService;
import com.welrizo.ui.activity.logo.LogoActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.UserRecord;

/** A person's steps through the app's screens, for the account and main-screen tests. */
public abstract class Steps extends AppTestCase {

	private Steps() {
	}

	/**
	 * Starts the app as on a later start (the guide already seen): LogoActivity's delayed start
	 * runs, and the screen it goes on to (login or, after an auto-login, the main screen) is
	 * launched and returned.
	 */
	public static Activity startApp() {
		SharedPreferencesTool.setEditor(RuntimeEnvironment.getApplication(), PathUtil.SP_GUIDE_FIRST_START, false);
		Robolectric.buildActivity(LogoActivity.class).setup();
		idleFor(1000);
		return next(Activity.class);
	}

	/**
	 * A registered user with a complete business card, saved as the logged-in user, so that the
	 * app starts on the main screen with it.
	 */
	public static UserRecord savedUser(String phone, String name) {
		UserRecord r = createUser(phone, "secret9");
		r.personalName = name;
		r.company = "远洋建材";
		r.jobDirection = StandInServer.get().data().direction("101");
		DaoService.saveUser(loginUser(phone, "secret9"));
		return r;
	}

	/** Waits until the app starts an activity, checks its class and launches it. */
	public static <T extends Activity> T next(Class<T> expected) {
		waitUntil("a screen to start", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Activity a = Screen.next();
		if (!expected.isInstance(a))
			throw new AssertionError("expected " + expected.getSimpleName() + " but " + a.getClass().getSimpleName() + " started");
		return expected.cast(a);
	}

	/** The intent of the next activity started, without launching it. */
	public static Intent started(Class<? extends Activity> expected) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen started", i);
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view to click", v);
		v.performClick();
		idleFor(0);
	}

	/** Taps the first shown text under root that is this one: the view or the row that holds it. */
	public static void clickText(View root, String text) {
		View v = find(root, text);
		assertNotNull("nothing shows \"" + text + "\"", v);
		while (!v.hasOnClickListeners() && v.getParent() instanceof View)
			v = (View) v.getParent();
		v.performClick();
		idleFor(0);
	}

	/** Whether a shown view under root has this text. */
	public static boolean shows(View root, String text) {
		return find(root, text) != null;
	}

	private static View find(View v, String text) {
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

	/** The views of the dialog shown last. */
	public static View dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog shown", d);
		return d.getWindow().getDecorView();
	}

	/** Hands the result a finished screen set to the screen that started it for a result. */
	public static void returnResult(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idleFor(0);
	}

	/** The text of the latest toast, a tip's message included; null if none. */
	public static String toast() {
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

	/** Waits until a toast (or tip) with this text shows. */
	public static void waitForToast(String text) {
		waitUntil("toast \"" + text + "\"", () -> text.equals(toast()));
	}
}
