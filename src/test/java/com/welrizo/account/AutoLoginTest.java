/*
 * Checks the start path with a saved user. A matching hash lands on the main tabs with the
 * server's session; a changed hash lands on the login screen with a toast and the phone kept.
 */
package com.welrizo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.hm.app.sdk.tool.MD5Tool;
import com.welrizo.AppTestCase;
import com.welrizo.Screen;
import com.welrizo.android.app.HMApp;
import com.welrizo.comm.tool.MaterialTypeTool;
import com.welrizo.database.biz.DaoService;
import com.welrizo.database.table.User;
import com.welrizo.ui.activity.login.LoginActivity;
import com.welrizo.ui.activity.main.MainTabActivity;

import org.junit.Test;

/** At start the app loads the material types and logs a saved user in again. */
public class AutoLoginTest extends AppTestCase {

	@Test
	public void savedUserLandsOnMainScreen() {
		// Cleared first, so the size check below proves the types were loaded during this start.
		MaterialTypeTool.types = null;
		DaoService.saveUser(loginUser("13800000001", "secret1"));
		Activity main = Steps.startApp();
		assertTrue(main instanceof MainTabActivity);
		assertEquals(store().userByMobile("13800000001").sessionId, HMApp.USER.sessionId);
		assertEquals(MD5Tool.stringMD5("secret1"), HMApp.USER.pwd);
		assertEquals(29, MaterialTypeTool.types.size());
	}

	@Test
	public void wrongSavedPasswordLandsOnLogin() {
		User saved = loginUser("13800000001", "secret1");
		// The server keeps the hash of secret1, so the saved hash no longer matches.
		saved.pwd = MD5Tool.stringMD5("changed");
		DaoService.saveUser(saved);
		Activity login = Steps.startApp();
		assertTrue(login instanceof LoginActivity);
		// Screen.toast reads a tip's message too, so either kind is matched.
		assertEquals("密码错误", Screen.toast());
		// the saved phone is filled in for the next try
		assertTrue(Screen.texts(login).contains("13800000001"));
	}
}
