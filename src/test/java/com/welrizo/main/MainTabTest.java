/*
 * Starts the app for one saved user per test and checks the main screen. It checks that the tab
 * buttons move the pager and change the title, and that an account without a profile is sent to
 * the card screen. It checks the follow suggestions dialog and its refresh, and that a simulated
 * network fix and the push registration id reach the user's record. title() reads the shared title
 * label that every page writes to.
 */
package com.welrizo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.message.UmengRegistrar;
import com.welrizo.AppTestCase;
import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.account.Steps;
import com.welrizo.database.biz.DaoService;
import com.welrizo.ui.activity.login.CompleteActivity;
import com.welrizo.ui.activity.main.MainTabActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Follows;
import standin.UserRecord;

/** The main screen: its tabs, the card prompt, people to follow, position and push token. */
public class MainTabTest extends AppTestCase {

	static final String PHONE = "13800000012";

	private static String title(Activity main) {
		return ((TextView) main.findViewById(R.id.tv_title_label)).getText().toString();
	}

	@Test
	public void tabBarSwitchesPages() {
		Steps.savedUser(PHONE, "周工");
		MainTabActivity main = (MainTabActivity) Steps.startApp();
		assertEquals("首页", title(main));
		// rb_3rd is left out because it opens the plus menu, not a page. The pairs run 2nd to page
		// 1, 4th to 3, 5th to 4 and back to 1st to 0, in the order clicked.
		int[] tabs = { R.id.rb_2nd, R.id.rb_4th, R.id.rb_5th, R.id.rb_1st };
		int[] pages = { 1, 3, 4, 0 };
		String[] titles = { "人脉", "消息", "个人中心", "首页" };
		for (int i = 0; i < tabs.length; i++) {
			Screen.click(main, tabs[i]);
			assertEquals(pages[i], main.viewPager.getCurrentItem());
			assertEquals(titles[i], title(main));
		}
		// None of the tab clicks started another screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	@Test
	public void newUserIsAskedToCompleteCard() {
		// The saved login has no profile fields, so the start leads to the card screen instead of
		// staying on the tabs.
		DaoService.saveUser(loginUser(PHONE, "secret9"));
		Steps.startApp();
		Activity card = Screen.next(CompleteActivity.class);
		assertEquals("完善个人名片", ((TextView) card.findViewById(R.id.iv_title_label)).getText().toString());
	}

	@Test
	public void followSomeoneSuggested() {
		UserRecord me = Steps.savedUser(PHONE, "周工");
		UserRecord zhao = createUser("13900000001", "secret9");
		zhao.personalName = "赵工";
		createUser("13900000002", "secret9").personalName = "钱工";
		Steps.startApp();
		idleFor(3000);
		// The dialog is recognised by its refresh button, so an earlier dialog without that button
		// does not satisfy the wait.
		waitUntil("people to follow", () -> ShadowDialog.getLatestDialog() != null && Screen.dialog().findViewById(R.id.ll_refresh) != null);
		View dialog = Screen.dialog();
		ViewGroup rows = (ViewGroup) dialog.findViewById(R.id.layout_content);
		assertEquals(2, rows.getChildCount());
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			// Only the row showing the first other user's name gets its follow mark tapped.
			if ("赵工".equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString()))
				row.findViewById(R.id.iv_mark).performClick();
		}
		Screen.waitForToast("关注成功");
		assertTrue(store().state(Follows.class).follows(me.personalId, zhao.personalId));
		// another batch: only those not followed yet
		dialog.findViewById(R.id.ll_refresh).performClick();
		idleFor(1000);
		// After the refresh only the user not yet followed is listed, so one row remains.
		waitUntil("a new batch", () -> rows.getChildCount() == 1);
		assertEquals("钱工", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void positionAndPushTokenAreSent() {
		UserRecord me = Steps.savedUser(PHONE, "周工");
		Application app = RuntimeEnvironment.getApplication();
		// The permissions and the fix are set up before startApp, so the app can read the position
		// as it starts.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).simulateLocation(fix);
		Steps.startApp();
		// The record's lat is 0 until the app's position report reaches the store.
		waitUntil("the position sent", () -> me.lat != 0);
		// A tolerance of 1e-6 allows for the value's trip through the request.
		assertEquals(121.47, me.lon, 1e-6);
		assertEquals(UmengRegistrar.getRegistrationId(app), me.deviceToken);
	}
}
