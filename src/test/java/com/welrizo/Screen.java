/*
 * Gives tests one vocabulary for screens. next pulls the activity the app asked to start and
 * builds it through setup; the text helpers walk the visible view tree depth-first. The click
 * helpers perform a click, then run 10 ms of main-looper time so posted work settles. The waiting
 * helpers pass their conditions to AppTestCase.waitUntil, which keeps the looper running between
 * checks, and toasts and dialogs are read from Robolectric's latest-shown records.
 */
package com.welrizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Follows the app from screen to screen as a person would see it, for the tests and the start. */
public final class Screen {

	private Screen() {
	}

	/** Launches the activity the app started last, or returns null if it started none. */
	public static Activity next() {
		// getNextStartedActivity removes the intent from the queue, so each started activity is
		// returned once.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null)
			return null;
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup runs create, start, post-create, resume and visible, so the screen is ready
			// for reading.
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits until the app starts an activity, checks that it is of this class and launches it. */
	public static <T extends Activity> T next(Class<T> expected) {
		// A one-slot array lets the lambda store the activity it found.
		final Activity[] a = new Activity[1];
		AppTestCase.waitUntil(expected.getSimpleName(), () -> (a[0] = next()) != null);
		// The intent is already consumed when this class check fails.
		assertEquals(expected, a[0].getClass());
		return expected.cast(a[0]);
	}

	/** Closes a screen opened for a result and hands its result to the screen below. */
	public static void back(Activity below, Activity top, int requestCode) {
		top.finish();
		// The result is handed over by hand, from top's recorded result code and data.
		shadowOf(below).callOnActivityResult(requestCode, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
		AppTestCase.idleFor(10);
	}

	/** The texts shown on the screen, in layout order, input hints included when a box is empty. */
	public static List<String> texts(Activity a) {
		List<String> out = new ArrayList<String>();
		collect(a.getWindow().getDecorView(), out, true);
		return out;
	}

	/** The texts shown under a view, in layout order; an empty box's hint is left out. */
	public static List<String> textsUnder(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out, false);
		return out;
	}

	private static void collect(View v, List<String> out, boolean hints) {
		// INVISIBLE and GONE both cut off the whole subtree.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// A hint stands in only for an empty EditText, and only when hints is true.
			if (hints && t.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null)
				t = ((EditText) v).getHint();
			// Empty texts are skipped; buttons count, being TextViews.
			if (t.length() > 0)
				out.add(t.toString());
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out, hints);
	}

	/** Whether the screen shows exactly this text (an empty box's hint counts). */
	public static boolean shows(Activity a, String text) {
		return texts(a).contains(text);
	}

	/** Whether a shown view under root has exactly this text. */
	public static boolean shows(View root, String text) {
		return find(root, text) != null;
	}

	/** Waits until the screen shows a text. */
	public static void waitForText(Activity a, String text) {
		// The message, including the texts at the start, is built once before waiting.
		AppTestCase.waitUntil("\"" + text + "\" on " + a.getClass().getSimpleName() + " " + texts(a), () -> texts(a).contains(text));
	}

	/** Waits until a view under root shows exactly the text (lists fill on their next layout) and returns the first. */
	public static TextView seen(View root, String text) {
		AppTestCase.waitUntil("\"" + text + "\" shown", () -> find(root, text) != null);
		// find only ever returns a TextView, so the cast holds; the second search returns the view
		// the wait saw unless the tree changed in between.
		return (TextView) find(root, text);
	}

	/** The first shown view under root whose text is exactly this one, or null. */
	public static View find(View root, String text) {
		return find(root, t -> t.equals(text));
	}

	/** The first shown view under root whose text passes the test, or null. */
	public static View find(View root, Predicate<String> text) {
		if (root.getVisibility() != View.VISIBLE)
			return null;
		// Compares the whole text as a String, so styled text compares by its characters alone.
		if (root instanceof TextView && text.test(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View f = find(((ViewGroup) root).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	/** The row (the child of a list or grid) that holds the view. */
	public static View row(View v) {
		// v must sit under an AdapterView; otherwise the climb reaches the root, whose parent is
		// not a View, and the cast fails.
		while (!(v.getParent() instanceof AdapterView))
			v = (View) v.getParent();
		return v;
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(View parent, int id) {
		return text(parent.findViewById(id));
	}

	public static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	public static void type(Activity a, int id, String text) {
		type(a.getWindow().getDecorView(), id, text);
	}

	public static void type(View parent, int id, String text) {
		((EditText) parent.findViewById(id)).setText(text);
	}

	public static View click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("view " + id, v);
		return click(v);
	}

	public static View click(View parent, int id) {
		View v = parent.findViewById(id);
		assertNotNull("view " + id, v);
		return click(v);
	}

	public static View click(View v) {
		assertNotNull("no view", v);
		// performClick runs the listener at once; the 10 ms idle then runs what it posted to the
		// main thread.
		v.performClick();
		AppTestCase.idleFor(10);
		return v;
	}

	/**
	 * Clicks the first shown view under root with exactly this text, or the nearest of its parents
	 * up to root that takes clicks (a row, a dialog's item).
	 */
	public static void clickText(View root, String text) {
		View v = find(root, text);
		assertNotNull("no \"" + text + "\" in " + textsUnder(root), v);
		clickHolder(root, v);
	}

	/** Clicks the view, or the nearest of its parents up to root that takes clicks. */
	public static void clickHolder(View root, View v) {
		// Stops at root even if nothing up to it has a listener, and clicks that view anyway.
		while (!v.hasOnClickListeners() && v != root && v.getParent() instanceof View)
			v = (View) v.getParent();
		click(v);
	}

	/** The views of the dialog shown last. */
	public static View dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog shown", d);
		return d.getWindow().getDecorView();
	}

	/** The text of the latest toast, a tip's message included; null if none. */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null)
			return null;
		if (t.getView() instanceof ViewGroup) {
			// A tip is a custom toast view with a tips_msg TextView; plain toasts fall through to
			// the shadow's text.
			TextView msg = (TextView) t.getView().findViewById(com.hm.app.sdk.R.id.tips_msg);
			if (msg != null)
				return msg.getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until a toast (or tip) with this text shows. */
	public static void waitForToast(String text) {
		AppTestCase.waitUntil("toast \"" + text + "\" (latest: " + toast() + ")", () -> text.equals(toast()));
	}

	/** Draws the screen into a PNG file and returns it. */
	public static File png(Activity a, File file) throws Exception {
		View root = a.getWindow().getDecorView();
		// createBitmap rejects zero sizes, which a view not yet laid out has.
		Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		file.getParentFile().mkdirs();
		FileOutputStream os = new FileOutputStream(file);
		// The stream is closed even if compress throws.
		try {
			b.compress(Bitmap.CompressFormat.PNG, 100, os);
		} finally {
			os.close();
		}
		return file;
	}
}
