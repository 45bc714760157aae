/*
 * Each test opens DemandActivity from a home page entry through openPrices, which waits for a
 * given item name, then switches its tabs and filters and checks the texts on screen. A filter's
 * picker is either run for real (the period, date and mark dialogs) or skipped by answering the
 * started intent with a made-up result, as types() does for the category. Screens a button would
 * open are checked only by the class of the intent it starts.
 */
package com.welrizo.price;

import static com.welrizo.Screen.click;
import static com.welrizo.Screen.clickText;
import static com.welrizo.Screen.dialog;
import static com.welrizo.Screen.textsUnder;
import static com.welrizo.Screen.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.hm.app.sdk.view.wheel.WheelView;
import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.domain.HttpObject;
import com.welrizo.ui.activity.base.MaterialActivity;
import com.welrizo.ui.activity.demand.DemandActivity;
import com.welrizo.ui.activity.demand.ReleaseBuyActivity;
import com.welrizo.ui.activity.personal.business.BusinessPersonAddProvideActivity;
import com.welrizo.ui.activity.search.SearchActivity;

import org.junit.Test;

import java.util.ArrayList;

/** Browsing prices (建材价格) and the market (市场供求) from the home page, with their filters. */
public class PriceBrowseTest extends PriceTestCase {

	/** Job: 建材价格 — information prices (price hidden), market prices, purchase requests, a category. */
	@Test
	public void browseBuildingMaterialPrices() {
		// Until a price is bought, its row shows "查看价格" in place of the price.
		DemandActivity d = openPrices(R.id.rl_jc, "乳胶漆");
		assertTrue(Screen.texts(d).contains("查看价格"));
		assertFalse(Screen.texts(d).contains("268元/桶"));

		// tv_market switches to market prices, which show the price itself.
		click(d, R.id.tv_market);
		waitForText(d, "2580元/吨");

		// the 求购 tab lists purchase requests
		click(d, R.id.tv_inquiry);
		waitForText(d, "求购螺纹钢50吨");
		assertTrue(Screen.texts(d).contains("求购SBS防水卷材2000平方米"));

		click(d, R.id.tv_type);
		// The picker is never run. The intent it was started with is taken and answered with a
		// one-category list from types().
		Intent pick = shadowOf(d).getNextStartedActivity();
		assertEquals(MaterialActivity.class.getName(), pick.getComponent().getClassName());
		shadowOf(d).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("args_list", types("04", "钢材")));
		// Once the answer is taken, only steel requests stay.
		waitUntil("only steel requests", () -> !Screen.texts(d).contains("求购SBS防水卷材2000平方米"));
		assertTrue(Screen.texts(d).contains("求购螺纹钢50吨"));
		assertEquals("钢材", ((android.widget.TextView) d.findViewById(R.id.tv_type)).getText().toString());

		click(d, R.id.iv_title_right);
		assertEquals(SearchActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	/** Job: 市场供求 — supply offers, purchase requests, and "+" publishing the kind shown. */
	@Test
	public void browseMarketSupplyAndRequests() {
		DemandActivity d = openPrices(R.id.rl_sc, "聚氨酯防水涂料");
		assertTrue(Screen.texts(d).contains("18.5元/公斤"));
		click(d, R.id.iv_title_right2);
		assertEquals(BusinessPersonAddProvideActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

		click(d, R.id.tv_inquiry);
		waitForText(d, "求购外墙真石漆");
		clickText(d.getWindow().getDecorView(), "求购外墙真石漆");
		// Clicking a request starts its detail screen with args_id set to the request's id.
		assertEquals("d3", shadowOf(d).getNextStartedActivity().getStringExtra("args_id"));
		click(d, R.id.iv_title_right2);
		assertEquals(ReleaseBuyActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * The period of information prices (the months of a year that have some, paged by year) and the
	 * date of market prices (the picker) filter the lists, and so does a followed category (标记).
	 */
	@Test
	public void periodDateAndMarkFilters() {
		// One followed category is set before the start, so the mark dialog has an entry.
		// singletonList is fixed in size.
		me().collectMt = java.util.Collections.singletonList(new standin.Obj("040101", "螺纹钢", "0401"));
		DemandActivity d = openPrices(R.id.rl_jc, "乳胶漆");
		click(d, R.id.tv_date);
		// The current year has no information prices, so the period dialog says so first.
		waitUntil("no periods this year", () -> textsUnder(dialog()).contains("暂无信息价"));
		// The loop steps back one year per pass, down to 2016, and waits each time until the
		// loading text is gone. If the current year is N, it clicks back N - 2016 times.
		for (int y = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR); y > 2016; y--) {
			click(dialog().findViewById(R.id.iv_backward));
			waitUntil("periods of " + (y - 1), () -> !textsUnder(dialog()).contains("查询中..."));
		}
		// 2016 offers its 4th period and the whole-year choice.
		assertTrue(textsUnder(dialog()).contains("第4期"));
		assertTrue(textsUnder(dialog()).contains("全年信息价"));
		clickItem((AdapterView<?>) dialog().findViewById(R.id.listview), "第2期");
		// The list turns to the 2016-2 prices: "乳胶漆" goes and "螺纹钢" comes.
		waitUntil("2016-2 prices", () -> !Screen.texts(d).contains("乳胶漆"));
		assertTrue(Screen.texts(d).contains("2016-2"));
		assertTrue(Screen.texts(d).contains("螺纹钢"));

		click(d, R.id.tv_market);
		waitForText(d, "2580元/吨");
		click(d, R.id.tv_date);
		((WheelView) dialog().findViewById(R.id.year)).setCurrentItem(2016 - 2000);
		((WheelView) dialog().findViewById(R.id.month)).setCurrentItem(3);
		((WheelView) dialog().findViewById(R.id.day)).setCurrentItem(14);
		// The wheels are set by index: 2016 - 2000 = 16 on a year wheel that starts at 2000, 3 for
		// the fourth month and 14 for day 15, matching the wait's "2016-4-15".
		clickText(dialog(), "确定");
		waitUntil("2016-4-15 prices", () -> !Screen.texts(d).contains("28.5元/平方米"));
		assertTrue(Screen.texts(d).contains("2580元/吨"));
		// On that date the 2580 price stays and the 2530 one does not show.
		assertFalse(Screen.texts(d).contains("2530元/吨"));

		// a followed category replaces the date
		click(d, R.id.tv_mark);
		// The mark dialog's first child is its list, and the item is the followed category's three
		// names.
		clickItem((AdapterView<?>) ((android.view.ViewGroup) dialog().findViewById(R.id.dialog_content_view)).getChildAt(0), "钢材/建筑钢材/螺纹钢");
		// Picking the mark replaces the date filter, so the 2530 price shows.
		waitForText(d, "2530元/吨");
		assertFalse(Screen.texts(d).contains("28.5元/平方米"));
	}

	/**
	 * The category comes as a one-item list, in the form the picker returns under args_list.
	 */
	static ArrayList<HttpObject> types(String id, String name) {
		HttpObject o = new HttpObject();
		o.id = id;
		o.name = name;
		ArrayList<HttpObject> l = new ArrayList<HttpObject>();
		l.add(o);
		return l;
	}
}
