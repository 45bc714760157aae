/*
 * Starts the app as a saved user and checks the home page. It checks the people counts built from
 * follows set on the store, and the post counts, which are compared with MainApi.statis for the
 * same user. It checks that the two-page banner opens its url, and that each entry starts its
 * screen with the extras asserted. Steps.started is checked right after each click, in click
 * order.
 */
package com.welrizo.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.welrizo.AppTestCase;
import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.account.Steps;
import com.welrizo.comm.uitl.EnumUtil;
import com.welrizo.ui.activity.active.ActiveListActivity;
import com.welrizo.ui.activity.base.WebActivity;
import com.welrizo.ui.activity.demand.DemandActivity;
import com.welrizo.ui.activity.demand.MaterialListActivity;
import com.welrizo.ui.activity.demand.SupplierListActivity;
import com.welrizo.ui.activity.main.MainTabActivity;
import com.welrizo.ui.activity.personal.seting.UserFeedbackActivity;
import com.welrizo.ui.activity.search.SearchActivity;
import com.welrizo.ui.activity.supplier.RenMaiFragment;

import org.junit.Test;

import java.util.Map;

import standin.Follows;
import standin.MainApi;
import standin.UserRecord;

/** The home page: counts from the server and its entries to the other screens. */
public class HomeTest extends AppTestCase {

	static final String PHONE = "13800000013";

	@Test
	public void homeShowsCounts() {
		UserRecord me = Steps.savedUser(PHONE, "吴工");
		UserRecord a = createUser("13900000001", "secret9"), b = createUser("13900000002", "secret9");
		Follows follows = store().state(Follows.class);
		// Three follows, each toggled once: the user follows a, and a and b follow the user. That
		// matches the 1, 2 and 1 asserted below: one followed, two followers and one mutual pair.
		follows.toggle(store(), me.personalId, a.personalId);
		follows.toggle(store(), a.personalId, me.personalId);
		follows.toggle(store(), b.personalId, me.personalId);
		MainTabActivity main = (MainTabActivity) Steps.startApp();
		// Only the first count is waited for; the three after it are asserted at once.
		waitUntil("the counts", () -> "3 人".equals(RenMaiFragment.tv_newrenmai.getText().toString()));
		assertEquals("1 人", RenMaiFragment.tv_my_watch_count.getText().toString());
		assertEquals("2 人", RenMaiFragment.tv_my_follow_count.getText().toString());
		assertEquals("1 人", RenMaiFragment.tv_my_friend_count.getText().toString());
		// the posts' counts, as the areas that keep the posts count them
		Map<String, Object> statis = MainApi.statis(store(), me);
		// Views and count keys pair by index, not by name: tv_newMarket shows sctCount and
		// tv_newUser shows marketCount. A key missing from statis makes toString throw.
		int[] views = { R.id.tv_newMarket, R.id.tv_newRefer, R.id.tv_newUser, R.id.tv_newExpert };
		String[] counts = { "sctCount", "referCount", "marketCount", "demandCount" };
		for (int k = 0; k < views.length; k++)
			assertEquals(statis.get(counts[k]).toString(), ((TextView) main.findViewById(views[k])).getText().toString());
	}

	/** The banner's two pages (data.json "banners"), their pictures served; a tap opens the page's url. */
	@Test
	public void bannerOpensItsPage() {
		Steps.savedUser(PHONE, "吴工");
		MainTabActivity main = (MainTabActivity) Steps.startApp();
		waitUntil("the banner", () -> main.findViewById(R.id.ad_viewpager) != null);
		ViewPager pager = (ViewPager) main.findViewById(R.id.ad_viewpager);
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_slide_view).getVisibility());
		assertEquals(2, pager.getAdapter().getCount());
		// false skips the scroll animation. The child at index 1 is then taken to be the second
		// page's ImageView.
		pager.setCurrentItem(1, false);
		ImageView page = (ImageView) pager.getChildAt(1);
		// The picture arrives after the pager shows, so the click waits until a bitmap is set.
		waitUntil("the picture", () -> page.getDrawable() instanceof BitmapDrawable);
		Screen.click(page);
		assertEquals("http://ad.example/2.html", Steps.started(WebActivity.class).getStringExtra("args_url"));
	}

	@Test
	public void entriesOpenTheirScreens() {
		Steps.savedUser(PHONE, "吴工");
		MainTabActivity main = (MainTabActivity) Steps.startApp();
		// The spaces around the text check that the search screen receives it trimmed.
		Screen.type(main, R.id.ed_comment, " 防水卷材 ");
		Screen.click(main, R.id.iv_search);
		Intent i = Steps.started(SearchActivity.class);
		assertEquals("防水卷材", i.getStringExtra("key"));
		assertEquals(1, i.getIntExtra("type", 0));

		Screen.click(main, R.id.rl_jc);
		assertEquals("1", Steps.started(DemandActivity.class).getStringExtra("args_type"));
		Screen.click(main, R.id.rl_sc);
		assertEquals("2", Steps.started(DemandActivity.class).getStringExtra("args_type"));
		Screen.click(main, R.id.rl_zx);
		assertEquals("2", Steps.started(SupplierListActivity.class).getStringExtra("args_query_type"));
		Screen.click(main, R.id.rl_sq);
		assertEquals("商圈", Steps.started(ActiveListActivity.class).getStringExtra("args_title"));
		Screen.click(main, R.id.tv_fankui);
		Steps.started(UserFeedbackActivity.class);

		int[] rows = { R.id.ll_newMarket, R.id.ll_newRefer, R.id.ll_newUser, R.id.ll_newExpert };
		String[] types = { "5", "1", "2", "7" };
		EnumUtil.Query[] queries = { EnumUtil.Query.Sct, EnumUtil.Query.Refer, EnumUtil.Query.Market, EnumUtil.Query.Inquiry };
		// Each row is clicked and checked in turn: types 5, 1, 2 and 7 with their queries, all on
		// the QUERY_LAST url.
		for (int k = 0; k < rows.length; k++) {
			Screen.click(main, rows[k]);
			i = Steps.started(MaterialListActivity.class);
			assertEquals(types[k], i.getStringExtra("args_type"));
			assertEquals(HttpServicePath.QUERY_LAST, i.getStringExtra("args_url"));
			assertEquals(queries[k], i.getSerializableExtra("args_query"));
		}
	}
}
