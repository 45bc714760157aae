/*
 * Helpers that drive the app as a logged-in user and as other users' phones. user() builds
 * accounts with full profiles, and start() clears two process-wide statics before logging one of
 * them in up to the main tabs. tap() and touch() send centred touch events, and returnResult()
 * feeds a child screen's result back to its parent. pushFrom() and replyFrom() go through call(),
 * which logs the sender in on the store and posts a multipart form carrying the session over
 * HttpURLConnection. The reply body comes back as a string.
 */
package com.welrizo.inquiry;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.welrizo.AppTestCase;
import com.welrizo.comm.uitl.RecorderUtil;
import com.welrizo.ui.activity.main.MainTabActivity;
import com.welrizo.ui.helper.PhotoHelper;

import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;
import standin.UserRecord;

/**
 * Users with complete profiles, the app's start up to the main tabs as one of them, and the other
 * users' phones, which talk to the stand-in over HTTP as the app would.
 */
public abstract class InquiryTestCase extends AppTestCase {

	/**
	 * Every user built by user() gets this password, and start() logs in with it again, so the two
	 * must stay the same.
	 */
	static final String PWD = "secret8";

	/** A user with a name, company, location (area id) and job direction (id), so no profile screen opens. */
	static UserRecord user(String mobile, String name, String area, String direction) {
		// createUser makes the account and the fields below fill its profile. location and
		// jobDirection are looked up in StandInServer's data by the ids given, so those ids must
		// exist there.
		UserRecord r = createUser(mobile, PWD);
		r.personalName = name;
		r.company = name + "公司";
		r.job = "经理";
		r.location = StandInServer.get().data().area(area);
		r.jobDirection = StandInServer.get().data().direction(direction);
		return r;
	}

	/**
	 * The app's start (LogoActivity) with the user's saved login, up to the main tabs. Robolectric
	 * keeps the app's classes between tests, so the recorder and the held pictures (kept in statics
	 * for the whole process) are cleared first, as a new process would have them.
	 */
	static MainTabActivity start(UserRecord r) {
		PhotoHelper.setBigImages(null);
		try {
			// The singleton field is found by its name "instance", so renaming it in RecorderUtil
			// makes this throw the IllegalStateException below.
			Field recorder = RecorderUtil.class.getDeclaredField("instance");
			recorder.setAccessible(true);
			recorder.set(null, null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return startWithSavedLogin(r.mobile, PWD);
	}

	/** A finger's tap: down and up in the middle of the view. */
	static void tap(View v) {
		touch(v, MotionEvent.ACTION_DOWN, 0);
		touch(v, MotionEvent.ACTION_UP, 0);
	}

	static void touch(View v, int action, float dy) {
		// Down time and event time are the same moment. x is the view's centre and y is the centre
		// moved by dy, so a dy of 0 touches the middle and a positive dy touches lower down.
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, v.getWidth() / 2f, v.getHeight() / 2f + dy, 0);
		v.dispatchTouchEvent(e);
		// The event goes back to the pool once it has been dispatched. idleFor(10) then lets
		// whatever the touch posted run before the caller's next step.
		e.recycle();
		idleFor(10);
	}

	/** Finishes a screen the parent started for a result and hands the result back to the parent. */
	static void returnResult(Activity parent, Activity child) {
		// This is the intent the parent started for a result, and it must be there. The child's
		// result code and data, as the child set them, are then handed to the parent as if the
		// child had finished.
		ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
		assertNotNull("started for result", started);
		ShadowActivity c = shadowOf(child);
		shadowOf(parent).receiveResult(started.intent, c.getResultCode(), c.getResultIntent());
		idleFor(10);
	}

	/** Request parameters from name, value pairs. */
	static Map<String, String> params(String... nameValue) {
		// Reads the arguments two at a time, so ("id", "7") gives {id=7}. An odd count leaves the
		// last name without a value, and nameValue[i + 1] then goes past the end. The map is
		// mutable because call() adds to it.
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < nameValue.length; i += 2)
			m.put(nameValue[i], nameValue[i + 1]);
		return m;
	}

	/**
	 * Another user's phone sends an inquiry push (ADD_PUSH as multipart, with a voice note when
	 * audio is given) and returns the server's JSON reply.
	 */
	static String pushFrom(UserRecord from, Map<String, String> params, byte[] audio) throws Exception {
		return call(from, "push/addPush.action", params, audio);
	}

	/** Another user's phone answers a push (REPLY_BY_PUSH). */
	static String replyFrom(UserRecord from, String pushId) throws Exception {
		Map<String, String> params = params("id", pushId);
		return call(from, "push/replyPush.action", params, null);
	}

	/** A user's phone calls the service at path (under .../service/), a multipart post with the session. */
	static String call(UserRecord from, String path, Map<String, String> params, byte[] audio) throws Exception {
		// The user is logged in on the store before the body is built. The body then carries the
		// user's personalId and sessionId, which are put into the caller's map, so a map used
		// again still holds them.
		store().login(from);
		// nanoTime makes the boundary differ from one call to the next.
		String boundary = "----peer" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		params.put("personalId", from.personalId);
		params.put("sessionId", from.sessionId);
		for (Map.Entry<String, String> p : params.entrySet())
			part(body, boundary, "name=\"" + p.getKey() + "\"", p.getValue().getBytes(StandardCharsets.UTF_8));
		if (audio != null)
			part(body, boundary, "name=\"audio\"; filename=\"note.amr\"", audio);
		// The closing delimiter is the boundary with two dashes before and after it. It ends the
		// form after the last part.
		body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:9095/201501/welrizo/service/" + path)
				.openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream os = c.getOutputStream()) {
			os.write(body.toByteArray());
		}
		// A reply with an error status makes getInputStream throw, so the caller gets an exception
		// instead of a body.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Writes one part in this order: the delimiter line, the Content-Disposition header, a blank
	 * line, the raw bytes and a line break. No per-part Content-Type is sent.
	 */
	private static void part(ByteArrayOutputStream body, String boundary, String disposition, byte[] data) throws Exception {
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; " + disposition + "\r\n\r\n")
				.getBytes(StandardCharsets.UTF_8));
		body.write(data);
		body.write("\r\n".getBytes(StandardCharsets.UTF_8));
	}
}
