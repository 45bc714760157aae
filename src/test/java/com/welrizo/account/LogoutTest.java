/*
 * Checks three ways the app drops its user: HMApp.LoginOut called directly, a request answered
 * with StandInServer.EXPIRED after the server logged the same account in again, and a status-3
 * result passed to HttpResultTool.checkErrors. Each ends in backAtLogin, which expects the saved
 * user and HMApp.USER to be cleared and the launcher to route to login.
 */
package com.welrizo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welrizo.AppTestCase;
import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.android.app.HMApp;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.database.biz.DaoService;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.ui.activity.login.CompleteActivity;
import com.welrizo.ui.activity.login.LoginActivity;
import com.welrizo.ui.activity.logo.LogoActivity;
import com.welrizo.ui.activity.main.MainTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;
import standin.UserRecord;

/** Logging out, by the app's own call or because the server ended the session. */
public class LogoutTest extends AppTestCase {

	static final String PHONE = "13800000005";

	/** After a logout the launcher starts again and, with no saved user, goes to login. */
	private static void backAtLogin() {
		assertNull(DaoService.findUser());
		assertNull(HMApp.USER);
		Screen.next(LogoActivity.class);
		// One second of idling lets LogoActivity's delayed start run, so the screen it goes on to
		// has been started.
		idleFor(1000);
		Screen.next(LoginActivity.class);
	}

	@Test
	public void logOutDeletesSavedUserAndReturnsToLogin() {
		DaoService.saveUser(loginUser(PHONE, "secret5"));
		Activity main = Steps.startApp();
		HMApp.getInstance().LoginOut();
		assertTrue(main.isFinishing());
		backAtLogin();
	}

	@Test
	public void expiredSessionLogsOut() {
		UserRecord r = createUser(PHONE, "secret5");
		r.jobDirection = StandInServer.get().data().direction("101");
		DaoService.saveUser(loginUser(PHONE, "secret5"));
		Steps.startApp();
		// no name yet: the main screen asks to complete the card
		CompleteActivity card = Screen.next(CompleteActivity.class);
		// The store is shared with the server's threads, so the test changes it only while holding
		// the store's lock.
		synchronized (store()) {
			store().login(r); // logged in elsewhere: this session ends
		}
		Screen.type(card, R.id.ed_name, "李工");
		Screen.type(card, R.id.ed_company, "远洋建材");
		Screen.click(card, R.id.tv_next);
		Screen.waitForToast(StandInServer.EXPIRED);
		idleFor(1000);
		backAtLogin();
	}

	@Test
	public void status3LogsOutExceptOnLoginScreen() {
		HttpResultDomain locked = new HttpResultDomain();
		locked.status = 3;
		locked.message = "账号已锁定";
		DaoService.saveUser(loginUser(PHONE, "secret5"));
		Activity main = Steps.startApp();
		idleFor(3000); // the main screen's delayed start
		// A login screen is built beside the main one; status 3 checked against it must return
		// false and leave the saved user in place.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertFalse(HttpResultTool.checkErrors(login, locked));
		idleFor(1000);
		assertNotNull(DaoService.findUser());
		// The same result against the main screen shows the server's message and then logs out.
		assertFalse(HttpResultTool.checkErrors(main, locked));
		assertEquals("账号已锁定", Screen.toast());
		idleFor(1000);
		backAtLogin();
	}
}
