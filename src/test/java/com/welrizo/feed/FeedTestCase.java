/*
 * Shared set-up for the feed tests: me() lazily creates the signed-in user on the server, and
 * person() and post() seed other users and their posts. start() and openFeed() launch the app with
 * that user saved and walk to the feed. rows() and count() read a ListView through its wrapped
 * adapter so that header and footer rows never count, and drag() sends a raw touch sequence for
 * pull-to-refresh. Changes to store() made outside the app are made under its lock, because the
 * server's threads share it.
 */
package com.welrizo.feed;

import static com.welrizo.Screen.click;
import static com.welrizo.Screen.dialog;
import static com.welrizo.Screen.next;
import static com.welrizo.Screen.textsUnder;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.hm.app.sdk.view.pullrefresh.PullToRefreshListView;
import com.welrizo.AppTestCase;
import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.ui.activity.active.ActiveFragment;
import com.welrizo.ui.activity.active.ActiveListActivity;
import com.welrizo.ui.activity.main.MainTabActivity;
import com.welrizo.ui.activity.personal.PersonInfoActivity;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

import standin.FeedApi;
import standin.StandInServer;
import standin.UserRecord;

/** The feed's tests: the app started by a returning user, people and posts on the server. */
public abstract class FeedTestCase extends AppTestCase {

	static final String PHONE = "13800000007", PWD = "secret7";

	/** The feed's keyword is static (kept for the process's life): a new process starts without one. */
	@Before
	public void newProcess() {
		// Without this, a keyword typed in one test would still filter the next test's feed.
		ActiveFragment.searchContent = null;
		MainTabActivity.active_Search = null;
	}

	/** The signed-in user's record (created on first use): 王工, profile filled in enough to skip 完善. */
	static UserRecord me() {
		UserRecord r = store().userByMobile(PHONE);
		// The lookup comes first so that repeated calls in one test return the same record; the
		// profile is filled in only when the record is created.
		if (r == null) {
			r = createUser(PHONE, PWD);
			r.personalName = "王工";
			r.company = "华东建材";
			r.jobDirection = StandInServer.get().data().directions.get(0);
		}
		return r;
	}

	/** Another user on the server. */
	static UserRecord person(String phone, String name) {
		UserRecord r = createUser(phone, "pw");
		r.personalName = name;
		return r;
	}

	/** A post stored on the server as if its author had posted it. */
	static FeedApi.Post post(UserRecord author, String content) {
		synchronized (store()) {
			FeedApi.Post p = new FeedApi.Post();
			p.type = 1;
			p.content = content;
			// FeedApi.add stores the post under its author and returns it; tests keep the result
			// so they can change the post later.
			return FeedApi.add(store(), p, author);
		}
	}

	/** A comment or review as the server keeps it, written now by this user (call it holding the store). */
	static FeedApi.Comment newComment(UserRecord by, String content) {
		FeedApi.Comment c = new FeedApi.Comment();
		c.id = store().nextId();
		c.personalId = by.personalId;
		c.content = content;
		c.time = System.currentTimeMillis();
		return c;
	}

	static FeedApi.Feed feed() {
		return store().state(FeedApi.Feed.class);
	}

	/** The app's start (LogoActivity) with a saved login, up to the main tabs. */
	static MainTabActivity start() {
		// me() runs first, so the user exists on the server before its saved login is used.
		me();
		return startWithSavedLogin(PHONE, PWD);
	}

	/** The app's start → home's 商圈 tile: the feed, once its first page (this many rows) is laid out. */
	static ActiveListActivity openFeed(int rows) {
		click(start(), R.id.rl_sq);
		ActiveListActivity feed = next(ActiveListActivity.class);
		ListView list = list(feed);
		// The adapter check stops a wait for 0 rows from passing before any page has arrived,
		// because count() gives 0 when there is no adapter; the short idle lets the rows be laid
		// out before a test taps them.
		waitUntil("feed", () -> list.getAdapter() != null && count(list) == rows);
		idleFor(20);
		return feed;
	}

	static ListView list(ActiveListActivity feed) {
		// The pull-to-refresh wrapper holds the real ListView; reading and clicking rows use the
		// inner one.
		return ((PullToRefreshListView) feed.findViewById(R.id.listView)).getRefreshableView();
	}

	/** The app's start → 商圈 (this many rows) → the avatar of the first post: its author's profile, loaded. */
	static PersonInfoActivity profileOfFirstAuthor(int rows) {
		ListView list = list(openFeed(rows));
		// Row 0 is always a post, never the tip row, so its avatar is there to tap.
		list.getChildAt(0).findViewById(R.id.layout_head).performClick();
		PersonInfoActivity info = next(PersonInfoActivity.class);
		waitUntil("profile", () -> Screen.texts(info).contains("他的动态"));
		return info;
	}

	/** Types into the comment dialog shown last and taps its button. */
	static void typeInDialog(String text) {
		View d = dialog();
		((EditText) d.findViewById(R.id.ed_comment)).setText(text);
		d.findViewById(R.id.tv_comment).performClick();
		idleFor(10);
	}

	/** The rows of a list as its adapter draws them (header and footer rows left out), one string each. */
	static List<String> rows(ListView list) {
		Adapter a = list.getAdapter();
		// getView is called with no convertView, so each row is built fresh and the list's own
		// children are left untouched.
		if (a instanceof HeaderViewListAdapter)
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		List<String> out = new ArrayList<String>();
		// A list with no adapter yet gives an empty result instead of failing.
		for (int i = 0; a != null && i < a.getCount(); i++)
			out.add(String.join(" ", textsUnder(a.getView(i, null, list))));
		return out;
	}

	/** How many rows a list's adapter has (header and footer rows left out). */
	static int count(ListView list) {
		Adapter a = list.getAdapter();
		if (a instanceof HeaderViewListAdapter)
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		return a == null ? 0 : a.getCount();
	}

	/** A finger drag on a view from y0 to y1. */
	static void drag(View v, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		// Event times step by 10 ms from the current uptime and x stays at 100, so only the
		// vertical distance y1 − y0 matters; the tests drag from 10 to 900 at the list's top to
		// trigger a pull.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y1, 0));
		idleFor(10);
	}
}
