/*
 * Drives the reset flow on ForgetActivity, opened from the login screen. askCode asks for a code,
 * typeCode waits for it and copies it from the server store, and the tests then set a new password
 * and try logging in. The server's stored hash is checked directly, so a refused reset is seen to
 * leave it unchanged.
 */
package com.welrizo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.hm.app.sdk.tool.MD5Tool;
import com.welrizo.AppTestCase;
import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.ui.activity.login.ForgetActivity;
import com.welrizo.ui.activity.login.LoginActivity;
import com.welrizo.ui.activity.main.MainTabActivity;

import org.junit.Test;

/** A forgotten password is reset with a code sent to the phone. */
public class ForgetTest extends AppTestCase {

	static final String PHONE = "13800000004";

	private static ForgetActivity askCode(LoginActivity login, String phone) {
		Screen.click(login, R.id.tv_login_forget);
		ForgetActivity forget = Screen.next(ForgetActivity.class);
		Screen.type(forget, R.id.ed_phone, phone);
		Screen.click(forget, R.id.tv_check);
		return forget;
	}

	/** Types the code that the server sent, once its reply has come; the app leaves the field empty. */
	private static void typeCode(ForgetActivity forget) {
		// The check button turning disabled is taken as the sign that the server replied.
		waitUntil("the code sent", () -> !forget.findViewById(R.id.tv_check).isEnabled());
		assertEquals("", ((TextView) forget.findViewById(R.id.ed_check)).getText().toString());
		// The code is read from the store, as a phone would receive it.
		Screen.type(forget, R.id.ed_check, store().code(PHONE));
	}

	@Test
	public void newPasswordLogsInAndOldOneNoLonger() {
		createUser(PHONE, "oldpass");
		LoginActivity login = (LoginActivity) Steps.startApp();
		ForgetActivity forget = askCode(login, PHONE);
		typeCode(forget);
		Screen.type(forget, R.id.ed_pwd, "newpass");
		Screen.type(forget, R.id.ed_repwd, "newpass");
		Screen.click(forget, R.id.tv_next);
		// The screen finishing is taken as a reset the server accepted.
		waitUntil("password reset", () -> forget.isFinishing());
		assertEquals(MD5Tool.stringMD5("newpass"), store().userByMobile(PHONE).pwd);
		// Hands ForgetActivity's result back to the login screen, which then shows the phone.
		Steps.returnResult(forget, login);
		assertEquals(PHONE, ((TextView) login.findViewById(R.id.ed_login_user)).getText().toString());

		Screen.type(login, R.id.ed_login_pwd, "oldpass");
		Screen.click(login, R.id.tv_login_login);
		Screen.waitForToast("密码错误");
		Screen.type(login, R.id.ed_login_pwd, "newpass");
		Screen.click(login, R.id.tv_login_login);
		Screen.next(MainTabActivity.class);
	}

	@Test
	public void unknownPhoneAndUnequalPasswordsAreRefused() {
		ForgetActivity forget = askCode((LoginActivity) Steps.startApp(), PHONE);
		Screen.waitForToast("该手机号未注册");
		createUser(PHONE, "oldpass");
		// The same screen asks again now that the phone is registered.
		Screen.click(forget, R.id.tv_check);
		typeCode(forget);
		Screen.type(forget, R.id.ed_pwd, "newpass");
		Screen.type(forget, R.id.ed_repwd, "newpas5");
		Screen.click(forget, R.id.tv_next);
		Screen.waitForToast("两次密码不一致");
		// Unequal passwords keep the screen open and leave the stored hash as it was.
		assertFalse(forget.isFinishing());
		assertTrue(MD5Tool.stringMD5("oldpass").equals(store().userByMobile(PHONE).pwd));
	}
}
