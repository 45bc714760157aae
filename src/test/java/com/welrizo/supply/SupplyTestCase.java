/*
 * Base of the supply tests, built on AppTestCase. It keeps one user (PHONE and PWD) on the server,
 * logs the app in as that user, and offers helpers that act for the user and the device. Before
 * each test, the Media list is cleared and a fresh provider is registered under "media". Screens
 * are followed through Robolectric's list of started intents. next() launches the expected one,
 * and started() pops one without launching it. giveBack() and takePhoto() deliver results to the
 * caller, as happens after a picker or the camera finishes.
 */
package com.welrizo.supply;

import static com.welrizo.Screen.click;
import static com.welrizo.Screen.dialog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.welrizo.AppTestCase;
import com.welrizo.R;
import com.welrizo.Screen;
import com.hm.app.sdk.view.photochoose.imageloader.PhotoActivity;
import com.hm.app.sdk.view.pullrefresh.PullToRefreshBase;
import com.welrizo.ui.activity.base.MaterialActivity;
import com.welrizo.ui.activity.main.MainTabActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import standin.Market;
import standin.UserRecord;

/**
 * Starts the app as a returning user who logs in automatically, and follows it from screen to
 * screen: taps, typing, pickers that hand their result back, the camera and the device's media
 * store (Media), and the tips and toasts the screens show.
 */
public abstract class SupplyTestCase extends AppTestCase {

	static final String PHONE = "13800000005", PWD = "secret5";

	@Before
	public void clearMedia() {
		Media.files.clear();
		Robolectric.buildContentProvider(Media.class).create("media");
	}

	/** The user's record on the server (created on first use). */
	static UserRecord me() {
		// The user is looked up by mobile number first, so repeated calls return the same record
		// and create the user only once.
		UserRecord r = store().userByMobile(PHONE);
		return r != null ? r : createUser(PHONE, PWD);
	}

	/** Certifies the user on the server: setup for the tests about publishing. */
	static void certify() {
		// This changes only the server's record; callers here run it before start().
		me().identifionAuth = 3;
	}

	static Market market() {
		return store().state(Market.class);
	}

	/** The app's start (LogoActivity) with a saved login, up to the main tabs. */
	static MainTabActivity start() {
		// me() runs first so the user exists on the server before the saved login is used.
		me();
		return startWithSavedLogin(PHONE, PWD);
	}

	/** Launches the activity of this class the app started last, passing over any it started after. */
	static Activity next(Class<? extends Activity> expected) {
		final Intent[] found = new Intent[1];
		// Intents are peeked in order, and any that is not of the expected class is removed. For
		// example, if the list holds A and then the expected intent, A is dropped and the expected
		// intent stays, since it was only peeked, for Screen.next() to launch.
		waitUntil(expected.getSimpleName(), () -> {
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null;) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(expected.getName())) {
					found[0] = i;
					return true;
				}
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			return false;
		});
		Activity a = Screen.next();
		// The test fails if the screen that was launched is of a different class.
		assertEquals(expected, a.getClass());
		return a;
	}

	/** The intent of the activity the app started last (taken off the list; null if none), not launched. */
	static Intent started() {
		// Returns null when the list is empty.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** A finger down and up on the view (for the material-design check boxes). */
	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// Both events are sent at (0,0). The up event comes 50 ms after the down, well under the
		// long-press timeout, so it counts as a tap. Sending touch events rather than performClick
		// reaches views that react to touch.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 0, 0, 0));
		// Idling lets the handlers posted by the tap run.
		idleFor(10);
	}

	/** Hands a picker's result (set when it finished) back to the screen that started it. */
	static void giveBack(Activity caller, Activity picker) {
		// A picker's result is final only once it has finished.
		assertEquals("picker finished", true, picker.isFinishing());
		// The picker's own starting intent lets Robolectric find the request code the caller used.
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idleFor(10);
	}

	/** In the photo dialog shown, the gallery (textView2): its only picture is ticked and handed back. */
	static void pickFromGallery(Activity caller) {
		click(dialog().findViewById(R.id.textView2));
		Activity photos = next(PhotoActivity.class);
		GridView grid = (GridView) photos.findViewById(R.id.id_gridView);
		waitUntil("the gallery", () -> grid.getAdapter().getCount() == 1);
		grid.performItemClick(null, 0, 0);
		click(photos, R.id.tv_title_right);
		giveBack(caller, photos);
	}

	/** Takes the photo the app asked the camera for (writes the bytes where it said) and returns it. */
	static void takePhoto(Activity caller, byte[] bytes) throws Exception {
		// The camera intent must be the next one started; its EXTRA_OUTPUT Uri gives the path to
		// write to.
		Intent camera = started();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		android.net.Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		write(new File(out.getPath()), bytes);
		// The result is RESULT_OK with no data, as a camera returns when it writes to
		// EXTRA_OUTPUT.
		shadowOf(caller).receiveResult(camera, Activity.RESULT_OK, null);
		idleFor(10);
	}

	/** A file on the device's storage, listed by the media store. */
	static File deviceFile(String name, byte[] bytes) throws Exception {
		// The file goes under DCIM on external storage, and its absolute path is recorded for
		// Media.
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		write(f, bytes);
		Media.files.add(f.getAbsolutePath());
		return f;
	}

	static void write(File f, byte[] bytes) throws Exception {
		// Missing parent folders are created, and an existing file is overwritten.
		f.getParentFile().mkdirs();
		FileOutputStream os = new FileOutputStream(f);
		os.write(bytes);
		os.close();
	}

	/** A small PNG picture. */
	static byte[] png() throws Exception {
		// A 4×4 ARGB bitmap compressed to PNG at quality 100 gives a small, valid picture.
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** The row view an adapter view's adapter makes for a position (with its listeners). */
	static View row(android.widget.AdapterView<?> list, int position) {
		// Passing a null convertView builds a fresh row that is not attached to the list, but
		// clicks on it still reach the listeners the adapter sets.
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps "+ 发布" on the main tabs and then one of its entries (R.id.layout_caigou, layout_gongying). */
	static void plus(Activity main, int entry) {
		// rb_3rd opens the "+ 发布" panel, and the visible layout_shade confirms it is open before
		// the entry is clicked.
		tap(main.findViewById(R.id.rb_3rd));
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_shade).getVisibility());
		click(main, entry);
	}

	/**
	 * Picks a material type in MaterialActivity as the user does: the first two columns by
	 * position, then ticks the third column's row; confirms and hands the result back.
	 */
	static void pickType(Activity caller, int first, int second, int third) {
		// The first two columns are chosen by position and the third is ticked through its check
		// box. For example, (3,0,0) gives 钢材/建筑钢材/螺纹钢 in MySupplyTest.
		Activity pick = next(MaterialActivity.class);
		((ListView) pick.findViewById(R.id.lv1st)).performItemClick(null, first, first);
		((ListView) pick.findViewById(R.id.lv2nd)).performItemClick(null, second, second);
		tap(row((ListView) pick.findViewById(R.id.lv3rd), third).findViewById(R.id.cb_check));
		click(pick, R.id.tv_title_right);
		giveBack(caller, pick);
	}

	/** The list scrolled to its bottom: the next page loads. */
	static void loadMore(Activity a) {
		((PullToRefreshBase<?>) a.findViewById(R.id.listView)).startLoading();
	}

	/** How many rows a screen's list shows. */
	static int rows(Activity a) {
		ListView l = (ListView) ((PullToRefreshBase<?>) a.findViewById(R.id.listView)).getRefreshableView();
		// Header and footer views are subtracted so that only data rows count; for example, 23
		// adapter items with one header and one footer give 21. A list with no adapter counts as
		// 0, so waits can poll before loading ends.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}
}
