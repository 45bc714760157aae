package com.welrizo.feed;

import static org.junit.Assert.assertEquals;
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

import java.util.Arrays;

import standin.FeedApi;
import standin.UserRecord;

/** Job 3: a post with its comments: comment, reply, like, share, block; delete my own. */
public class DetailTest extends FeedTestCase {

	/** A comment stored on the server as if its author had written it. */
	static void comment(FeedApi.Post p, UserRecord by, String content) {
		synchronized (store()) {
			FeedApi.Comment c = new FeedApi.Comment();
			c.id = store().nextId();
			c.personalId = by.personalId;
			c.content = content;
			c.time = System.currentTimeMillis();
			p.comments.add(0, c);
		}
	}

	static ListView comments(ActiveDetailActivity detail) {
		return ((DescListView) detail.findViewById(R.id.listView)).getListView();
	}

	/** 商圈 → a post: comment it, reply to a comment, like it, share it into the circle, block its author. */
	@Test
	public void viewAPost() {
		UserRecord li = person("13900000001", "李四"), zhang = person("13900000002", "张三");
		FeedApi.Post p = post(li, "李四的帖子");
		comment(p, zhang, "沙发");
		click(start(), R.id.rl_sq);
		ActiveListActivity feed = next(ActiveListActivity.class);
		ListView list = BrowseFeedTest.list(feed);
		waitUntil("feed", () -> count(list) == 2);
		idleFor(20);
		click(list, "李四的帖子");
		ActiveDetailActivity detail = next(ActiveDetailActivity.class);
		ListView comments = comments(detail);
		waitUntil("comments", () -> count(comments) == 1);
		assertTrue(Screen.texts(detail).containsAll(Arrays.asList("李四的帖子", "评论(1)", "张三", "沙发")));

		click(detail, R.id.tv_comment);
		typeInDialog("好货");
		waitUntil("commented", () -> count(comments) == 2);
		assertTrue(rows(comments).get(0).startsWith("王工") && rows(comments).get(0).endsWith("好货"));
		click(comments, "沙发");
		assertEquals("回复 张三：", ((android.widget.EditText) dialog().findViewById(R.id.ed_comment)).getHint().toString());
		typeInDialog("谢谢");
		waitUntil("replied", () -> count(comments) == 3);
		assertTrue(rows(comments).get(0).endsWith("回复 张三： 谢谢"));
		assertEquals(zhang.personalId, p.comments.get(0).replayId);

		click(detail, R.id.tv_agree);
		waitUntil("liked", () -> Screen.texts(detail).contains("赞(1)"));

		click(detail, R.id.tv_share);
		click(dialog(), "商圈");
		typeInDialog("转给大家看看");
		waitUntil("shared", () -> feed().posts.size() == 2);
		FeedApi.Post repost = feed().posts.get(0);
		assertEquals(2, repost.type);
		assertEquals(p.id, repost.bizId);

		click(detail, R.id.iv_setting);
		click(dialog(), "屏蔽Ta的动态");
		waitUntil("blocked", () -> "已屏蔽Ta的动态".equals(toast()));

		// back in the feed, a pull shows my repost and no more of 李四's own posts
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(detail.isFinishing());
		drag(feed.findViewById(R.id.listView), 10, 900);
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
		waitUntil("my posts", () -> count(list) == 3);
		idleFor(20);

		click(list, "我的帖子A");
		ActiveDetailActivity detail = next(ActiveDetailActivity.class);
		waitUntil("detail", () -> comments(detail).getAdapter() != null);
		assertEquals("删除", ((TextView) detail.findViewById(R.id.tv_title_right)).getText().toString());
		click(detail, R.id.tv_agree);
		waitUntil("liked", () -> Screen.texts(detail).contains("赞(1)"));
		back(mine, detail, ActiveDetailActivity.Refresh);
		assertTrue(rows(list).get(2), rows(list).get(2).contains("我的帖子A 删除 分享 评论 赞(1) 王工"));

		click(list, "我的帖子B");
		ActiveDetailActivity detailB = next(ActiveDetailActivity.class);
		waitUntil("detail", () -> comments(detailB).getAdapter() != null);
		click(detailB, R.id.tv_title_right);
		click(dialog(), "是的");
		waitUntil("deleted", detailB::isFinishing);
		assertEquals("删除成功", toast());
		back(mine, detailB, ActiveDetailActivity.Refresh);
		assertEquals(2, count(list));
		assertTrue(rows(list).get(1).contains("我的帖子A"));
		assertEquals(1, feed().posts.stream().filter(p -> !p.deleted).count());
	}
}
