/*
 * Walks a first start end to end. The guide flag is left unset, so after the delayed start the
 * guide appears; the test then jumps the pager to its last page and clicks the pager's last child
 * to reach the next screen. show writes each screen's PNG and prints its texts.
 */
package com.welrizo;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.welrizo.ui.activity.logo.LogoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start: Robolectric is the host that creates HMApp from the manifest and launches the
 * launcher LogoActivity; its delayed start runs, and each screen it lands on is printed with its
 * texts and saved as a PNG under target/screens. A first start shows the guide; tapping through
 * the guide leads to the login screen. Run: mvn test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestCase {

	@Test
	public void start() throws Exception {
		Robolectric.buildActivity(LogoActivity.class).setup();
		// 1500 ms of app time covers the delayed start; launchApp uses 1100.
		idleFor(1500);
		Activity guide = show(Screen.next());
		// the guide's last page leads on to the login screen
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		// false skips the smooth scroll, so the page is set at once.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		idleFor(100);
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		show(Screen.next());
	}

	private static Activity show(Activity a) throws Exception {
		File png = Screen.png(a, new File("target/screens/" + a.getClass().getSimpleName() + ".png"));
		System.out.println("screen: " + a.getClass().getName() + " " + Screen.texts(a) + " -> " + png);
		return a;
	}
}
