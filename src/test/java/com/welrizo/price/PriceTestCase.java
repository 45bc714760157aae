/*
 * Shared helpers for the price and search tests. me() and market() reach the server's records,
 * start() and openPrices() bring the app to its home page and price screen, clickTextEnding and
 * clickItem drive views, and post() calls the server as the app does. me() creates the user on
 * first use, and both start() and post() call it, so a test may use either one first. The static
 * filter lists on the demand fragments are cleared in start(), because they outlast activities
 * within one test run.
 */
package com.welrizo.price;

import static com.welrizo.Screen.click;
import static com.welrizo.Screen.clickHolder;
import static com.welrizo.Screen.find;
import static com.welrizo.Screen.next;
import static com.welrizo.Screen.textsUnder;
import static com.welrizo.Screen.waitForText;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.AdapterView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.welrizo.AppTestCase;
import com.welrizo.ui.activity.demand.DemandActivity;
import com.welrizo.ui.activity.demand.DemandFragment;
import com.welrizo.ui.activity.demand.DemandFragment2;
import com.welrizo.ui.activity.main.MainTabActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

import standin.Market;
import standin.StandInServer;
import standin.UserRecord;

/** Starts the app as a returning user who logs in automatically, and follows it from screen to screen. */
public abstract class PriceTestCase extends AppTestCase {

	/**
	 * The fixed login of the user that every test acts as.
	 */
	static final String PHONE = "13800000004", PWD = "secret4";

	/** The user's record on the server (created on first use). */
	public static UserRecord me() {
		// The user is looked up by mobile on every call, so a user created earlier in the test is
		// reused.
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
		// Makes sure the saved login belongs to an existing user before the app starts.
		me();
		DemandFragment.RegionList.clear();
		DemandFragment.TypeList.clear();
		DemandFragment2.RegionList.clear();
		DemandFragment2.TypeList.clear();
		return startWithSavedLogin(PHONE, PWD);
	}

	/** From the home page's tile (rl_jc: 建材价格, rl_sc: 市场供求) to the price screen and its first rows. */
	public static DemandActivity openPrices(int tile, String firstRow) {
		// a phone with a position whose city is unknown: the screen applies no region
		locate(31.23, 121.47);
		MainTabActivity home = start();
		click(home, tile);
		DemandActivity d = next(DemandActivity.class);
		// Waiting for a known first row confirms that the list has loaded.
		waitForText(d, firstRow);
		return d;
	}

	/** Clicks the view whose text ends with this, or the nearest of its parents that takes clicks. */
	public static void clickTextEnding(View root, String end) {
		// find returns the first view whose text matches, and clickHolder climbs from it to a
		// parent that takes clicks.
		View v = find(root, t -> t.endsWith(end));
		assertNotNull("no \"" + end + "\" shown", v);
		clickHolder(root, v);
	}

	/** Clicks the item of a list or grid that shows this text. */
	public static void clickItem(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (textsUnder(list.getChildAt(i)).contains(text)) {
				// The child index counts from the first visible row, so getFirstVisiblePosition is
				// added to get the adapter position.
				int pos = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), pos, list.getAdapter().getItemId(pos));
				// idleFor lets the click's handlers run before the caller goes on.
				idleFor(10);
				return;
			}
		// Only rows that are laid out are searched, so an item scrolled off the screen fails here.
		throw new AssertionError("no item \"" + text + "\" shown");
	}

	/** Posts to the stand-in as the app does, with the user's session (a sessionId in params replaces it). */
	public static JsonObject post(String path, Map<String, String> params) throws Exception {
		UserRecord u = me();
		// A user without a session is logged in first, so every request carries one.
		if (u.sessionId == null)
			store().login(u);
		// personalId and sessionId come first; a sessionId among the params is appended later and
		// takes over, which collectLikeAndRefusals relies on.
		StringBuilder body = new StringBuilder("personalId=" + u.personalId + "&sessionId=" + u.sessionId);
		// Values are URL-encoded as UTF-8 so the Chinese keywords survive, while keys are sent as
		// they are.
		for (Map.Entry<String, String> e : params.entrySet())
			body.append('&').append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + StandInServer.HOST + ":" + StandInServer.API_PORT + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream os = c.getOutputStream()) {
			os.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			// The \\A delimiter reads the whole reply as one token, which is then parsed as a JSON
			// object.
			return JsonParser.parseString(in.useDelimiter("\\A").next()).getAsJsonObject();
		}
	}
}
