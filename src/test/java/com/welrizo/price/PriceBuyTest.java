/*
 * Each test opens the information prices, tries to buy a hidden price with buy(), and checks the
 * toast together with the server's market and account state. It then gives the account funds while
 * holding the store's lock and buys again. buy() covers both ways to pay through its wallet flag
 * and always confirms with "购买".
 */
package com.welrizo.price;

import static com.welrizo.Screen.clickText;
import static com.welrizo.Screen.dialog;
import static com.welrizo.Screen.next;
import static com.welrizo.Screen.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.ui.activity.demand.DemandActivity;
import com.welrizo.ui.activity.demand.GoodsDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;

import standin.PayApi;
import standin.PriceApi;

/**
 * Unlocking an information price: a purchase, unpaid (the price stays hidden) until the test's own
 * call on the store gives the account a balance.
 */
public class PriceBuyTest extends PriceTestCase {

	/** Job: from a row of 建材价格, pay with the account's information-price queries. */
	@Test
	public void unlockInformationPrice() {
		DemandActivity d = openPrices(R.id.rl_jc, "乳胶漆");
		buy(d.getWindow().getDecorView(), false);
		// With no queries left, the purchase is refused by toast, and the row stays hidden and
		// unbought.
		waitUntil("refusal", () -> "信息价查询条数不足，请先购买".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Screen.texts(d).contains("34.0元/平方米"));
		assertFalse(market().bought(me().personalId, "r4"));

		// Synchronizing on the store keeps this change from interleaving with other code that
		// holds the same lock.
		synchronized (store()) {
			me().referCount = 1;
		}
		buy(d.getWindow().getDecorView(), false);
		waitForText(d, "34.0元/平方米");
		// One query is spent, so 1 becomes 0, and r4 is recorded as bought by this user.
		assertEquals(0, me().referCount);
		assertTrue(market().bought(me().personalId, "r4"));
	}

	/** From the detail, paid from the wallet: refused while it is short, then the detail shows the price. */
	@Test
	public void walletPurchaseFromTheDetail() {
		DemandActivity d = openPrices(R.id.rl_jc, "乳胶漆");
		clickText(d.getWindow().getDecorView(), "内墙 哑光 18L");
		GoodsDetailActivity g = next(GoodsDetailActivity.class);
		// The detail has loaded once its date text shows.
		waitForText(g, "2016/4");
		// tv_spec is the view under which the price button is searched for.
		buy(g.findViewById(R.id.tv_spec), true);
		waitUntil("refusal", () -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Screen.texts(g).contains("查看价格"));

		synchronized (store()) {
			me().wallet = 5;
		}
		buy(g.findViewById(R.id.tv_spec), true);
		waitForText(g, "268元/桶");
		// 5 in the wallet less the charge leaves 3.0, so this purchase cost 2. A delta of 0 means
		// the match must be exact.
		assertEquals(3.0, me().wallet, 0);
	}

	/** A running time package for Beijing (the test's own call) shows Beijing's prices, not Shanghai's. */
	@Test
	public void timePackageShowsItsAreasPrices() {
		// A package for "110" that ends 86400000 ms (one day) from now is set before opening, so
		// the first load already uses it.
		store().state(PayApi.Pay.class).referTime.put(me().personalId,
				new HashMap<String, Long>(Collections.singletonMap("110", System.currentTimeMillis() + 86400000L)));
		DemandActivity d = openPrices(R.id.rl_jc, "乳胶漆");
		waitForText(d, "34.0元/平方米");
		// The steel row still shows "查看价格": the package unlocks only its own area's prices.
		assertTrue(Screen.textsUnder(Screen.row(Screen.seen(d.getWindow().getDecorView(), "螺纹钢"))).contains("查看价格"));
	}

	/** Taps 查看价格 (in a row or the detail), picks the way to pay (the wallet's shows the price charged) and confirms. */
	private static void buy(android.view.View price, boolean wallet) {
		clickText(price, "查看价格");
		if (wallet) {
			clickTextEnding(dialog(), "钱包购买");
			// Whitespace and no-break spaces are stripped before matching, so the dialog must read
			// "价格：" followed by REFER_PRICE and "元", whatever the spacing.
			assertNotNull(Screen.find(dialog(), t -> t.replaceAll("[\\s\u00a0]", "").contains("价格：" + PriceApi.REFER_PRICE + "元")));
		} else
			clickText(dialog(), "信息价条数购买");
		clickText(dialog(), "购买");
	}
}
