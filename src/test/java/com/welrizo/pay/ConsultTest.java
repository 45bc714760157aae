/*
 * Drives the paid consultation buttons on another user's profile through Robolectric, against a
 * server-side store that holds both users and records pay calls in its PayApi.Pay state. Each test
 * builds the consultant with zhao and may change that record before profileOf loads the profile.
 * It then taps the chat row (rl_call_chart) or the phone row (rl_call_phone) and follows the
 * dialogs, toasts and started intents that result. The wallet is set on me() before the profile
 * opens, and the assertions read the wallet and the pay calls back from the store.
 */
package com.welrizo.pay;

import static com.welrizo.Screen.next;
import static com.welrizo.Screen.shows;
import static com.welrizo.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.hm.app.sdk.qr.CaptureActivity;
import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.account.Steps;
import com.welrizo.personal.MeTestCase;
import com.welrizo.ui.activity.main.MainTabActivity;
import com.welrizo.ui.activity.personal.PersonInfoActivity;
import com.welrizo.ui.activity.personal.payservice.BagServiceActivity;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.PayApi;
import standin.UserRecord;

/**
 * Paid consultation from someone's profile: refused when they turned it off; without money the
 * pay dialog leads to the recharge dialog and the wallet screen; paid from the wallet a chat opens
 * or a call is dialled, and a paid (or free) one opens at once.
 */
public class ConsultTest extends MeTestCase {

	/** Someone online who charges for chat and phone consultations. */
	static UserRecord zhao() {
		// The chat price 5 and phone price 8 are the numbers the pay dialogs show as tv_price
		// below; the returned record lets each test change fields such as acceptChat or phonePrice
		// before the profile loads.
		UserRecord z = createUser("13900000041", "secret9");
		z.personalName = "赵工";
		z.chatPrice = 5;
		z.phonePrice = 8;
		store().login(z);
		return z;
	}

	/** From the "Me" tab: scanning the person's card opens their profile. */
	static Activity profileOf(UserRecord u) {
		MainTabActivity main = meTab();
		Screen.click(main, R.id.layout_scan);
		Intent scan = Steps.started(CaptureActivity.class);
		// The camera is never run: the tab is handed the scanner's result directly, a link whose
		// tail after "_welrizo_" is the person's personalId.
		shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("handleDecode", "http://download.example/app?_welrizo_" + u.personalId));
		Activity profile = next(PersonInfoActivity.class);
		// The name appears only once the profile has loaded, so callers can tap its rows as soon
		// as this returns.
		waitUntil("the profile", () -> shows(profile, u.personalName));
		return profile;
	}

	@Test
	public void turnedOffIsRefused() {
		UserRecord zhao = zhao();
		// Set after zhao() but before profileOf, so the profile loads with the chat service turned
		// off.
		zhao.acceptChat = 0;
		Activity profile = profileOf(zhao);
		Screen.click(profile, R.id.rl_call_chart);
		Screen.waitForToast("对方已经关闭在线咨询服务");
		// The refusal leaves no pay call in the store.
		assertTrue(store().state(PayApi.Pay.class).calls.isEmpty());
	}

	@Test
	public void withoutMoneyTheRechargeDialogLeadsToTheWallet() {
		Activity profile = profileOf(zhao());
		Screen.click(profile, R.id.rl_call_chart);
		waitUntil("the pay dialog", () -> dialogShows("确认支付"));
		View pay = Screen.dialog();
		// tv_price is chatPrice 5 and tv_money the wallet, 0 since nothing was funded; 0 is less
		// than 5, so confirming opens the recharge dialog instead of paying.
		assertEquals("5", text(pay.findViewById(R.id.tv_price)));
		assertEquals("0", text(pay.findViewById(R.id.tv_money)));
		Screen.clickText(pay, "确认支付");
		View recharge = Screen.dialog();
		assertTrue(dialogShows("账户余额不足，请先充值"));
		Screen.clickText(recharge, "前往充值");
		Activity bag = next(BagServiceActivity.class);
		// The shortfall is the price minus the balance: 5 - 0 = 5.
		assertEquals("本次支付还差：5元", text(bag, R.id.tv_diff));
		waitUntil("the balance", () -> "余额：0元".equals(text(bag, R.id.tv_wallet)));
		// Neither dialog nor the wallet screen sent a pay call.
		assertTrue(store().state(PayApi.Pay.class).calls.isEmpty());
	}

	@Test
	public void paidChatOpensTheChatOnceAndForAll() {
		UserRecord zhao = zhao();
		me().wallet = 10;
		Activity profile = profileOf(zhao);
		Screen.click(profile, R.id.rl_call_chart);
		waitUntil("the pay dialog", () -> dialogShows("确认支付"));
		Screen.clickText(Screen.dialog(), "确认支付");
		Screen.waitForToast("支付成功");
		// 10 in the wallet minus the chat price 5 leaves 5.0.
		assertEquals(5.0, me().wallet, 0);
		assertEquals(zhao.mobile, chat().getStringExtra("recipients"));
		// paid: the next time the chat opens at once, for nothing more
		Screen.click(profile, R.id.rl_call_chart);
		// No pay dialog appears this time, so the test waits on the next started activity instead;
		// chat() below consumes that intent.
		waitUntil("the chat", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(zhao.mobile, chat().getStringExtra("recipients"));
		// The second opening left the wallet at 5.0, so nothing was charged again.
		assertEquals(5.0, me().wallet, 0);
	}

	@Test
	public void paidCallIsDialled() {
		UserRecord zhao = zhao();
		me().wallet = 10;
		Activity profile = profileOf(zhao);
		Screen.click(profile, R.id.rl_call_phone);
		waitUntil("the pay dialog", () -> dialogShows("确认支付"));
		// The phone price is 8, so the wallet of 10 is left with 2.0 after paying.
		assertEquals("8", text(Screen.dialog().findViewById(R.id.tv_price)));
		Screen.clickText(Screen.dialog(), "确认支付");
		Screen.waitForToast("支付成功");
		assertEquals(2.0, me().wallet, 0);
		// After payment a confirmation dialog comes first; "确定" is what starts the dial intent.
		Screen.clickText(Screen.dialog(), "确定");
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + zhao.mobile, dial.getDataString());
	}

	@Test
	public void freeCallNeedsNoMoney() {
		UserRecord zhao = zhao();
		// With a phone price of 0 the pay dialog is skipped and the call sheet "拨打电话？" opens, even
		// though the wallet is empty.
		zhao.phonePrice = 0;
		Activity profile = profileOf(zhao);
		Screen.click(profile, R.id.rl_call_phone);
		waitUntil("the call sheet", () -> dialogShows("拨打电话？"));
		Screen.clickText(Screen.dialog(), "确定");
		assertEquals("tel:" + zhao.mobile, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	/**
	 * Takes the next started intent off the queue, so each call consumes one, and checks that it
	 * opens ChattingActivity.
	 */
	private static Intent chat() {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChattingActivity.class.getName(), i.getComponent().getClassName());
		return i;
	}
}
