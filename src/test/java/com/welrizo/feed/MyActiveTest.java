package com.welrizo.feed;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.hm.app.sdk.view.pullrefresh.PullToRefreshListView;
import com.welrizo.R;
import com.welrizo.ui.activity.active.MyActiveActivity;

/** Job 4: a person's posts and, on my own page, the latest. */
public class MyActiveTest extends FeedTestCase {

	/** The list of tab 0 (the person's posts) or tab 1 (latest). */
	static ListView list(MyActiveActivity a, int tab) {
		// the tag FragmentPagerAdapter gives its pages
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab);
		return ((PullToRefreshListView) f.getView().findViewById(R.id.listView)).getRefreshableView();
	}
}
