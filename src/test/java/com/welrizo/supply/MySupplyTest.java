/*
 * Exercises the user's own supply and request lists: paging, batch delete, keyword and type
 * filters, and marking a request invalid. Each test first seeds the server's market records, then
 * opens the screen from the Me tab through open(). The list loads asynchronously, so each test
 * waits until it reaches a known row count. mineOnServer() counts the user's offers while holding
 * the store's lock.
 */
package com.welrizo.supply;

import static com.welrizo.Screen.click;
import static com.welrizo.Screen.clickText;
import static com.welrizo.Screen.dialog;
import static com.welrizo.Screen.shows;
import static com.welrizo.Screen.text;
import static com.welrizo.Screen.toast;
import static com.welrizo.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.hm.app.sdk.view.pullrefresh.PullToRefreshBase;
import com.welrizo.R;
import com.welrizo.ui.activity.personal.business.BusinessPersonProvideActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.Market;

/** My supply and demand (BusinessPersonProvideActivity), opened from the Me tab. */
public class MySupplyTest extends SupplyTestCase {

	/** Twenty offers a page, the rest on the next; ticked offers are deleted on the server. */
	@Test
	public void pagesAndBatchDeletesMyOffers() {
		myOffers();
		Activity mine = open();
		// myOffers() stores 22 offers for this user, made up of 21 卷材 offers and one steel offer.
		// The first page therefore stops at 20 rows, and loading more adds the remaining 2.
		waitUntil("the first page", () -> rows(mine) == 20);
		loadMore(mine);
		waitUntil("the next page", () -> rows(mine) == 22);

		// The first item of the title menu enters select mode, which makes the delete button
		// visible.
		click(mine, R.id.iv_title_right);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) popup.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.bt_detel).getVisibility());
		// Each row is rebuilt from the adapter, so the taps reach the check boxes of positions 0
		// and 1 through the listeners the adapter sets.
		tap(row(list(mine), 0).findViewById(R.id.box));
		tap(row(list(mine), 1).findViewById(R.id.box));
		click(mine, R.id.bt_detel);
		// The two ticked rows leave the list at once, before the server answers: 22 − 2 = 20.
		assertEquals(20, rows(mine));
		// Of the 22 offers on the server, 2 are deleted, which leaves 20.
		waitUntil("the delete", () -> mineOnServer() == 20);
		waitUntil("the reply", () -> "删除成功".equals(toast()));
	}

	/** A keyword search, then a type filter (which drops the keyword). */
	@Test
	public void filtersMyOffersByKeywordAndType() {
		myOffers();
		Activity mine = open();
		waitUntil("the first page", () -> rows(mine) == 20);
		click(mine, R.id.iv_title_right3);
		// The keyword 卷材1 matches 卷材1 and 卷材10 to 卷材19, which gives 11 rows; the other user's 卷材
		// is never listed here.
		type(dialog(), R.id.ed_comment, "卷材1");
		click(dialog().findViewById(R.id.tv_comment));
		waitUntil("the matches", () -> rows(mine) == 11);
		click(mine, R.id.tv_type);
		// Choosing a type drops the keyword. Positions (3,0,0) lead to 螺纹钢, and only the steel
		// offer has that type, so 1 row remains.
		pickType(mine, 3, 0, 0);
		waitUntil("the type's offers", () -> rows(mine) == 1);
		assertTrue(shows(mine, "螺纹钢"));
		assertEquals("钢材/建筑钢材/螺纹钢", text(mine, R.id.tv_type));
	}

	/** 设为失效 on one of my requests takes it off the server and the list; select mode there ends with back. */
	@Test
	public void invalidatesARequest() {
		Market.Demand d = new Market.Demand();
		d.title = "求购岩棉板";
		d.materialType = "030201";
		d.personalId = me().personalId;
		// The request is stored with the user's personalId, so it appears under tv_inquiry.
		market().add(store(), d);
		Activity mine = open();
		click(mine, R.id.tv_inquiry);
		waitUntil("my requests", () -> shows(mine, "求购岩棉板"));
		click(mine, R.id.iv_title_right);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) popup.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		// Pressing back while in select mode is consumed (onKeyDown returns true) and only leaves
		// select mode, which hides the delete button again.
		assertTrue(mine.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.GONE, mine.findViewById(R.id.bt_detel).getVisibility());
		// The row's own delete control opens a dialog; choosing 设为失效 there removes the request
		// from the server.
		click(row(list(mine), 0).findViewById(R.id.tv_delete));
		clickText(dialog(), "设为失效");
		waitUntil("the request to go", () -> market().demand(d.id) == null);
		waitUntil("the reply", () -> "已设为失效".equals(toast()));
		// This was the only request, so the reloaded list is empty.
		waitUntil("the reloaded list", () -> rows(mine) == 0);
	}

	/** 21 offers of one type named 卷材0..卷材20 and one of steel, all mine; one of someone else. */
	private static void myOffers() {
		for (int i = 0; i < 21; i++)
			OfferTest.offer("卷材" + i, "010101");
		OfferTest.offer("螺纹钢", "040101");
		Market.Price other = OfferTest.offer("卷材", "010101");
		// The offer's owner is changed to a second user, so this is the one 卷材 offer that is not
		// the user's.
		other.personalId = createUser("13800000006", "secret6").personalId;
	}

	private static int mineOnServer() {
		int n = 0;
		synchronized (store()) {
			// The market list is read while holding the store's lock.
			for (Market.Price p : market().market)
				if (me().personalId.equals(p.personalId))
					n++;
		}
		return n;
	}

	private static Activity open() {
		Activity main = start();
		// ll_privod on the main tabs opens my supply and demand.
		click(main, R.id.ll_privod);
		return next(BusinessPersonProvideActivity.class);
	}

	private static ListView list(Activity a) {
		// The list sits inside a pull-to-refresh wrapper, so its rows are read from the inner
		// ListView.
		return (ListView) ((PullToRefreshBase<?>) a.findViewById(R.id.listView)).getRefreshableView();
	}
}
