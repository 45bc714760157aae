/*
 * Checks the list screens reached from the home page: the latest information prices, the latest
 * purchase requests, and the collections list switched by kind through a popup in the title. The
 * test seeds the server before start() by adding a request and making three collect calls through
 * post() with the user's session, so the lists loaded at launch already hold them. pick() drives
 * the popup that MaterialListActivity opens from its title button.
 */
package com.welrizo.price;

import static com.welrizo.Screen.click;
import static com.welrizo.Screen.clickText;
import static com.welrizo.Screen.next;
import static com.welrizo.Screen.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.ui.activity.demand.DemandActivity;
import com.welrizo.ui.activity.demand.GoodsDetailActivity;
import com.welrizo.ui.activity.demand.MaterialListActivity;
import com.welrizo.ui.activity.demand.ReleaseBuyListActivity;
import com.welrizo.ui.activity.main.MainTabActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.Market;

/** Lists by address: the home page's latest lists, 我的收藏 by kind, and purchase requests of a kind. */
public class PriceListTest extends PriceTestCase {

	/** Job: latest information prices and requests from the home page, and the collections by kind. */
	@Test
	public void latestListsAndCollections() throws Exception {
		Market.Demand posted = new Market.Demand();
		posted.title = "求购岩棉板300立方米";
		posted.materialType = "030201";
		// Adding through market().add makes this the newest request, which the order check on the
		// requests list relies on.
		market().add(store(), posted);
		// Collecting through the API instead of the screens gives one collected record per kind
		// before the app starts.
		post("/201501/welrizo/service/material/collectReferPrice.action", Collections.singletonMap("priceId", "r8"));
		post("/201501/welrizo/service/material/collectSctPrice.action", Collections.singletonMap("priceId", "s3"));
		post("/201501/welrizo/service/material/collectDemand.action", Collections.singletonMap("demandId", "d2"));
		MainTabActivity home = start();

		click(home, R.id.ll_newRefer);
		MaterialListActivity latest = next(MaterialListActivity.class);
		waitForText(latest, "查看价格");
		clickText(latest.getWindow().getDecorView(), "更多");
		Intent more = shadowOf(latest).getNextStartedActivity();
		assertEquals(DemandActivity.class.getName(), more.getComponent().getClassName());
		// The 更多 link must open DemandActivity with jump type 2; 0 is only the default passed to
		// getIntExtra, so a missing extra also fails.
		assertEquals(2, more.getIntExtra(DemandActivity.ARGS_JUMP_TYPE, 0));

		click(home, R.id.ll_newExpert);
		MaterialListActivity requests = next(MaterialListActivity.class);
		waitForText(requests, "求购岩棉板300立方米");
		// indexOf compares screen positions, so the newly posted request must be listed before the
		// older one.
		assertTrue(Screen.texts(requests).indexOf("求购岩棉板300立方米") < Screen.texts(requests).indexOf("求购SBS防水卷材2000平方米"));

		click(home, R.id.ll_collection);
		MaterialListActivity mine = next(MaterialListActivity.class);
		waitForText(mine, "乳胶漆");
		// Position 1 is 市场价, so s3's price shows; position 3 is 求购, which also sets the title
		// label checked below.
		pick(mine, 1);
		waitForText(mine, "2580元/吨");
		pick(mine, 3);
		waitForText(mine, "求购螺纹钢50吨");
		assertEquals("求购收藏", ((android.widget.TextView) mine.findViewById(R.id.tv_title_label)).getText().toString());
	}

	/** Picks an entry of the title's collection-type list (信息价, 市场价, 供应, 求购). */
	private static void pick(MaterialListActivity a, int pos) {
		click(a, R.id.iv_title_right);
		// The popup is taken as the latest one the shadow application recorded, so it must be
		// opened just before.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((AdapterView<?>) p.getContentView().findViewById(R.id.listview)).performItemClick(null, pos, pos);
		// idleFor lets the list reload for the chosen kind before callers wait for its rows.
		idleFor(10);
	}

	/** Job: the purchase requests of a supply offer's kind (ReleaseBuyListActivity). */
	@Test
	public void purchaseRequestsOfAKind() {
		DemandActivity d = openPrices(R.id.rl_sc, "HRB400 Φ22 现货");
		clickText(d.getWindow().getDecorView(), "HRB400 Φ22 现货");
		GoodsDetailActivity g = next(GoodsDetailActivity.class);
		waitForText(g, "同类求购信息条数");
		// The offer's same-kind count covers purchase requests of its kind, and exactly one
		// matches.
		assertEquals("1", ((android.widget.TextView) g.findViewById(R.id.tv_sameInfoCount)).getText().toString());
		click(g, R.id.rl_sameInfo);
		ReleaseBuyListActivity l = next(ReleaseBuyListActivity.class);
		waitForText(l, "求购螺纹钢50吨");
		// The list holds only requests of the offer's kind, so the waterproofing request stays
		// out.
		assertFalse(Screen.texts(l).contains("求购SBS防水卷材2000平方米"));
	}
}
