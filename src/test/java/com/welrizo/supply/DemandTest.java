/*
 * Tests posting and editing a purchase request through ReleaseBuyActivity, using SupplyTestCase
 * helpers for certification, device files, the plus menu, the three-level type picker and the
 * gallery. Each test notes the server's demand count before start() and compares it afterwards. A
 * post is proved by a count one higher, and a refusal or an edit by no change. Toasts and started
 * intents are read right after clicks, while effects on the server are awaited with waitUntil.
 */
package com.welrizo.supply;

import static com.welrizo.Screen.click;
import static com.welrizo.Screen.clickText;
import static com.welrizo.Screen.shows;
import static com.welrizo.Screen.text;
import static com.welrizo.Screen.toast;
import static com.welrizo.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.welrizo.R;
import com.welrizo.ui.activity.demand.ReleaseBuyActivity;
import com.welrizo.ui.activity.personal.basic.BasciPersonalIdentityActivity;
import com.welrizo.ui.activity.personal.business.BusinessPersonProvideActivity;
import com.welrizo.ui.activity.personal.business.BusinessPersonalCertificationActivity;

import org.junit.Test;

import standin.Market;

/** Posting and editing a purchase request (ReleaseBuyActivity with ReleaseBuyFragment). */
public class DemandTest extends SupplyTestCase {

	/** "+ 发布" → 采购: type, title and a picture from the gallery; the request lands in my list. */
	@Test
	public void postsAPurchaseRequestFromThePlusMenu() throws Exception {
		// Posting needs certification; without it the screen sends the user away instead, as
		// anUncertifiedUserIsSentToCertification shows.
		certify();
		// The picture that the gallery returns is placed on the device first.
		deviceFile("sheet.png", png());
		int before = market().demand.size();
		Activity main = start();
		plus(main, R.id.layout_caigou);
		Activity buy = next(ReleaseBuyActivity.class);
		idleFor(200);
		click(buy, R.id.ll_type);
		// The first entry at each of the three levels gives the type path shown below and the code
		// 010101 on the server.
		pickType(buy, 0, 0, 0);
		assertEquals("防水材料/防水卷材/SBS改性沥青防水卷材", text(buy, R.id.tv_type));
		type(buy, R.id.ed_title, "求购防水卷材");
		click(buy, R.id.iv_add);
		pickFromGallery(buy);
		// The picture is added after a delay, so the test waits until the list shows it before
		// posting.
		waitUntil("the picture", () -> ((ViewGroup) buy.findViewById(R.id.ll_imgList)).getChildCount() > 0);

		click(buy, R.id.bt_addpush);
		waitUntil("the post", () -> market().demand.size() == before + 1);
		// The new request is expected at the front of the server's list.
		Market.Demand d = market().demand.get(0);
		assertEquals("求购防水卷材", d.title);
		assertEquals("010101", d.materialType);
		assertEquals(me().personalId, d.personalId);
		assertEquals(1, d.images.size());
		// After posting, the app goes on to my requests, which shows the count in its tab label.
		Activity mine = next(BusinessPersonProvideActivity.class);
		waitUntil("my requests", () -> shows(mine, "求购防水卷材"));
		assertTrue(shows(mine, "我的求购(1)"));
	}

	/**
	 * 我的求购: tapping one of my requests opens it for editing with its own data; saving keeps its
	 * id and its two pictures (not the one chosen in a new request left unsent).
	 */
	@Test
	public void editsMyRequestFromMyList() throws Exception {
		certify();
		deviceFile("sheet.png", png());
		Market.Demand d = new Market.Demand();
		d.title = "求购螺纹钢";
		d.materialType = "040101";
		d.personalId = me().personalId;
		d.content = "国标";
		d.year = 2030;
		d.month = 1;
		d.day = 1;
		d.images.add("/files/a.png");
		d.images.add("/files/b.png");
		market().add(store(), d);
		// Counted after the add, so the edit must leave the count unchanged.
		int before = market().demand.size();
		Activity main = start();
		click(main, R.id.ll_privod);
		Activity mine = next(BusinessPersonProvideActivity.class);
		click(mine, R.id.tv_inquiry);
		waitUntil("my requests", () -> shows(mine, "求购螺纹钢"));
		// iv_title_right2 opens a new empty request; a picture is picked there and the screen is
		// closed unsent, so the edit can be checked for not taking that picture.
		click(mine, R.id.iv_title_right2);
		Activity left = next(ReleaseBuyActivity.class);
		idleFor(200);
		click(left, R.id.iv_add);
		pickFromGallery(left);
		waitUntil("the picture", () -> ((ViewGroup) left.findViewById(R.id.ll_imgList)).getChildCount() > 0);
		left.finish();
		clickText(mine.getWindow().getDecorView(), "求购螺纹钢");
		// Tapping the row opens the same screen, filled from the stored request.
		Activity buy = next(ReleaseBuyActivity.class);
		idleFor(200);
		assertTrue(shows(buy, "修改求购"));
		assertEquals("钢材/建筑钢材/螺纹钢", text(buy, R.id.tv_type));
		assertEquals("求购螺纹钢", text(buy, R.id.ed_title));
		assertEquals("国标", text(buy, R.id.ed_otherSummary));
		// The date is shown without zero padding: year 2030, month 1 and day 1 give 2030-1-1.
		assertEquals("2030-1-1", text(buy, R.id.tv_time));
		type(buy, R.id.ed_title, "求购螺纹钢50吨");
		click(buy, R.id.bt_addpush);
		waitUntil("the edit", () -> "修改成功".equals(toast()));
		// The edit changes the same Market.Demand object, so d itself shows the new title.
		assertEquals("求购螺纹钢50吨", d.title);
		assertEquals(before, market().demand.size());
		// Still the two original pictures; the one picked in the unsent request was not added.
		assertEquals(2, d.images.size());
	}

	/** Without identity or business certification the screen sends the user to both and posts nothing. */
	@Test
	public void anUncertifiedUserIsSentToCertification() {
		int before = market().demand.size();
		Activity main = start();
		plus(main, R.id.layout_caigou);
		Activity buy = next(ReleaseBuyActivity.class);
		idleFor(200);
		// tv_tips is visible for an uncertified user and hidden once certified, as
		// aRequestNeedsATypeAndATitle checks.
		assertEquals(View.VISIBLE, buy.findViewById(R.id.tv_tips).getVisibility());
		click(buy, R.id.ll_type);
		pickType(buy, 0, 0, 0);
		type(buy, R.id.ed_title, "求购防水卷材");
		click(buy, R.id.bt_addpush);
		// started() is read twice in the order the intents were started: certification first, then
		// identity.
		Intent cert = started(), identity = started();
		assertEquals(BusinessPersonalCertificationActivity.class.getName(), cert.getComponent().getClassName());
		assertEquals("1", cert.getStringExtra("args_type"));
		assertEquals(BasciPersonalIdentityActivity.class.getName(), identity.getComponent().getClassName());
		// Time passes so that any post sent would have reached the server before the count is
		// checked.
		idleFor(1500);
		assertEquals(before, market().demand.size());
	}

	/** Type first, then title: each missing one is named and nothing is sent. */
	@Test
	public void aRequestNeedsATypeAndATitle() {
		certify();
		int before = market().demand.size();
		Activity main = start();
		plus(main, R.id.layout_caigou);
		Activity buy = next(ReleaseBuyActivity.class);
		idleFor(200);
		assertEquals(View.GONE, buy.findViewById(R.id.tv_tips).getVisibility());
		click(buy, R.id.bt_addpush);
		// The type is checked first, so with nothing filled in only the type is named.
		assertEquals("请选择一个材料类别", toast());
		click(buy, R.id.ll_type);
		pickType(buy, 0, 0, 0);
		click(buy, R.id.bt_addpush);
		assertEquals("请输入求购的标题", toast());
		// Time passes so that a post sent by mistake would show in the count.
		idleFor(500);
		assertEquals(before, market().demand.size());
	}
}
