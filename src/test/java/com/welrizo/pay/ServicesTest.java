/*
 * Tests the "my services" screens reached from the "Me" tab: the overview of balances and counts,
 * the count, time and push packages, and the wallet screen. Money only enters through fund, which
 * writes the user's present, fund and wallet in the store; purchases then go to the server, and
 * the tests check the store's counts and wallet together with the toasts. services() opens the
 * overview and waits for it to load, buy confirms a package by its visible text, and pickArea
 * completes the area picker that the time package requires. forget clears the overview's static
 * data before each test.
 */
package com.welrizo.pay;

import static com.welrizo.Screen.next;
import static com.welrizo.Screen.row;
import static com.welrizo.Screen.seen;
import static com.welrizo.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.account.Steps;
import com.welrizo.android.app.HMApp;
import com.welrizo.personal.MeTestCase;
import com.welrizo.ui.activity.base.CityActivity;
import com.welrizo.ui.activity.personal.payservice.BagServiceActivity;
import com.welrizo.ui.activity.personal.payservice.MyPayActivity;
import com.welrizo.ui.activity.personal.payservice.PushServiceActivity;
import com.welrizo.ui.activity.personal.payservice.QueryServiceActivity;

import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import standin.UserRecord;

/**
 * My paid services, bought from the wallet on the server: without money every purchase is
 * refused; a test that puts money in the wallet can buy, and the price is taken from it.
 */
public class ServicesTest extends MeTestCase {

	/** The "Me" tab's services row: my services, once loaded. */
	static Activity services() {
		Activity pay = open(R.id.layout_servies, MyPayActivity.class);
		// tv_referCount stays empty until the services have loaded; without money it then shows
		// "----", so the wait ends in both cases.
		waitUntil("my services", () -> !text(pay, R.id.tv_referCount).isEmpty());
		return pay;
	}

	/** Money in the user's wallet (the test's own call; nothing in the app gives any). */
	static UserRecord fund(double present, double fund) {
		UserRecord me = me();
		me.present = present;
		me.fund = fund;
		me.wallet = present + fund;
		return me;
	}

	/** Taps the package showing this text and confirms its purchase. */
	static void buy(Activity screen, String goods) {
		// seen finds the visible view with that text and row the list row holding it; the click
		// opens a dialog whose "购买" button confirms.
		row(seen(screen.getWindow().getDecorView(), goods)).performClick();
		Screen.clickText(Screen.dialog(), "购买");
	}

	/** What an earlier test's screen loaded is gone, as in a new process. */
	@Before
	public void forget() {
		// data is static on MyPayActivity, so without this a later test in the same JVM would
		// start from the previous test's loaded services.
		MyPayActivity.data = null;
	}

	@Test
	public void myServicesWithoutMoney() {
		Activity pay = services();
		assertEquals("----", text(pay, R.id.tv_wallet));
		assertEquals("----", text(pay, R.id.tv_referCount));
		assertEquals("----", text(pay, R.id.tv_pushCount));
		assertEquals("----", text(pay, R.id.tv_referTime));
		// With no money every figure shows the "----" placeholder and the present/balance split is
		// hidden.
		assertEquals(View.GONE, pay.findViewById(R.id.layout_present).getVisibility());
	}

	@Test
	public void myServicesWithMoney() {
		fund(5, 15).referCount = 3;
		Activity pay = services();
		assertEquals("20元", text(pay, R.id.tv_wallet).trim());
		assertEquals("5", text(pay, R.id.tv_present));
		assertEquals("15", text(pay, R.id.tv_balance));
		assertEquals("剩余 3条", text(pay, R.id.tv_referCount));
		// The loaded wallet is also copied into HMApp.USER.
		assertEquals(20.0, HMApp.USER.wallet, 0);
	}

	@Test
	public void countPackageIsRefusedWithoutMoney() {
		Activity pay = services();
		Screen.click(pay, R.id.tv_go_query);
		Activity query = next(QueryServiceActivity.class);
		buy(query, "购买10条");
		Screen.waitForToast("余额不足，请先充值");
		assertEquals(0, me().referCount);
		// The screen stays open after a refusal, while a successful purchase finishes it.
		assertFalse(query.isFinishing());
	}

	@Test
	public void countPackageIsBought() {
		fund(0, 12);
		Activity pay = services();
		Screen.click(pay, R.id.tv_go_query);
		Activity query = next(QueryServiceActivity.class);
		buy(query, "购买10条");
		Screen.waitForToast("购买成功");
		assertEquals(10, me().referCount);
		// The 10-count package costs 10: a wallet of 12 is left with 2.0.
		assertEquals(2.0, me().wallet, 0);
		waitUntil("the screen closed", () -> query.isFinishing());
	}

	@Test
	public void timePackageNeedsAnAreaAndMoney() {
		Activity pay = services();
		Screen.click(pay, R.id.tv_go_querytime);
		Activity query = next(QueryServiceActivity.class);
		// the area picker opens at once; leaving it without a choice, a tap on a package opens it again
		next(CityActivity.class).finish();
		// With no area chosen, tapping a package opens the area picker again, which pickArea then
		// completes.
		row(seen(query.getWindow().getDecorView(), "购买1个月")).performClick();
		pickArea(query);
		buy(query, "购买1个月");
		Screen.waitForToast("余额不足，请先充值");
		assertEquals(0, me().wallet, 0);
		// No expiry was stored for any user, since the server refused the purchase.
		assertTrue(store().state(standin.PayApi.Pay.class).referTime.isEmpty());
	}

	@Test
	public void timePackageIsBoughtForAnArea() {
		fund(0, 30);
		Activity pay = services();
		Screen.click(pay, R.id.tv_go_querytime);
		Activity query = next(QueryServiceActivity.class);
		pickArea(query);
		assertEquals("北京市", text(query, R.id.tv_area));
		buy(query, "购买1个月");
		Screen.waitForToast("购买成功");
		// The one-month package costs 30: the wallet of 30 goes to 0.0.
		assertEquals(0.0, me().wallet, 0);
		waitUntil("the screen closed", () -> query.isFinishing());
		// a month from now, for that area
		long until = store().state(standin.PayApi.Pay.class).referTime.get(me().personalId).get("110");
		Calendar month = Calendar.getInstance();
		month.add(Calendar.MONTH, 1);
		// A minute of slack covers the time between the server computing the expiry and this
		// check.
		assertTrue(Math.abs(until - month.getTimeInMillis()) < 60000);
		// The expected date is formatted from the stored time itself, so the check holds even when
		// the month ends across midnight.
		String expected = "北京市 - " + new SimpleDateFormat("yyyy-MM-dd").format(until) + " 到期";
		// my services opened again show the area
		Screen.click(com.welrizo.ui.activity.main.MainTabActivity.getInstance(), R.id.layout_servies);
		Activity again = next(MyPayActivity.class);
		waitUntil("the area shown", () -> expected.equals(text(again, R.id.tv_referTime)));
	}

	@Test
	public void pushPackageIsRefusedWithoutMoney() {
		Activity pay = services();
		Screen.click(pay, R.id.tv_go_push);
		Activity push = next(PushServiceActivity.class);
		// The label only shows the remaining count once the screen has loaded, so buying before
		// this would act on an empty screen.
		waitUntil("the price", () -> text(push, R.id.tv_lable).contains("当前您还剩余：0次"));
		buy(push, "购买10次");
		Screen.waitForToast("余额不足，请先充值");
		assertEquals(0, me().pushCount);
	}

	@Test
	public void pushPackageIsBought() {
		fund(20, 0);
		Activity pay = services();
		Screen.click(pay, R.id.tv_go_push);
		Activity push = next(PushServiceActivity.class);
		buy(push, "购买10次");
		Screen.waitForToast("购买成功");
		assertEquals(10, me().pushCount);
		assertEquals(2.0, me().wallet, 0);
		// fund(20, 0) put everything in present; 2.0 left in both means the price of 18 came out
		// of present.
		assertEquals(2.0, me().present, 0);
		// The new push count is also written to HMApp.USER.
		assertEquals(10, HMApp.USER.pushCount);
	}

	@Test
	public void walletScreenWithoutMoney() {
		Activity pay = services();
		Screen.click(pay, R.id.tv_go_bag);
		Activity bag = next(BagServiceActivity.class);
		waitUntil("the balance", () -> "余额：0元".equals(text(bag, R.id.tv_wallet)));
		// Opened from the services overview there is no price to cover, so the shortfall line is
		// hidden, unlike the wallet screen opened from a consultation's recharge dialog.
		assertEquals(View.GONE, bag.findViewById(R.id.tv_diff).getVisibility());
	}

	@Test
	public void walletScreenWithMoney() {
		fund(0, 12.5);
		Activity pay = services();
		Screen.click(pay, R.id.tv_go_bag);
		Activity bag = next(BagServiceActivity.class);
		// A balance of 12.5 keeps its decimal in the label.
		waitUntil("the balance", () -> "余额：12.5元".equals(text(bag, R.id.tv_wallet)));
	}

	/** In the area picker the screen opened: Beijing (a city), confirmed and handed back. */
	private static void pickArea(Activity query) {
		// 北京市 is first picked in the first list, which fills the second list; idleFor lets it fill
		// before the check box there is tapped.
		CityActivity city = next(CityActivity.class);
		row(seen(city.findViewById(R.id.lv1st), "北京市")).performClick();
		idleFor(10);
		tap(row(seen(city.findViewById(R.id.lv2nd), "北京市")).findViewById(R.id.cb_check));
		// tv_title_right confirms the choice, and returnResult passes the picker's result to the
		// query screen, which then shows the area in tv_area.
		Screen.click(city, R.id.tv_title_right);
		Steps.returnResult(city, query);
	}
}
