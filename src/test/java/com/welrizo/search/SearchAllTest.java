/*
 * Tests search from the home page's box: SearchActivity's sections by kind, their more links, a
 * new search each time the shared search field changes, and SearchActiveActivity for posts. The
 * server's query action is also called directly. trader() seeds a followed expert with two posts
 * before start(), so results can include people, experts, follows and posts.
 */
package com.welrizo.search;

import static com.welrizo.Screen.click;
import static com.welrizo.Screen.next;
import static com.welrizo.Screen.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.comm.uitl.EnumUtil;
import com.welrizo.price.PriceTestCase;
import com.welrizo.ui.activity.demand.MaterialListActivity;
import com.welrizo.ui.activity.main.MainTabActivity;
import com.welrizo.ui.activity.search.SearchActiveActivity;
import com.welrizo.ui.activity.search.SearchActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import standin.FeedApi;
import standin.Follows;
import standin.UserRecord;

/** Searching everything from the home page, and the posts found. */
public class SearchAllTest extends PriceTestCase {

	/** A steel trader (an expert the user follows) with two posts. */
	static UserRecord trader() {
		UserRecord u = createUser("13900000091", "pw");
		u.personalName = "张经理";
		u.company = "上海螺纹钢贸易";
		u.specialistAuth = 3;
		// Following the trader puts the trader in the notice section of the query reply, as
		// searchRules checks.
		store().state(Follows.class).toggle(store(), me().personalId, u.personalId);
		post(u, "螺纹钢本周到货，欢迎询价");
		post(u, "H型钢现货充足");
		return u;
	}

	static void post(UserRecord u, String content) {
		FeedApi.Post p = new FeedApi.Post();
		p.content = content;
		p.type = 1;
		FeedApi.add(store(), p, u);
	}

	/** From the home page's search box to the search screen, showing its first results. */
	static SearchActivity search(String key, String shown) {
		MainTabActivity home = start();
		((EditText) home.findViewById(R.id.ed_comment)).setText(key);
		click(home, R.id.iv_search);
		SearchActivity s = next(SearchActivity.class);
		// Time is advanced before waiting, so the search started by the screen can run.
		idleFor(1500);
		waitForText(s, shown);
		return s;
	}

	/**
	 * Job: every kind holding the keyword in its section, each with its "more"; a result of market
	 * prices alone replaces the earlier rows; nothing found shows the no-result picture.
	 */
	@Test
	public void searchEverything() {
		trader();
		SearchActivity s = search("螺纹钢", "螺纹钢本周到货，欢迎询价");
		assertTrue(Screen.texts(s).containsAll(Arrays.asList("HRB400 Φ20", "HRB400 Φ16", "HRB400 Φ22 现货", "求购螺纹钢50吨", "张经理")));
		// H型钢现货充足 lacks the keyword, so the trader's other post is not found.
		assertFalse(Screen.texts(s).contains("H型钢现货充足"));
		ViewGroup sct = (ViewGroup) s.findViewById(R.id.layout_sct);
		// layout_sct holds one child per market price shown, three for 螺纹钢.
		assertEquals(3, sct.getChildCount());

		click(s, R.id.layout_sct_more);
		Intent more = shadowOf(s).getNextStartedActivity();
		assertEquals(MaterialListActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("螺纹钢", more.getStringExtra("args_key"));
		// The more link passes the keyword and Query.Sct, so the list screen repeats the search
		// for market prices only.
		assertEquals(EnumUtil.Query.Sct, more.getSerializableExtra("args_query"));

		// 3mm: one market price and nothing else
		SearchActivity.ed_search.setText("3mm");
		// The earlier rows must be gone, so the wait also checks that a request row has
		// disappeared.
		waitUntil("market prices only", () -> Screen.texts(s).contains("3mm 聚酯胎") && !Screen.texts(s).contains("求购螺纹钢50吨"));
		assertEquals(1, sct.getChildCount());
		// A result in any section keeps the no-result picture hidden.
		assertEquals(View.GONE, s.findViewById(R.id.iv_noresult).getVisibility());

		SearchActivity.ed_search.setText("不存在的材料");
		waitUntil("no result", () -> s.findViewById(R.id.iv_noresult).getVisibility() == View.VISIBLE);
		// An empty result clears the rows and hides the whole market price section.
		assertEquals(0, sct.getChildCount());
		assertEquals(View.GONE, s.findViewById(R.id.ll_sct).getVisibility());
	}

	/** Job: the posts section's "more" opens the posts search, which searches again on each edit. */
	@Test
	public void searchPosts() {
		trader();
		SearchActivity s = search("现货", "H型钢现货充足");
		click(s, R.id.layout_active_more);
		SearchActiveActivity a = next(SearchActiveActivity.class);
		waitForText(a, "H型钢现货充足");
		// The posts search shows only the post that holds 现货.
		assertFalse(Screen.texts(a).contains("螺纹钢本周到货，欢迎询价"));
		((EditText) a.findViewById(R.id.ed_search)).setText("到货");
		// Editing the field searches again and replaces the list.
		waitUntil("the other post", () -> Screen.texts(a).contains("螺纹钢本周到货，欢迎询价") && !Screen.texts(a).contains("H型钢现货充足"));
	}

	/** The stand-in's search: people by name or company, experts and follows apart, three rows a section. */
	@Test
	public void searchRules() throws Exception {
		UserRecord trader = trader();
		UserRecord other = createUser("13900000092", "pw");
		other.company = "螺纹钢加工厂";
		JsonObject data = post("/201501/welrizo/service/query/query.action", Collections.singletonMap("content", "螺纹钢")).getAsJsonObject("data");
		// refer holds three rows, the most one section returns.
		assertEquals(3, data.getAsJsonArray("refer").size());
		// personal matches by name or company, so both the trader and the processing plant count.
		assertEquals(2, data.getAsJsonArray("personal").size());
		assertEquals(1, data.getAsJsonArray("specialist").size());
		assertEquals(trader.personalId, data.getAsJsonArray("notice").get(0).getAsJsonObject().get("personalId").getAsString());
		assertEquals(1, data.getAsJsonArray("blog").size());
		assertEquals(1, data.getAsJsonArray("market").size());
		JsonObject none = post("/201501/welrizo/service/query/query.action", Collections.singletonMap("content", "张经理")).getAsJsonObject("data");
		// Searching a person's name finds no prices or posts, only that person.
		assertEquals(0, none.getAsJsonArray("refer").size() + none.getAsJsonArray("blog").size());
		assertEquals(1, none.getAsJsonArray("personal").size());
	}
}
