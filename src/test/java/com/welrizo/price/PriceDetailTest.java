/*
 * Drives the market price and purchase request detail screens end to end. Each test seeds records
 * in the server's Market state, goes from the home page through openPrices to a list, taps a row
 * and checks the detail activity that next() returns. Clicks that would start another screen are
 * checked by reading the next started Intent from the shadow instead of following it. Collect,
 * like and share only take effect after a server round trip, so they are confirmed by polling the
 * Market state or the like counter with waitUntil.
 */
package com.welrizo.price;

import static com.welrizo.Screen.click;
import static com.welrizo.Screen.clickText;
import static com.welrizo.Screen.dialog;
import static com.welrizo.Screen.next;
import static com.welrizo.Screen.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.android.app.HMApp;
import com.welrizo.ui.activity.demand.ChartActivity;
import com.welrizo.ui.activity.demand.DemandActivity;
import com.welrizo.ui.activity.demand.GoodsDetailActivity;
import com.welrizo.ui.activity.demand.GoodsDetailActivity2;
import com.welrizo.ui.activity.personal.PersonInfoActivity;

import org.achartengine.GraphicalView;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import standin.Market;
import standin.UserRecord;

/** The detail of a price or supply offer, its price trend, and the detail of a purchase request. */
public class PriceDetailTest extends PriceTestCase {

	/** A supplier who published the market price s3 (螺纹钢 Φ16, 2580元/吨 on 2016-4-15), with a picture. */
	static UserRecord supplier() {
		// The supplier is created first so that its personalId exists before s3 is pointed at it;
		// the detail screen then shows 沪东钢材 and links rl_personal to this id.
		UserRecord u = createUser("13900000041", "pw");
		u.personalName = "沪东钢材";
		Market.Price s3 = market().price(Market.SCT, "s3");
		s3.personalId = u.personalId;
		// The path that putFile returns is what the carousel shows and what the preview intent
		// must carry back, as viewPriceOrSupplyItem checks.
		s3.images.add(store().putFile("s3.png", new byte[] { 1, 2, 3 }));
		return u;
	}

	/** From the home page through 建材价格's 市场价 tab to the detail of s3. */
	static GoodsDetailActivity openS3() {
		// openPrices waits for 乳胶漆, a row of the first tab, so the tab switch below starts from a
		// loaded screen.
		DemandActivity d = openPrices(R.id.rl_jc, "乳胶漆");
		click(d, R.id.tv_market);
		// Waiting for s3's price before clicking its spec makes sure the 市场价 rows have replaced
		// the first tab's rows.
		waitForText(d, "2580元/吨");
		clickText(d.getWindow().getDecorView(), "HRB400 Φ16");
		GoodsDetailActivity g = next(GoodsDetailActivity.class);
		// The date text shows that the detail reply has arrived; callers read the screen only
		// after it.
		waitForText(g, "2016/4/15");
		return g;
	}

	/** Job: a market price's detail — pictures, figures, related links, supplier, collect, like, share. */
	@Test
	public void viewPriceOrSupplyItem() {
		UserRecord supplier = supplier();
		GoodsDetailActivity g = openS3();
		List<String> texts = Screen.texts(g);
		// containsAll ignores order and position, so each figure must be shown somewhere, not
		// beside a given label.
		assertTrue(texts.containsAll(Arrays.asList("螺纹钢 市场价", "HRB400 Φ16", "2580元/吨", "上海宝山", "沪东钢材", "同类信息价条数", "3")));
		assertEquals(View.VISIBLE, g.findViewById(R.id.ll_chartLayout).getVisibility());

		// the carousel's picture opens the preview
		click(((ViewGroup) g.findViewById(R.id.ad_viewpager)).getChildAt(0));
		// getNextStartedActivity takes the intent off the shadow's queue, so each click is
		// followed by reading its own intent, in order.
		Intent preview = shadowOf(g).getNextStartedActivity();
		assertEquals(Arrays.asList(market().price(Market.SCT, "s3").images.get(0)), preview.getStringArrayListExtra("extra_photos"));

		click(g, R.id.rl_personal);
		Intent person = shadowOf(g).getNextStartedActivity();
		assertEquals(PersonInfoActivity.class.getName(), person.getComponent().getClassName());
		assertEquals(supplier.personalId, person.getStringExtra("args_id"));
		click(g, R.id.rl_sameInfo);
		assertEquals("同类信息价", shadowOf(g).getNextStartedActivity().getStringExtra("args_title"));

		click(g, R.id.iv_collection);
		// The server's collect record and the app's cached collectCount on HMApp.USER must both
		// change, so a screen that updates only one of them fails here.
		waitUntil("collected", () -> market().collected(me().personalId, Market.SCT, "s3") && HMApp.USER.collectCount == 1);
		click(g, R.id.ll_commend);
		waitUntil("liked", () -> "1".equals(((TextView) g.findViewById(R.id.tv_commend)).getText().toString()));
		click(g, R.id.iv_share);
		clickText(dialog(), "商圈");
		// The share is recorded as a key that joins kind, id, user and a number; the assertion
		// rebuilds that key for s3 and the current user.
		waitUntil("shared", () -> market().shares.contains("sct:s3:" + me().personalId + ":4"));
	}

	/** Job: the price trend, from the detail's small chart to the full chart of the three dates. */
	@Test
	public void priceTrendChart() throws Exception {
		GoodsDetailActivity g = openS3();
		click(((ViewGroup) g.findViewById(R.id.fl_chart)).getChildAt(0));
		ChartActivity c = next(ChartActivity.class);
		ViewGroup content = (ViewGroup) c.findViewById(R.id.layout_content);
		// The chart is added after a delay, so the test waits until the last child of
		// layout_content is a GraphicalView.
		waitUntil("chart", () -> content.getChildCount() > 0 && content.getChildAt(content.getChildCount() - 1) instanceof GraphicalView);
		// ChartActivity's private data field is read by reflection; its size of 3 is the number of
		// trend points behind the chart.
		java.lang.reflect.Field data = ChartActivity.class.getDeclaredField("data");
		data.setAccessible(true);
		assertEquals(3, ((List<?>) data.get(c)).size());
	}

	/** Job: a purchase request's detail — its voice note plays, collect, like, share. */
	@Test
	public void viewPurchaseRequest() throws Exception {
		UserRecord buyer = createUser("13900000042", "pw");
		buyer.personalName = "申城建工";
		Market.Demand d2 = market().demand("d2");
		d2.personalId = buyer.personalId;
		// The content is compared byte for byte after the download, so only its bytes and length
		// matter here.
		byte[] voice = { 35, 33, 65, 77, 82, 10 };
		d2.audio = store().putFile("d2.amr", voice);
		// An audioTime of 3 is what the screen shows as 3s.
		d2.audioTime = 3;

		// The 市场供求 tile is opened, and its inquiry tab then lists purchase requests, among them
		// d2.
		DemandActivity d = openPrices(R.id.rl_sc, "聚氨酯防水涂料");
		click(d, R.id.tv_inquiry);
		waitForText(d, "求购螺纹钢50吨");
		clickText(d.getWindow().getDecorView(), "求购螺纹钢50吨");
		GoodsDetailActivity2 g = next(GoodsDetailActivity2.class);
		waitForText(g, "HRB400 Φ16-Φ25，分两批交货。");
		assertTrue(Screen.texts(g).containsAll(Arrays.asList("求购螺纹钢50吨", "申城建工", "2025-06-30", "3s")));

		click(g, R.id.layout_play);
		// The voice note is saved under the app's audio path with the stored file's name, so the
		// test finds it there.
		File local = new File(com.hm.app.sdk.tool.FileUtils.getAudioPath(HMApp.PATH) + "d2.amr");
		// Polling on the length waits for the whole download before the contents are compared.
		waitUntil("voice note downloaded", () -> local.length() == voice.length);
		assertTrue(Arrays.equals(voice, Files.readAllBytes(local.toPath())));

		click(g, R.id.iv_collection);
		waitUntil("collected", () -> market().collected(me().personalId, Market.DEMAND, "d2"));
		click(g, R.id.ll_commend);
		waitUntil("liked", () -> "1".equals(((TextView) g.findViewById(R.id.tv_commend)).getText().toString()));
		click(g, R.id.iv_share);
		clickText(dialog(), "商圈");
		// The same share key rule as for prices holds, with the demand kind and d2's id.
		waitUntil("shared", () -> market().shares.contains("demand:d2:" + me().personalId + ":4"));
	}
}
