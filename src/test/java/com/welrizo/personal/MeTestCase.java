/*
 * Shared steps for the "Me" tab tests: me() makes sure PHONE has a server record, startMain()
 * launches the app and builds the main screen from the intent the launch started, and meTab() and
 * open() click on from there. The other helpers act on whatever screen a test has reached. Because
 * startMain() calls me() before the launch, the record always exists before the app starts.
 */
package com.welrizo.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.welrizo.AppTestCase;
import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.account.Steps;
import com.welrizo.ui.activity.main.MainTabActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import standin.UserRecord;

/**
 * The "Me" tab's tests: the app starts as a returning user with a complete card (auto-login),
 * the main screen is kept as a controller so that a test can leave and come back to it, and the
 * steps of Screen (clicks, dialogs, tips) lead on from there.
 */
public abstract class MeTestCase extends AppTestCase {

	public static final String PHONE = "13800000010";

	/** The user's server record, registered and saved as logged in, with a complete card. */
	public static UserRecord me() {
		// The lookup comes first, so later calls in the same test find the user made by the first
		// call instead of creating another one.
		UserRecord r = store().userByMobile(PHONE);
		return r != null ? r : Steps.savedUser(PHONE, "周工");
	}

	/** The app's start up to its main screen, kept as a controller (pause and resume it to come back). */
	public static ActivityController<MainTabActivity> startMain() {
		me();
		launchApp();
		// peek leaves the started intent queued, so Steps.started below can still take it.
		waitUntil("the main screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// Building from the intent the app itself started keeps its extras. setup() takes the
		// screen through create, start and resume, and the controller is returned so a test can
		// pause and resume it.
		return Robolectric.buildActivity(MainTabActivity.class, Steps.started(MainTabActivity.class)).setup();
	}

	/** The main screen turned to the "Me" tab, once its counters have come. */
	public static MainTabActivity meTab() {
		MainTabActivity main = startMain().get();
		Screen.click(main, R.id.rb_5th);
		// The wait reads the server record, not the screen, and the short idle after it gives the
		// reply time to reach the tab's views.
		waitUntil("the counters", () -> store().userByMobile(PHONE).personalRate > 0);
		idleFor(100);
		return main;
	}

	/** The start, the "Me" tab, then one of its rows (R.id.layout_...): the screen it opens. */
	public static Activity open(int row, Class<? extends Activity> screen) {
		MainTabActivity main = meTab();
		Screen.click(main, row);
		return Screen.next(screen);
	}

	/** A finger down and up on the view (the material-design switches react to touch only). */
	public static void tap(View v) {
		// Both events share one down time, as one gesture must. The up comes 50 ms later at the
		// same point (1,1), inside the view's top-left corner.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		idleFor(10);
	}

	/** Picks "拍照" in the photo dialog and takes the picture the app asked the camera for. */
	public static void takePhoto(Activity caller, byte[] bytes) throws Exception {
		Screen.clickText(Screen.dialog(), "拍照");
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The app names the file it wants in EXTRA_OUTPUT, and the test writes the bytes there
		// itself, acting as the camera.
		android.net.Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File f = new File(out.getPath());
		// The folder may not exist yet, and the FileOutputStream would fail without it.
		f.getParentFile().mkdirs();
		FileOutputStream os = new FileOutputStream(f);
		os.write(bytes);
		os.close();
		// RESULT_OK is delivered only after the file is closed, with no data intent, so the screen
		// reads the photo from the path it chose.
		shadowOf(caller).receiveResult(camera, Activity.RESULT_OK, null);
		// the screen checks the photo on a worker thread and hears back through its looper
		long taken = System.currentTimeMillis();
		// The condition is elapsed time only, so this holds the test for about half a second while
		// the looper runs.
		waitUntil("the photo checked", () -> System.currentTimeMillis() - taken > 500);
	}

	/** A small PNG picture. */
	public static byte[] png() {
		// PNG is lossless, so an uploaded copy can be compared byte for byte with what this
		// returns.
		Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static View view(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("view " + id, v);
		return v;
	}

	/** Whether the latest dialog is showing with this text in it. */
	public static boolean dialogShows(String text) {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// Only the latest dialog is checked: no dialog, a hidden one, or one without the text all
		// give false.
		return d != null && d.isShowing() && Screen.find(d.getWindow().getDecorView(), text) != null;
	}
}
