/*
 * Opens the plus tab's shade on the main screen, and checks that each shortcut starts its screen
 * while the pager stays on the home page. It also checks that tapping the bottom area or pressing
 * back hides the shade without finishing the activity. openMenu() must run before each shortcut
 * test, since it asserts that the shade is visible.
 */
package com.welrizo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.welrizo.AppTestCase;
import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.account.Steps;
import com.welrizo.ui.activity.active.ActivePostActivity;
import com.welrizo.ui.activity.demand.ReleaseBuyActivity;
import com.welrizo.ui.activity.inquiry.InquiryAddActivity;
import com.welrizo.ui.activity.main.MainTabActivity;
import com.welrizo.ui.activity.personal.business.BusinessPersonAddProvideActivity;

import org.junit.Test;

/** The "+" tab: shortcuts to post to the feed, offer supply, ask to buy, start an inquiry. */
public class PlusMenuTest extends AppTestCase {

	private static View openMenu(MainTabActivity main) {
		View plus = main.findViewById(R.id.rb_3rd);
		// The plus tab is opened with raw down and up events at 0,0 instead of a click.
		plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		View shade = main.findViewById(R.id.layout_shade);
		// The shade is returned visible, so callers start from an open menu.
		assertEquals(View.VISIBLE, shade.getVisibility());
		return shade;
	}

	@Test
	public void eachShortcutOpensItsScreen() {
		Steps.savedUser("13800000014", "郑工");
		MainTabActivity main = (MainTabActivity) Steps.startApp();
		openMenu(main);
		// The four shortcuts are clicked one after another after a single openMenu, and each start
		// is checked at once.
		Screen.click(main, R.id.layout_dongtai);
		assertTrue(Steps.started(ActivePostActivity.class).getBooleanExtra("goDetail", false));
		Screen.click(main, R.id.layout_gongying);
		Steps.started(BusinessPersonAddProvideActivity.class);
		Screen.click(main, R.id.layout_caigou);
		Steps.started(ReleaseBuyActivity.class);
		Screen.click(main, R.id.layout_xunjia);
		Steps.started(InquiryAddActivity.class);
		// the page underneath stays the one shown before
		assertEquals(0, main.viewPager.getCurrentItem());
	}

	@Test
	public void bottomOrBackClosesMenu() {
		Steps.savedUser("13800000014", "郑工");
		MainTabActivity main = (MainTabActivity) Steps.startApp();
		openMenu(main);
		// Tapping the area below the shortcuts hides the shade again.
		Screen.click(main, R.id.layout_bottom);
		assertEquals(View.GONE, main.findViewById(R.id.layout_shade).getVisibility());
		openMenu(main);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, main.findViewById(R.id.layout_shade).getVisibility());
		// Back is used up by closing the menu, so the activity stays open.
		assertFalse(main.isFinishing());
	}
}
