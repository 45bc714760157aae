/*
 * Ties each test to one shared HTTP test server and drives the app's main looper by hand.
 * startServer runs for each test class, resetServer clears the store and swaps the crash handler
 * before each test, and settle drains late replies and stops leftover location polls after it. The
 * helpers build users straight in the store and launch the app. waitUntil keeps the looper clock
 * in step with real time, so delayed main-thread work and replies from worker threads land while a
 * test waits.
 */
package com.welrizo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.gson.Gson;
import com.hm.app.sdk.tool.MD5Tool;
import com.hm.app.sdk.tool.SharedPreferencesTool;
import com.lidroid.xutils.http.HttpHandler;
import com.welrizo.android.app.TestHMApp;
import com.welrizo.comm.uitl.PathUtil;
import com.welrizo.database.biz.DaoService;
import com.welrizo.database.table.User;
import com.welrizo.ui.activity.demand.DemandActivity;
import com.welrizo.ui.activity.logo.LogoActivity;
import com.welrizo.ui.activity.main.MainTabActivity;
import com.welrizo.ui.activity.supplier.RenMaiListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.Store;
import standin.UserRecord;

/**
 * Base of the app's tests. Starts the stand-in server once per JVM on 127.0.0.1, clears its state
 * before each test, and lets the app start pointed at it (TestHMApp saves STAND_IN under
 * PathUtil.SP_SWITCH_IP before HMApp.onCreate reads it). The app's requests are real HTTP on
 * worker threads whose replies come back through the main looper: wait for them with waitUntil.
 */
@RunWith(AppTestRunner.class)
@Config(sdk = 35, application = TestHMApp.class)
public abstract class AppTestCase {

	/** The host the app is pointed at, in the form its server setting takes. */
	public static final String STAND_IN = "http://127.0.0.1:";

	/** How long waitUntil waits unless told. */
	public static final long TIMEOUT = 10000;

	@BeforeClass
	public static void startServer() {
		// AppTestRunner keeps StandInServer's statics shared across sandboxes, so every test class
		// reaches the same server.
		StandInServer.start();
	}

	@Before
	public void resetServer() {
		StandInServer.reset();
		// The app's crash handler (AppExcepiton) ends the process, which here would end the whole
		// test JVM: a thread a test leaves behind that throws is only printed.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				System.err.println("uncaught in " + t.getName());
				e.printStackTrace();
			}
		});
	}

	/**
	 * Lets replies to this test's requests land in this test: one that arrived in the next test,
	 * after the server's reset, would reach a screen of this one or log the next one out.
	 */
	@After
	public void settle() {
		final long end = System.currentTimeMillis() + 500;
		// Real time, not looper time, bounds this wait, while waitUntil keeps running main-looper
		// tasks throughout.
		waitUntil("replies to land", () -> System.currentTimeMillis() > end);
		// A new process has none of the last one's threads: the price and people lists' location
		// polls, which would apply their fallback city in a later test, end here.
		for (Thread t : Thread.getAllStackTraces().keySet())
			for (StackTraceElement frame : t.getStackTrace())
				if (frame.getClassName().startsWith(DemandActivity.class.getName() + "$")
						|| frame.getClassName().startsWith(RenMaiListActivity.class.getName() + "$"))
					t.interrupt();
	}

	/** The running server's store: users, codes sent, heartbeats, area state. */
	protected static Store store() {
		return StandInServer.store();
	}

	/** Registers a user straight in the server's store, with the password hashed as the app sends it. */
	protected static UserRecord createUser(String phone, String pwd) {
		// The hash matches the one the app sends for the same password, so a login typed in the
		// app with pwd matches this record.
		return store().addUser(phone, MD5Tool.stringMD5(pwd));
	}

	/**
	 * Logs a user in on the server (registering it first if needed) and returns the app's User as
	 * the login screen keeps it: the server's reply data with loginName and the password hash set.
	 * Put it in HMApp.USER, or save it with DaoService.saveUser for an auto-login at start.
	 */
	protected static User loginUser(String phone, String pwd) {
		UserRecord r = store().userByMobile(phone);
		// An existing user keeps its stored password, while u.pwd below is always the hash of pwd,
		// so passing another password yields a User whose saved login fails.
		if (r == null)
			r = createUser(phone, pwd);
		store().login(r);
		// The User is parsed from the server's JSON for the record after login, so fields the
		// login set are carried over.
		User u = new Gson().fromJson(StandInServer.json(r), User.class);
		u.loginName = phone;
		u.pwd = MD5Tool.stringMD5(pwd);
		return u;
	}

	/** Launches the app's start, LogoActivity, as on a later start (the guide seen), and runs its delayed start. */
	protected static void launchApp() {
		// Marks the guide as seen, so the start skips it.
		SharedPreferencesTool.setEditor(RuntimeEnvironment.getApplication(), PathUtil.SP_GUIDE_FIRST_START, false);
		Robolectric.buildActivity(LogoActivity.class).setup();
		// Runs the main-looper tasks due in the next 1100 ms of app time at once, without waiting
		// in real time.
		idleFor(1100);
	}

	/** The app's start with the user's login saved (it logs in by itself), up to the main tabs. */
	protected static MainTabActivity startWithSavedLogin(String phone, String pwd) {
		DaoService.saveUser(loginUser(phone, pwd));
		launchApp();
		return Screen.next(MainTabActivity.class);
	}

	/**
	 * Runs the main looper, with its clock kept in step with real time, until the condition holds
	 * (checked on the main thread between runs); fails after timeoutMs.
	 */
	protected static void waitUntil(String what, long timeoutMs, BooleanSupplier condition) {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// last is the real time up to which the looper clock has been advanced.
		long start = System.currentTimeMillis(), last = start;
		while (true) {
			long now = System.currentTimeMillis();
			// Each pass moves the looper clock by the real time since the last one, so a task
			// posted 300 ms ahead runs after about 300 ms of waiting; the first pass idles 0 ms
			// and only runs tasks already due.
			main.idleFor(Duration.ofMillis(now - last));
			last = now;
			if (condition.getAsBoolean())
				return;
			// The condition is checked before the timeout, so one that holds on the last pass
			// still passes; fail throws an AssertionError.
			if (now - start > timeoutMs)
				fail("timed out after " + timeoutMs + " ms waiting for " + what);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static void waitUntil(String what, BooleanSupplier condition) {
		waitUntil(what, TIMEOUT, condition);
	}

	/**
	 * Waits until none of the app's requests is on its way (no HTTP worker is inside a request)
	 * and runs the replies they handed to the main thread: after this, no reply to an earlier
	 * request can land on a screen after the reply to a later one.
	 */
	protected static void waitForReplies() {
		waitUntil("the app's requests to be answered", () -> {
			// A thread with HttpHandler.run on its stack is still inside a request.
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
				for (StackTraceElement frame : stack)
					if (frame.getClassName().equals(HttpHandler.class.getName()) && frame.getMethodName().equals("run"))
						return false;
			return true;
		});
		// Runs the replies those workers posted to the main thread before returning.
		idleFor(0);
	}

	/** The phone's last known position (GPS), with the location permission granted. */
	protected static void locate(double lat, double lon) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(10);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(l);
	}

	/** Lets ms of app time pass at once: runs every main-looper task due in that time. */
	protected static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
