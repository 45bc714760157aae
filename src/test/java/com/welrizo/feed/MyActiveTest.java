/*
 * Drives the screen that lists a person's posts through the running app, against posts and people
 * seeded into the feed store by the FeedTestCase helpers. Each test seeds users and posts, opens
 * the screen from the main tab or from an author's profile, and waits for the lists to fill. It
 * then checks row order, row text and which controls the screen shows. The list helper finds a
 * pager page by the tag its adapter gives it, so it works only after that page has been created.
 */
package com.welrizo.feed;

import static com.welrizo.Screen.back;
import static com.welrizo.Screen.click;
import static com.welrizo.Screen.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hm.app.sdk.view.pullrefresh.PullToRefreshListView;
import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.ui.activity.active.ActivePostActivity;
import com.welrizo.ui.activity.active.MyActiveActivity;
import com.welrizo.ui.activity.main.MainTabActivity;
import com.welrizo.ui.activity.personal.PersonInfoActivity;

import org.junit.Test;

import standin.FeedApi;
import standin.UserRecord;

/** Job 4: a person's posts and, on my own page, the latest. */
public class MyActiveTest extends FeedTestCase {

	/** The list of tab 0 (the person's posts) or tab 1 (latest). */
	static ListView list(MyActiveActivity a, int tab) {
		// the tag FragmentPagerAdapter gives its pages
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab);
		// getView() is null until the fragment has built its views, so this is called only once
		// the screen is shown; the pull-to-refresh wrapper holds the real ListView, which is what
		// count and rows read.
		return ((PullToRefreshListView) f.getView().findViewById(R.id.listView)).getRefreshableView();
	}

	/** 我的 → 我的动态: news on my posts opens the latest tab; the other tab lists mine; "+" posts. */
	@Test
	public void myPostsAndLatest() {
		UserRecord li = person("13900000001", "李四");
		FeedApi.Post liked = post(me(), "有人赞过的帖子");
		post(me(), "没人理的帖子");
		post(li, "李四的帖子");
		// A like from the other user, plus a fresh touched time, gives this post news;
		// latestBlogCount 1 is the number the badge must show.
		liked.likes.add(li.personalId);
		liked.touched = System.currentTimeMillis();
		me().latestBlogCount = 1;
		MainTabActivity main = start();
		// 我的 shows the news as a badge on 我的动态 once its counts have come
		waitUntil("badge", () -> main.findViewById(R.id.bd_lastnew).getVisibility() == View.VISIBLE);
		assertEquals("1", ((TextView) main.findViewById(R.id.bd_lastnew)).getText().toString());
		click(main, R.id.ll_active);
		MyActiveActivity mine = next(MyActiveActivity.class);
		// Page 1 is the latest tab, chosen at open because there is news.
		assertEquals(1, ((ViewPager) mine.findViewById(R.id.viewPager)).getCurrentItem());
		ListView latest = list(mine, 1), all = list(mine, 0);
		// Both counts are awaited in one condition because each page loads on its own.
		waitUntil("latest", () -> count(latest) == 2 && count(all) == 3);
		// A row's text is the joined text of its views, so the like count and the liker's name
		// follow the post's own words.
		assertTrue(rows(latest).get(0).contains("有人赞过的帖子 删除 分享 评论 赞(1) 李四"));
		// The newest post comes first, so the first post made, the liked one, sits at index 2.
		assertTrue(rows(all).get(0).contains("没人理的帖子"));
		assertTrue(rows(all).get(2).contains("有人赞过的帖子"));
		// Opening the latest tab clears the counter in the store, so the badge would not come
		// back.
		assertEquals(0, me().latestBlogCount);

		click(mine, R.id.tv_my);
		click(mine, R.id.iv_title_right);
		ActivePostActivity post = next(ActivePostActivity.class);
		((EditText) post.findViewById(R.id.ed_content)).setText("第三条");
		click(post, R.id.tv_title_right);
		waitUntil("posted", post::isFinishing);
		// Hands the post screen's result back under Active_Send, which is what makes the list
		// reload to four rows.
		back(mine, post, MyActiveActivity.Active_Send);
		waitUntil("reloaded", () -> count(all) == 4);
		assertTrue(rows(all).get(0).contains("第三条"));
	}

	/** 商圈 → an author's profile → "李四的动态": only their posts, no latest tab and no "+". */
	@Test
	public void aPersonsPosts() {
		UserRecord li = person("13900000001", "李四");
		post(li, "李四的第一条");
		post(me(), "我的帖子");
		post(li, "李四的第二条");
		PersonInfoActivity info = profileOfFirstAuthor(4);
		click(info, R.id.layout_active);
		MyActiveActivity theirs = next(MyActiveActivity.class);
		assertTrue(Screen.texts(theirs).contains("李四的动态"));
		// The head with the tabs is hidden when the page belongs to someone else.
		assertEquals(View.GONE, theirs.findViewById(R.id.layout_head).getVisibility());
		// A single page means list(theirs, 0) is the only list, with no latest tab behind it.
		assertEquals(1, ((ViewPager) theirs.findViewById(R.id.viewPager)).getAdapter().getCount());
		ListView posts = list(theirs, 0);
		waitUntil("posts", () -> count(posts) == 3);
		assertTrue(rows(posts).get(0).contains("李四的第二条"));
		assertTrue(rows(posts).get(2).contains("李四的第一条"));
		// Another person's rows carry no delete action.
		assertFalse(rows(posts).get(0).contains("删除"));
	}
}
