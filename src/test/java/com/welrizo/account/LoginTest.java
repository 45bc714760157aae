/*
 * Drives the login screen by typing a phone and a password and tapping the login button, then
 * checks the outcome in the app's statics, its saved user and the server records held in store().
 * Each test creates its account on the server first, except the server-choice test, which needs
 * none.
 */
package com.welrizo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.SharedPreferencesTool;
import com.welrizo.AppTestCase;
import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.android.app.HMApp;
import com.welrizo.comm.uitl.PathUtil;
import com.welrizo.database.biz.DaoService;
import com.welrizo.ui.activity.login.LoginActivity;
import com.welrizo.ui.activity.main.MainTabActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Logging in with phone and password on the login screen. */
public class LoginTest extends AppTestCase {

	static final String PHONE = "13800000002";

	/**
	 * Starts the app with no saved user, so Steps.startApp yields the login screen (the cast fails
	 * otherwise), and submits both fields; waiting for the tap's result is left to the caller.
	 */
	private static LoginActivity logIn(String phone, String pwd) {
		LoginActivity login = (LoginActivity) Steps.startApp();
		Screen.type(login, R.id.ed_login_user, phone);
		Screen.type(login, R.id.ed_login_pwd, pwd);
		Screen.click(login, R.id.tv_login_login);
		return login;
	}

	@Test
	public void logInOpensMainScreenAndSavesUser() {
		createUser(PHONE, "secret2");
		LoginActivity login = logIn(PHONE, "secret2");
		Screen.next(MainTabActivity.class);
		waitUntil("the login screen to close", login::isFinishing);
		// The session the server issued on login must be the one the app now holds in HMApp.USER.
		assertEquals(store().userByMobile(PHONE).sessionId, HMApp.USER.sessionId);
		assertEquals(PHONE, DaoService.findUser().loginName);
	}

	@Test
	public void wrongPasswordShowsServerMessageAndStays() {
		createUser(PHONE, "secret2");
		LoginActivity login = logIn(PHONE, "wrong22");
		Screen.waitForToast("密码错误");
		assertFalse(login.isFinishing());
		assertNull(DaoService.findUser());
	}

	@Test
	public void badFieldsAreCaughtBeforeSending() {
		createUser(PHONE, "secret2");
		// An empty phone is refused with a toast before any request; the phone is then refilled
		// and the password emptied, to check the separate 6-to-20 length rule.
		LoginActivity login = logIn("", "secret2");
		assertEquals("手机号不正确！", Screen.toast());
		Screen.type(login, R.id.ed_login_user, PHONE);
		Screen.type(login, R.id.ed_login_pwd, "");
		Screen.click(login, R.id.tv_login_login);
		assertEquals("密码为6-20位字符", Screen.toast());
		// Half a second lets any request that slipped through reach the server; a null sessionId
		// there shows that no login took place.
		idleFor(500);
		assertNull(store().userByMobile(PHONE).sessionId);
	}

	@Test
	public void debugServerChoiceStoresTheHost() {
		// A phone field holding the current hour and minute (HHmm) makes the login button open a
		// list of servers instead of sending.
		LoginActivity login = logIn(new SimpleDateFormat("HHmm").format(new Date()), "");
		try {
			Screen.clickText(Screen.dialog(), "172.16.20.220-内网测试");
			assertEquals("http://172.16.20.220:", SharedPreferencesTool.getSharedPreferences(login, PathUtil.SP_SWITCH_IP, ""));
			assertTrue(HttpServicePath.LOGIN.startsWith("http://172.16.20.220:9095/"));
		} finally {
			// back to the stand-in at once: no request may go to the host the list names
			HttpServicePath.changeServer(STAND_IN);
		}
	}
}
