package com.welrizo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.SharedPreferencesTool;
import com.welrizo.AppTestCase;
import com.welrizo.R;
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

	private static LoginActivity logIn(String phone, String pwd) {
		LoginActivity login = (LoginActivity) Steps.startApp();
		Steps.type(login, R.id.ed_login_user, phone);
		Steps.type(login, R.id.ed_login_pwd, pwd);
		Steps.click(login, R.id.tv_login_login);
		return login;
	}

	@Test
	public void logInOpensMainScreenAndSavesUser() {
		createUser(PHONE, "secret2");
		LoginActivity login = logIn(PHONE, "secret2");
		Steps.next(MainTabActivity.class);
		waitUntil("the login screen to close", login::isFinishing);
		assertEquals(store().userByMobile(PHONE).sessionId, HMApp.USER.sessionId);
		assertEquals(PHONE, DaoService.findUser().loginName);
	}

	@Test
	public void wrongPasswordShowsServerMessageAndStays() {
		createUser(PHONE, "secret2");
		LoginActivity login = logIn(PHONE, "wrong22");
		Steps.waitForToast("密码错误");
		assertFalse(login.isFinishing());
		assertNull(DaoService.findUser());
	}

	@Test
	public void badFieldsAreCaughtBeforeSending() {
		createUser(PHONE, "secret2");
		LoginActivity login = logIn("", "secret2");
		assertEquals("手机号不正确！", Steps.toast());
		Steps.type(login, R.id.ed_login_user, PHONE);
		Steps.type(login, R.id.ed_login_pwd, "");
		Steps.click(login, R.id.tv_login_login);
		assertEquals("密码为6-20位字符", Steps.toast());
		idleFor(500);
		assertNull(store().userByMobile(PHONE).sessionId);
	}

	@Test
	public void debugServerChoiceStoresTheHost() {
		LoginActivity login = logIn(new SimpleDateFormat("HHmm").format(new Date()), "");
		Steps.clickText(Steps.dialog(), "172.16.20.220-内网测试");
		assertEquals("http://172.16.20.220:", SharedPreferencesTool.getSharedPreferences(login, PathUtil.SP_SWITCH_IP, ""));
		assertTrue(HttpServicePath.LOGIN.startsWith("http://172.16.20.220:9095/"));
	}
}
