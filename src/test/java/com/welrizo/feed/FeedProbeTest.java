package com.welrizo.feed;

import android.widget.ListView;
import com.hm.app.sdk.view.pullrefresh.PullToRefreshListView;
import com.welrizo.R;
import com.welrizo.ui.activity.active.ActiveListActivity;
import org.junit.Test;
import standin.UserRecord;

public class FeedProbeTest extends FeedTestCase {
	@Test
	public void go() throws Exception {
		UserRecord b = person("13900000001", "李四");
		for (int i = 0; i < 12; i++) post(b, "帖子" + i);
		click(start(), R.id.rl_sq);
		ActiveListActivity feed = next(ActiveListActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) feed.findViewById(R.id.listView);
		ListView list = pull.getRefreshableView();
		System.out.println("PROBE before");
		waitUntil("rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 5);
		System.out.println("PROBE loaded " + list.getCount() + " h=" + list.getHeight() + " last=" + list.getLastVisiblePosition() + " need=" + pull.isNeedToLoadOnBottom());
		list.setSelection(list.getCount() - 2);
		idleFor(100);
		System.out.println("PROBE after " + list.getCount() + " h=" + list.getHeight() + " first=" + list.getFirstVisiblePosition() + " last=" + list.getLastVisiblePosition() + " need=" + pull.isNeedToLoadOnBottom());
		idleFor(1000);
	}
}
