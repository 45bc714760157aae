/*
 * Tests the assistant's message screen: the newest page shows at the bottom, and pulling down
 * loads older pages until none are left. Eleven old messages are written into the inquiry state
 * with their times pushed back, then a push and a reply add two newer messages, 13 in all. The
 * helpers unwrap the list's header adapter, read rows by building their views, and fake a pull
 * with raw touch events on the DescListView.
 */
package com.welrizo.inquiry;

import static com.welrizo.Screen.click;
import static com.welrizo.Screen.next;
import static com.welrizo.Screen.text;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.hm.app.sdk.view.desclistview.DescListView;
import com.welrizo.R;
import com.welrizo.ui.activity.main.MainTabActivity;
import com.welrizo.ui.activity.message.AssistantActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.InquiryApi;
import standin.UserRecord;

/** Job 5: the assistant's messages, newest at the bottom, older pages on pull-down. */
public class AssistantTest extends InquiryTestCase {

	@Test
	public void assistantShowsTheNewestPageAndOlderOnesOnPullDown() throws Exception {
		UserRecord me = user("13900000051", "蒋采购", "110100105", "202");
		UserRecord other = user("13900000052", "沈经理", "310100115", "301");
		InquiryApi.State state = store().state(InquiryApi.State.class);
		// eleven older messages, an hour apart
		for (int i = 1; i <= 11; i++)
			state.tell(me.personalId, 5, null, null, "旧消息" + i, null).time -= (12 - i) * 3600000L;
		// One push credit is enough for the push; the push and its reply add the two newest
		// messages.
		me.pushCount = 1;
		pushFrom(me, params("name", "瓷砖", "level", "普通", "purpose", "采购"), null);
		replyFrom(other, state.pushes.get(0).id);

		MainTabActivity main = start(me);
		click(main, R.id.rb_4th);
		click(main, R.id.ll_assistant);
		AssistantActivity assistant = next(AssistantActivity.class);
		DescListView list = (DescListView) assistant.findViewById(R.id.listView);
		ListView rows = list.getListView();
		// The first page is the 10 newest of the 13 messages.
		waitUntil("page 1", () -> count(rows) == 10);
		// the newest, a reply, is last and shows who replied
		View newest = adapter(rows).getView(9, null, rows);
		assertEquals("沈经理回复了您的询价", text(newest, R.id.tv_content));
		assertEquals("沈经理", text(newest, R.id.tv_name));
		// Just above the reply is the notice that the push went to one person.
		assertEquals("您的询价“瓷砖”已推送给1位相关人员", content(rows, 8));

		pullDown(rows, list);
		// The second page brings in the 3 oldest, for 13 rows.
		waitUntil("page 2", () -> count(rows) == 13);
		assertEquals("旧消息1", content(rows, 0));
		pullDown(rows, list);
		// A third pull finds nothing older and says so in a toast.
		assertEquals("没有更早的消息啦", ShadowToast.getTextOfLatestToast());
	}

	private static ListAdapter adapter(ListView rows) {
		ListAdapter a = rows.getAdapter();
		// The list wraps its adapter once a header is added, so the real one is unwrapped.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static int count(ListView rows) {
		// -1 while no adapter is set lets waitUntil keep polling instead of failing on null.
		return adapter(rows) == null ? -1 : adapter(rows).getCount();
	}

	/** The plain-bubble text of message i, counted from the top. */
	private static String content(ListView rows, int i) {
		return text(adapter(rows).getView(i, null, rows), R.id.tv_content_5);
	}

	/** Scrolls to the top and pulls the list down. */
	private static void pullDown(ListView rows, DescListView list) {
		rows.setSelection(0);
		// Lets the list move to the top, because the pull works only from the top.
		idleFor(50);
		touch(list, MotionEvent.ACTION_DOWN, 0);
		touch(list, MotionEvent.ACTION_MOVE, 100);
		// The drag goes from 0 through 100 to 600, far enough to count as a pull before the finger
		// is lifted.
		touch(list, MotionEvent.ACTION_MOVE, 600);
		touch(list, MotionEvent.ACTION_UP, 600);
	}
}
