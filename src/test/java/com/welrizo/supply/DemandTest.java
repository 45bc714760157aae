package com.welrizo.supply;

import static com.welrizo.Screen.click;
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

import com.google.gson.Gson;
import com.welrizo.R;
import com.welrizo.domain.queryRefer.HttpQueryDemandDetailDomain.HttpQueryDemandData;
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
		certify();
		deviceFile("sheet.png", png());
		int before = market().demand.size();
		Activity main = start();
		plus(main, R.id.layout_caigou);
		Activity buy = next(ReleaseBuyActivity.class);
		idleFor(200);
		click(buy, R.id.ll_type);
		pickType(buy, 0, 0, 0);
		assertEquals("防水材料/防水卷材/SBS改性沥青防水卷材", text(buy, R.id.tv_type));
		type(buy, R.id.ed_title, "求购防水卷材");
		click(buy, R.id.iv_add);
		pickFromGallery(buy);
		waitUntil("the picture", () -> ((ViewGroup) buy.findViewById(R.id.ll_imgList)).getChildCount() > 0);

		click(buy, R.id.bt_addpush);
		waitUntil("the post", () -> market().demand.size() == before + 1);
		Market.Demand d = market().demand.get(0);
		assertEquals("求购防水卷材", d.title);
		assertEquals("010101", d.materialType);
		assertEquals(me().personalId, d.personalId);
		assertEquals(1, d.images.size());
		Activity mine = next(BusinessPersonProvideActivity.class);
		waitUntil("my requests", () -> shows(mine, "求购防水卷材"));
		assertTrue(shows(mine, "我的求购(1)"));
	}

	/** A request handed over as args_obj (InquiryViewHolder's edit) is saved under its own id. */
	@Test
	public void editsARequestPassedAsArgsObj() {
		certify();
		Market.Demand d = new Market.Demand();
		d.title = "求购螺纹钢";
		d.materialType = "040101";
		d.personalId = me().personalId;
		d.year = 2030;
		d.month = 1;
		d.day = 1;
		market().add(store(), d);
		int before = market().demand.size();
		Activity main = start();
		HttpQueryDemandData data = new Gson().fromJson("{\"id\":\"" + d.id + "\",\"title\":\"求购螺纹钢\",\"year\":2030,\"month\":1,\"day\":1,"
				+ "\"materialType\":{\"id\":\"040101\",\"name\":\"螺纹钢\",\"parent\":\"0401\"}}", HttpQueryDemandData.class);
		main.startActivity(new Intent(main, ReleaseBuyActivity.class).putExtra("args_obj", data));
		Activity buy = next(ReleaseBuyActivity.class);
		idleFor(200);
		assertTrue(shows(buy, "修改求购"));
		assertEquals("钢材/建筑钢材/螺纹钢", text(buy, R.id.tv_type));
		assertEquals("2030-1-1", text(buy, R.id.tv_time));
		type(buy, R.id.ed_title, "求购螺纹钢50吨");
		click(buy, R.id.bt_addpush);
		waitUntil("the edit", () -> "求购螺纹钢50吨".equals(d.title));
		assertEquals(before, market().demand.size());
	}

	/** Without identity or business certification the screen sends the user to both and posts nothing. */
	@Test
	public void anUncertifiedUserIsSentToCertification() {
		int before = market().demand.size();
		Activity main = start();
		plus(main, R.id.layout_caigou);
		Activity buy = next(ReleaseBuyActivity.class);
		idleFor(200);
		assertEquals(View.VISIBLE, buy.findViewById(R.id.tv_tips).getVisibility());
		click(buy, R.id.ll_type);
		pickType(buy, 0, 0, 0);
		type(buy, R.id.ed_title, "求购防水卷材");
		click(buy, R.id.bt_addpush);
		Intent cert = started(), identity = started();
		assertEquals(BusinessPersonalCertificationActivity.class.getName(), cert.getComponent().getClassName());
		assertEquals("1", cert.getStringExtra("args_type"));
		assertEquals(BasciPersonalIdentityActivity.class.getName(), identity.getComponent().getClassName());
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
		assertEquals("请选择一个材料类别", toast());
		click(buy, R.id.ll_type);
		pickType(buy, 0, 0, 0);
		click(buy, R.id.bt_addpush);
		assertEquals("请输入求购的标题", toast());
		idleFor(500);
		assertEquals(before, market().demand.size());
	}
}
