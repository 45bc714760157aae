/*
 * Walks registration from the login screen's register link through PhoneActivity and CodeActivity,
 * reading the verification code the server generated from store(). It then fills in the business
 * card on CompleteActivity and its direction picker. phoneScreen and codeScreen are chained: each
 * leaves the app on the next screen for the test to pick up with Screen.next.
 */
package com.welrizo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.welrizo.AppTestCase;
import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.android.app.HMApp;
import com.welrizo.database.biz.DaoService;
import com.welrizo.ui.activity.base.DirectionActivity;
import com.welrizo.ui.activity.login.CodeActivity;
import com.welrizo.ui.activity.login.CompleteActivity;
import com.welrizo.ui.activity.login.LoginActivity;
import com.welrizo.ui.activity.login.PhoneActivity;
import com.welrizo.ui.activity.main.MainTabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.UserRecord;

/** Registering a new account: phone, code and password, business card, then the main screen. */
public class RegisterTest extends AppTestCase {

	static final String PHONE = "13800000003";

	private static PhoneActivity phoneScreen(LoginActivity login) {
		Screen.click(login, R.id.tv_login_register);
		PhoneActivity phone = Screen.next(PhoneActivity.class);
		Screen.type(phone, R.id.ed_phone, PHONE);
		Screen.click(phone, R.id.tv_next);
		return phone;
	}

	/** Registers with the code the server sent, or with another one. */
	private static CodeActivity codeScreen(boolean rightCode) {
		phoneScreen((LoginActivity) Steps.startApp());
		CodeActivity screen = Screen.next(CodeActivity.class);
		String code = store().code(PHONE);
		// The wrong code is derived from the right one so that the two never match: if the
		// server's code is 0000, 1111 is typed, otherwise 0000.
		Screen.type(screen, R.id.ed_check, rightCode ? code : code.equals("0000") ? "1111" : "0000");
		Screen.type(screen, R.id.ed_pwd, "secret3");
		Screen.click(screen, R.id.tv_next);
		return screen;
	}

	@Test
	public void registerLeadsToMainScreen() {
		codeScreen(true);
		CompleteActivity card = Screen.next(CompleteActivity.class);
		assertEquals(PHONE, DaoService.findUser().loginName);
		Screen.type(card, R.id.ed_name, "王工");
		Screen.type(card, R.id.ed_company, "远洋建材");
		Screen.click(card, R.id.rl_type);
		DirectionActivity direction = Screen.next(DirectionActivity.class);
		waitUntil("directions", () -> direction.findViewById(R.id.listView) != null);
		Screen.clickText(direction.getWindow().getDecorView(), "技术");
		Screen.click(direction, R.id.tv_title_right);
		// DirectionActivity has finished with its result; handing that result to the card screen
		// here makes the card carry the picked direction when it is submitted.
		Steps.returnResult(direction, card);
		Screen.click(card, R.id.tv_next);
		waitUntil("card saved", () -> "王工".equals(HMApp.USER.personalName));
		// Five seconds of idling let the card screen's remaining steps run before the main screen
		// is expected.
		idleFor(5000);
		Screen.next(MainTabActivity.class);
		UserRecord u = store().userByMobile(PHONE);
		assertEquals("远洋建材", u.company);
		// The pick of 技术 in the list is checked through the direction id the server saved.
		assertEquals("102", u.jobDirection.id);
	}

	@Test
	public void wrongCodeIsRefused() {
		CodeActivity screen = codeScreen(false);
		Screen.waitForToast("验证码错误");
		assertFalse(screen.isFinishing());
		assertNull(store().userByMobile(PHONE));
	}

	@Test
	public void registeredPhoneIsSentToLogin() {
		createUser(PHONE, "secret3");
		LoginActivity login = (LoginActivity) Steps.startApp();
		PhoneActivity phone = phoneScreen(login);
		// The dialog appears only after the server answers that the phone is taken, so the wait
		// checks both that a dialog exists and that it offers 去登录.
		waitUntil("the go-login dialog", () -> ShadowDialog.getLatestDialog() != null && Screen.shows(Screen.dialog(), "去登录"));
		Screen.clickText(Screen.dialog(), "去登录");
		assertTrue(phone.isFinishing());
		Steps.returnResult(phone, login);
		assertEquals(PHONE, ((TextView) login.findViewById(R.id.ed_login_user)).getText().toString());
	}
}
