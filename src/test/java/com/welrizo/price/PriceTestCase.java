package com.welrizo.price;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.hm.app.sdk.tool.SharedPreferencesTool;
import com.welrizo.AppTestCase;
import com.welrizo.Screen;
import com.welrizo.comm.uitl.PathUtil;
import com.welrizo.database.biz.DaoService;
import com.welrizo.ui.activity.demand.DemandActivity;
import com.welrizo.ui.activity.demand.DemandFragment;
import com.welrizo.ui.activity.demand.DemandFragment2;
import com.welrizo.ui.activity.logo.LogoActivity;
import com.welrizo.ui.activity.main.MainTabActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import standin.Market;
import standin.StandInServer;
import standin.UserRecord;

/** Starts the app as a returning user who logs in automatically, and follows it from screen to screen. */
public abstract class PriceTestCase extends AppTestCase {

	static final String PHONE = "13800000004", PWD = "secret4";

	/** The user's record on the server (created on first use). */
	public static UserRecord me() {
		UserRecord r = store().userByMobile(PHONE);
		return r != null ? r : createUser(PHONE, PWD);
	}

	/** The server's prices, supply offers and purchase requests. */
	public static Market market() {
		return store().state(Market.class);
	}

	/**
	 * The app's start (LogoActivity) with a saved login, up to the main tabs (home page first).
	 * The price screens' filters are statics, emptied here as a new process has them.
	 */
	public static MainTabActivity start() {
		me();
		DemandFragment.RegionList.clear();
		DemandFragment.TypeList.clear();
		DemandFragment2.RegionList.clear();
		DemandFragment2.TypeList.clear();
		SharedPreferencesTool.setEditor(RuntimeEnvironment.getApplication(), PathUtil.SP_GUIDE_FIRST_START, false);
		DaoService.saveUser(loginUser(PHONE, PWD));
		Robolectric.buildActivity(LogoActivity.class).setup();
		idleFor(1100);
		return next(MainTabActivity.class);
	}

	/** Waits for the app to start an activity, checks its class and launches it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Class<T> expected) {
		final Activity[] a = new Activity[1];
		waitUntil(expected.getSimpleName(), () -> (a[0] = Screen.next()) != null);
		assertEquals(expected, a[0].getClass());
		return (T) a[0];
	}

	public static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	public static void click(View v) {
		assertNotNull(v);
		v.performClick();
		idleFor(10);
	}

	/** Waits until the screen shows a text. */
	public static void waitForText(final Activity a, final String text) {
		waitUntil("\"" + text + "\" on " + a.getClass().getSimpleName(), () -> Screen.texts(a).contains(text));
	}

	/** From the home page's tile (rl_jc: 建材价格, rl_sc: 市场供求) to the price screen and its first rows. */
	public static DemandActivity openPrices(int tile, String firstRow) {
		MainTabActivity home = start();
		click(home, tile);
		DemandActivity d = next(DemandActivity.class);
		waitForText(d, firstRow);
		return d;
	}

	/** Clicks the view showing this text, or the nearest of its parents that takes clicks. */
	public static void clickText(View root, String text) {
		clickText(root, text, false);
	}

	/** Clicks the view whose text ends with this, or the nearest of its parents that takes clicks. */
	public static void clickTextEnding(View root, String end) {
		clickText(root, end, true);
	}

	private static void clickText(View root, String text, boolean ending) {
		View v = find(root, text, ending);
		assertNotNull("no \"" + text + "\" shown", v);
		while (!v.hasOnClickListeners() && v.getParent() instanceof View)
			v = (View) v.getParent();
		click(v);
	}

	/** Clicks the item of a list or grid that shows this text. */
	public static void clickItem(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(text)) {
				int pos = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), pos, list.getAdapter().getItemId(pos));
				idleFor(10);
				return;
			}
		throw new AssertionError("no item \"" + text + "\" shown");
	}

	private static View find(View v, String text, boolean ending) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		String t = v instanceof TextView ? ((TextView) v).getText().toString() : null;
		if (t != null && (ending ? t.endsWith(text) : t.equals(text)))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text, ending);
				if (f != null)
					return f;
			}
		return null;
	}

	/** The texts a view shows, in layout order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v.getVisibility() != View.VISIBLE)
			return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	/** The content of the dialog shown last. */
	public static View dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		return d.getWindow().getDecorView();
	}

	/** Posts to the stand-in as the app does, with the user's session (a sessionId in params replaces it). */
	public static JsonObject post(String path, Map<String, String> params) throws Exception {
		UserRecord u = me();
		if (u.sessionId == null)
			store().login(u);
		StringBuilder body = new StringBuilder("personalId=" + u.personalId + "&sessionId=" + u.sessionId);
		for (Map.Entry<String, String> e : params.entrySet())
			body.append('&').append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + StandInServer.HOST + ":" + StandInServer.API_PORT + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream os = c.getOutputStream()) {
			os.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			return JsonParser.parseString(in.useDelimiter("\\A").next()).getAsJsonObject();
		}
	}
}
