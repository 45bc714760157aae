/*
 * Tests the reviews list of a person reached from an author's profile. Reviews are seeded straight
 * into the feed store's map, keyed by personalId. A new review is typed into the screen's dialog
 * and must appear first under the signed-in user's name. A person with no reviews gets the
 * empty-data toast and loses the back-to-top button.
 */
package com.welrizo.feed;

import static com.welrizo.Screen.click;
import static com.welrizo.Screen.next;
import static com.welrizo.Screen.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.hm.app.sdk.view.pullrefresh.PullToRefreshListView;
import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.ui.activity.active.CommentListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import standin.FeedApi;
import standin.UserRecord;

/** Job 5: the reviews (评价) of a person. */
public class ReviewsTest extends FeedTestCase {

	/** A review stored on the server as if its author had written it. */
	static void review(UserRecord of, UserRecord by, String content) {
		synchronized (store()) {
			// The store's lock is held while the map changes; computeIfAbsent makes the list on a
			// person's first review, and add(0) puts the newest first.
			feed().reviews.computeIfAbsent(of.personalId, k -> new ArrayList<FeedApi.Comment>()).add(0, newComment(by, content));
		}
	}

	/** A profile → "李四的评价": the reviews; an empty one is caught, a written one is listed. */
	@Test
	public void readAndWriteReviews() {
		UserRecord li = person("13900000001", "李四"), zhang = person("13900000002", "张三");
		post(li, "李四的帖子");
		review(li, zhang, "货真价实");
		click(profileOfFirstAuthor(2), R.id.layout_eauluate);
		CommentListActivity reviews = next(CommentListActivity.class);
		assertTrue(Screen.texts(reviews).contains("李四的评价"));
		ListView list = ((PullToRefreshListView) reviews.findViewById(R.id.listView)).getRefreshableView();
		waitUntil("reviews", () -> count(list) == 1);
		// A row begins with the author's name and ends with the review text.
		assertTrue(rows(list).get(0).startsWith("张三") && rows(list).get(0).endsWith("货真价实"));

		click(reviews, R.id.iv_title_right);
		typeInDialog(" ");
		assertEquals("请输入评论", toast());
		// A blank review is refused with a toast, and the dialog stays open for another try.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		typeInDialog("合作愉快");
		waitUntil("written", () -> count(list) == 2);
		// The new review is listed first, under the signed-in user's name.
		assertTrue(rows(list).get(0).startsWith("王工") && rows(list).get(0).endsWith("合作愉快"));
	}

	/** No reviews yet: a tip says so and the back-to-top button hides. */
	@Test
	public void noReviews() {
		post(person("13900000001", "李四"), "李四的帖子");
		click(profileOfFirstAuthor(2), R.id.layout_eauluate);
		CommentListActivity reviews = next(CommentListActivity.class);
		waitUntil("tip", () -> "没有找到相关数据".equals(toast()));
		// With nothing listed, the back-to-top button is hidden.
		assertEquals(View.GONE, reviews.findViewById(R.id.lv_action).getVisibility());
	}
}
