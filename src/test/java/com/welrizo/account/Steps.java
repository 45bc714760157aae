/*
 * Static helpers shared by the account and main-screen tests, built on AppTestCase's launchApp,
 * createUser and loginUser and on Robolectric's record of started activities. The private
 * constructor means the class is never instantiated; its methods are always called statically.
 */
package com.welrizo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.welrizo.AppTestCase;
import com.welrizo.Screen;
import com.welrizo.database.biz.DaoService;

import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.UserRecord;

/** The app's start and a saved user, for the account and main-screen tests (the steps on a screen are Screen's). */
public abstract class Steps extends AppTestCase {

	private Steps() {
	}

	/**
	 * Starts the app as on a later start (the guide already seen): LogoActivity's delayed start
	 * runs, and the screen it goes on to (login or, after an auto-login, the main screen) is
	 * launched and returned.
	 */
	public static Activity startApp() {
		launchApp();
		// peekNextStartedActivity leaves the intent queued, so Screen.next can still take it and
		// launch the screen.
		waitUntil("a screen to start", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return Screen.next();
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

	/** The intent of the next activity started, without launching it. */
	public static Intent started(Class<? extends Activity> expected) {
		// getNextStartedActivity removes the intent from the queue, so each call checks the next
		// screen started after the previous one.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen started", i);
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Hands the result a finished screen set to the screen that started it for a result. */
	public static void returnResult(Activity from, Activity to) {
		// The finished screen's own start intent lets Robolectric match the request code it was
		// started with; idling then runs whatever onActivityResult posted.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idleFor(0);
	}
}
