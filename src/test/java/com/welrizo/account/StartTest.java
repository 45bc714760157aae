/*
 * Starts LogoActivity as the manifest's launcher would and follows where it leads, reading the
 * first-start flag from shared preferences. The second test starts the app twice, so the second
 * start sees the flag that the first one stored.
 */
package com.welrizo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.hm.app.sdk.tool.SharedPreferencesTool;
import com.welrizo.AppTestCase;
import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.comm.uitl.PathUtil;
import com.welrizo.ui.activity.login.LoginActivity;
import com.welrizo.ui.activity.logo.LogoActivity;
import com.welrizo.ui.activity.logo.LogoSwitchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The app's start from its manifest: the guide on a first start, the login screen later. */
public class StartTest extends AppTestCase {

	private static Activity start() {
		Robolectric.buildActivity(LogoActivity.class).setup();
		// One second lets LogoActivity's delayed start run; Screen.next then launches whichever
		// screen it started.
		idleFor(1000);
		return Screen.next();
	}

	@Test
	public void firstStartShowsGuideThenLogin() {
		Activity guide = start();
		assertTrue(guide instanceof LogoSwitchActivity);
		assertFalse(SharedPreferencesTool.getSharedPreferences(guide, PathUtil.SP_GUIDE_FIRST_START, true));
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// Jumps without animation to index 2, the last of three pages, because only that page's
		// view carries a click listener.
		pager.setCurrentItem(2, false);
		idleFor(100);
		// only the last page leads on
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.hasOnClickListeners())
				page.performClick();
		}
		assertTrue(guide.isFinishing());
		assertTrue(Screen.next() instanceof LoginActivity);
	}

	@Test
	public void laterStartOpensLogin() {
		start();
		Activity login = start();
		assertTrue(login instanceof LoginActivity);
		assertTrue(Screen.texts(login).contains("注册新用户"));
	}
}
