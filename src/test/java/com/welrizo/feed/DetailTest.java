/*
 * Opens a post's ActiveDetailActivity from the feed or from 我的动态 and drives its comment dialog and
 * its like, share, settings and delete buttons. It checks both the screen and the server's FeedApi
 * records. Posts and comments are seeded straight into store() under its lock. After the detail
 * closes, back() delivers ActiveDetailActivity.Refresh to the list that opened it, and the list
 * updates the post's row without reloading.
 */
package com.welrizo.feed;

import static com.welrizo.Screen.back;
import static com.welrizo.Screen.click;
import static com.welrizo.Screen.clickText;
import static com.welrizo.Screen.dialog;
import static com.welrizo.Screen.next;
import static com.welrizo.Screen.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.hm.app.sdk.view.desclistview.DescListView;
import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.ui.activity.active.ActiveDetailActivity;
import com.welrizo.ui.activity.active.ActiveListActivity;
import com.welrizo.ui.activity.active.MyActiveActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.FeedApi;
import standin.UserRecord;

/** Job 3: a post with its comments: comment, reply, like, share, block; delete my own. */
public class DetailTest extends FeedTestCase {

	/** A comment stored on the server as if its author had written it. */
	static void comment(FeedApi.Post p, UserRecord by, String content) {
		synchronized (store()) {
			// Inserting at index 0 keeps the server's list newest first, which is the order the
			// detail shows and the order the tests read back.
			p.comments.add(0, newComment(by, content));
		}
	}

	static ListView comments(ActiveDetailActivity detail) {
		// The comments sit in a ListView inside a DescListView; count() and rows() work on that
		// inner list.
		return ((DescListView) detail.findViewById(R.id.listView)).getListView();
	}

	/** 商圈 → a post: comment it, reply to a comment, like it, share it into the circle, block its author. */
	@Test
	public void viewAPost() {
		UserRecord li = person("13900000001", "李四"), zhang = person("13900000002", "张三");
		FeedApi.Post p = post(li, "李四的帖子");
		comment(p, zhang, "沙发");
		// Two rows: the single post plus the tip row.
		ActiveListActivity feed = openFeed(2);
		ListView list = list(feed);
		clickText(list, "李四的帖子");
		ActiveDetailActivity detail = next(ActiveDetailActivity.class);
		ListView comments = comments(detail);
		waitUntil("comments", () -> count(comments) == 1);
		assertTrue(Screen.texts(detail).containsAll(Arrays.asList("李四的帖子", "评论(1)", "张三", "沙发")));

		click(detail, R.id.tv_comment);
		typeInDialog("好货");
		waitUntil("commented", () -> count(comments) == 2);
		assertTrue(rows(comments).get(0).startsWith("王工") && rows(comments).get(0).endsWith("好货"));
		clickText(comments, "沙发");
		// Tapping an existing comment turns the dialog into a reply: the hint names that comment's
		// author, and the reply stored first carries that author's personalId as replayId.
		assertEquals("回复 张三：", ((android.widget.EditText) dialog().findViewById(R.id.ed_comment)).getHint().toString());
		typeInDialog("谢谢");
		waitUntil("replied", () -> count(comments) == 3);
		assertTrue(rows(comments).get(0).endsWith("回复 张三： 谢谢"));
		assertEquals(zhang.personalId, p.comments.get(0).replayId);

		click(detail, R.id.tv_agree);
		waitUntil("liked", () -> Screen.texts(detail).contains("赞(1)"));

		click(detail, R.id.tv_share);
		clickText(dialog(), "商圈");
		typeInDialog("转给大家看看");
		// Sharing adds a new post on the server, of type 2 with bizId pointing at the original,
		// whereas seeded posts have type 1.
		waitUntil("shared", () -> feed().posts.size() == 2);
		FeedApi.Post repost = feed().posts.get(0);
		assertEquals(2, repost.type);
		assertEquals(p.id, repost.bizId);

		click(detail, R.id.iv_setting);
		clickText(dialog(), "屏蔽Ta的动态");
		waitUntil("blocked", () -> "已屏蔽Ta的动态".equals(toast()));

		// back in the feed, a pull shows my repost and no more of 李四's own posts
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(detail.isFinishing());
		back(feed, detail, ActiveDetailActivity.Refresh);
		assertTrue(rows(list).get(0), rows(list).get(0).contains("赞(1)"));
		drag(feed.findViewById(R.id.listView), 10, 900);
		// After the block, the blocked author's own post is missing from the reloaded feed, so the
		// repost and the tip row make 2.
		waitUntil("reloaded", () -> count(list) == 2 && rows(list).get(0).contains("转给大家看看"));
		assertTrue(rows(list).get(0), rows(list).get(0).contains("此信息最初是由 李四 发布的： 李四的帖子"));
	}

	/** 我的 → 我的动态 → a post: a like shows on its row when I come back; deleting it drops the row. */
	@Test
	public void likeAndDeleteMyPost() {
		post(me(), "我的帖子A");
		post(me(), "我的帖子B");
		click(start(), R.id.ll_active);
		MyActiveActivity mine = next(MyActiveActivity.class);
		ListView list = MyActiveTest.list(mine, 0);
		// Two posts and the tip row make 3, newest first: post B at 0, the tip at 1 and post A at
		// 2.
		waitUntil("my posts", () -> count(list) == 3);
		idleFor(20);

		clickText(list, "我的帖子A");
		ActiveDetailActivity detail = next(ActiveDetailActivity.class);
		waitUntil("detail", () -> comments(detail).getAdapter() != null);
		// Only the author's own post offers 删除 in the title bar.
		assertEquals("删除", ((TextView) detail.findViewById(R.id.tv_title_right)).getText().toString());
		click(detail, R.id.tv_agree);
		waitUntil("liked", () -> Screen.texts(detail).contains("赞(1)"));
		back(mine, detail, ActiveDetailActivity.Refresh);
		assertTrue(rows(list).get(2), rows(list).get(2).contains("我的帖子A 删除 分享 评论 赞(1) 王工"));

		clickText(list, "我的帖子B");
		ActiveDetailActivity detailB = next(ActiveDetailActivity.class);
		waitUntil("detail", () -> comments(detailB).getAdapter() != null);
		click(detailB, R.id.tv_title_right);
		clickText(dialog(), "是的");
		waitUntil("deleted", detailB::isFinishing);
		assertEquals("删除成功", toast());
		back(mine, detailB, ActiveDetailActivity.Refresh);
		// The Refresh result drops B's row in place without a reload, so the tip row moves to
		// index 0 and A moves to index 1.
		assertEquals(2, count(list));
		assertTrue(rows(list).get(1).contains("我的帖子A"));
		// The server marks the post deleted rather than removing it, so one post remains with
		// deleted unset.
		assertEquals(1, feed().posts.stream().filter(p -> !p.deleted).count());
	}

	/** Someone else's post: no 删除; an empty comment is caught; a second 赞 takes the like back;
	 *  hiding mine from its author. A post gone meanwhile closes its detail with the server's word. */
	@Test
	public void othersAndGonePosts() {
		UserRecord li = person("13900000001", "李四");
		FeedApi.Post gone = post(li, "马上删掉");
		FeedApi.Post p = post(li, "李四的帖子");
		ActiveListActivity feed = openFeed(3);
		ListView list = list(feed);
		clickText(list, "李四的帖子");
		ActiveDetailActivity detail = next(ActiveDetailActivity.class);
		waitUntil("detail", () -> comments(detail).getAdapter() != null);
		assertFalse(Screen.texts(detail).contains("删除"));

		click(detail, R.id.tv_comment);
		// An empty comment is refused on the spot: the toast shows and the dialog stays open, so
		// the test dismisses it itself.
		typeInDialog("");
		assertEquals("请输入评论", toast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		click(detail, R.id.tv_agree);
		waitUntil("liked", () -> Screen.texts(detail).contains("赞(1)"));
		click(detail, R.id.tv_agree);
		waitUntil("unliked", () -> "已取消赞".equals(toast()));
		// A second tap takes the like back: the label loses its count and the server's likes list
		// is empty again.
		assertTrue(Screen.texts(detail).contains("赞") && p.likes.isEmpty());

		click(detail, R.id.iv_setting);
		clickText(dialog(), "不让Ta看我的动态");
		waitUntil("hidden", () -> "已不让Ta看我的动态".equals(toast()));
		assertEquals(Arrays.asList(li.personalId), feed().blocked(me().personalId, 2));

		back(feed, detail, ActiveDetailActivity.Refresh);
		// The post is deleted on the server after the feed loaded, so its row is still there to
		// tap.
		synchronized (store()) {
			gone.deleted = true;
		}
		idleFor(20);
		clickText(list, "马上删掉");
		ActiveDetailActivity goneDetail = next(ActiveDetailActivity.class);
		waitUntil("closed", goneDetail::isFinishing);
		assertEquals("该动态不存在或已删除", toast());
	}

	/** A long post comes back to its row cut at 100 characters with 全文, and with three comments. */
	@Test
	public void longPostComesBackCut() {
		UserRecord li = person("13900000001", "李四");
		StringBuilder text = new StringBuilder();
		// Fifteen ten-character runs make 150 characters, beyond the 100 at which the row cuts the
		// text.
		for (int i = 0; i < 15; i++)
			text.append("一二三四五六七八九十");
		FeedApi.Post p = post(me(), text.toString());
		for (int i = 1; i <= 5; i++)
			comment(p, li, "评论" + i);
		click(start(), R.id.ll_active);
		MyActiveActivity mine = next(MyActiveActivity.class);
		ListView list = MyActiveTest.list(mine, 0);
		waitUntil("my posts", () -> count(list) == 2);
		idleFor(20);
		list.getChildAt(0).findViewById(R.id.tv_content).performClick();
		ActiveDetailActivity detail = next(ActiveDetailActivity.class);
		waitUntil("comments", () -> count(comments(detail)) == 5);
		back(mine, detail, ActiveDetailActivity.Refresh);
		String row = rows(list).get(0);
		assertTrue(row, row.contains(text.substring(0, 100) + "... 全文"));
		// Five comments stored newest first put 评论5 on top; the row keeps three of them (5, 4 and
		// 3), so 评论2 must be absent.
		assertTrue(row, row.contains("评论5") && row.contains("评论3") && !row.contains("评论2"));
	}
}
