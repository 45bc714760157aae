/*
 * Seeds people and posts on the server through FeedTestCase, opens the feed from the home screen
 * and checks its ListView row by row as rows() renders them. The feed shows ten posts per page,
 * plus a tip row at index 1. That is why a first page of ten posts counts the eleven rows openFeed
 * waits for.
 */
package com.welrizo.feed;

import static com.welrizo.Screen.click;
import static com.welrizo.Screen.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrizo.R;
import com.welrizo.ui.activity.active.ActiveListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.Follows;
import standin.UserRecord;

/** Job 1: the feed (商圈) with its type picker, keyword search, paging, pull to refresh and tip row. */
public class BrowseFeedTest extends FeedTestCase {

	/** Opens the type picker (全部, 我的关注, 我的动态) and picks one. */
	static void pickType(ActiveListActivity feed, int position) {
		click(feed, R.id.ll_query);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView types = (ListView) pop.getContentView().findViewById(R.id.listview);
		assertEquals(3, types.getAdapter().getCount());
		// The picker's positions follow its listed order: 0 is 全部, 1 is 我的关注, 2 is 我的动态.
		types.performItemClick(null, position, position);
	}

	/** Home → 商圈: the newest ten posts with the tip at row 1, then more, a pull, a type, a keyword. */
	@Test
	public void browseTheFeed() {
		UserRecord li = person("13900000001", "李四"), zhang = person("13900000002", "张三");
		for (int i = 1; i <= 12; i++)
			post(li, "李四的帖子" + i);
		post(zhang, "钢材到货了");
		// Following the second person is what later limits 我的关注 to that person's single post,
		// which makes two rows with the tip row.
		store().state(Follows.class).toggle(store(), me().personalId, zhang.personalId);
		ActiveListActivity feed = openFeed(11);
		ListView list = list(feed);
		List<String> rows = rows(list);
		assertTrue(rows.get(0), rows.get(0).startsWith("张三 职位信息未填写") && rows.get(0).contains("钢材到货了"));
		assertTrue(rows.get(1), rows.get(1).endsWith("去完善"));
		// There are thirteen posts, newest first: row 0 is the last one posted and row 1 is the
		// tip, so rows 2 to 10 hold posts 12 down to 4.
		assertTrue(rows.get(10), rows.get(10).contains("李四的帖子4"));

		// reaching the bottom loads page 2
		list.setSelection(list.getCount() - 2);
		// The remaining posts 3, 2 and 1 arrive on page 2: 11 rows plus 3 makes 14.
		waitUntil("second page", () -> count(list) == 14);
		assertTrue(rows(list).get(13).contains("李四的帖子1"));

		// a post made meanwhile shows after a pull down at the top
		post(li, "新帖子");
		list.setSelection(0);
		idleFor(10);
		drag(feed.findViewById(R.id.listView), 10, 900);
		// A pull reloads page 1 only, so the list drops back to 11 rows, with the new post first.
		waitUntil("pulled", () -> count(list) == 11);
		assertTrue(rows(list).get(0).contains("新帖子"));

		// the type picker: 我的关注 lists only the people I follow
		pickType(feed, 1);
		waitUntil("followed", () -> count(list) == 2);
		assertEquals("我的关注", ((TextView) feed.findViewById(R.id.tv_query)).getText().toString());
		assertTrue(rows(list).get(0).contains("钢材到货了"));

		// keyword search from the title icon, within the chosen type
		click(feed, R.id.iv_title_right);
		typeInDialog("水泥");
		waitUntil("no result", () -> count(list) == 0);
		assertEquals("无搜索结果", ((TextView) feed.findViewById(R.id.empty)).getText().toString());
	}

	/** An empty page ends the paging; a type picked drops the keyword; an empty list gets no tip row. */
	@Test
	public void pagingEndsAndAPickDropsTheKeyword() {
		UserRecord li = person("13900000001", "李四");
		for (int i = 1; i <= 10; i++)
			post(li, i == 5 ? "钢材到货了" : "李四的帖子" + i);
		ActiveListActivity feed = openFeed(11);
		ListView list = list(feed);
		// Ten posts fill page 1 exactly (11 rows with the tip), so asking for page 2 returns
		// nothing and the app toasts 没有更多 while keeping 11 rows.
		list.setSelection(list.getCount() - 2);
		waitUntil("no more", () -> "没有更多".equals(toast()));
		assertEquals(11, count(list));

		click(feed, R.id.iv_title_right);
		typeInDialog("钢材");
		// The keyword matches one post, which makes two rows with the tip row.
		waitUntil("found", () -> count(list) == 2);
		pickType(feed, 0);
		waitUntil("all again", () -> count(list) == 11);

		pickType(feed, 2);
		// The signed-in user has no posts, and an empty list gets no tip row, so 我的动态 counts 0.
		waitUntil("mine: none", () -> count(list) == 0);
		assertEquals("暂无数据", ((TextView) feed.findViewById(R.id.empty)).getText().toString());
	}
}
