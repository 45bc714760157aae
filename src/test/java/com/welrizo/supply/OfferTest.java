/*
 * Covers publishing a supply offer from the "+ 发布" menu, editing one from my supply, the refusal
 * for an uncertified user, and the form's field checks. Tests seed the server with certify() and
 * offer(). They compare the market list's size before and after, which proves that exactly one
 * offer was added or none. Photos come from a faked camera: photo() taps the add icon, chooses the
 * camera, writes a PNG where the app asked, and waits for the thumbnail count.
 */
package com.welrizo.supply;

import static com.welrizo.Screen.click;
import static com.welrizo.Screen.dialog;
import static com.welrizo.Screen.shows;
import static com.welrizo.Screen.text;
import static com.welrizo.Screen.toast;
import static com.welrizo.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.hm.app.sdk.view.pullrefresh.PullToRefreshBase;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.ui.activity.personal.PersonSettingActivity;
import com.welrizo.ui.activity.personal.business.BusinessPersonAddProvideActivity;
import com.welrizo.ui.activity.personal.business.BusinessPersonProvideActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.Market;

/** Publishing and editing a supply offer (BusinessPersonAddProvideActivity). */
public class OfferTest extends SupplyTestCase {

	/** "+ 发布" → 供应: a new offer with the one camera photo kept of three (two deleted); it shows in my supply. */
	@Test
	public void publishesASupplyOfferFromThePlusMenu() throws Exception {
		certify();
		int before = market().market.size();
		Activity main = start();
		plus(main, R.id.layout_gongying);
		Activity add = next(BusinessPersonAddProvideActivity.class);
		assertEquals("上传", text(add, R.id.tv_title_right));
		// The option lists arrive asynchronously in HMApp.USER.choose. The test waits until the
		// unit list contains 株 before filling in the form.
		waitUntil("the option lists", () -> HMApp.USER.choose != null && HMApp.USER.choose.unit.contains("株"));
		click(add, R.id.ll_Material);
		// Positions (0,1,0) lead to the path 防水材料/防水涂料/聚氨酯防水涂料 that is checked next.
		pickType(add, 0, 1, 0);
		assertEquals("防水材料/防水涂料/聚氨酯防水涂料", text(add, R.id.tv_theMain));
		type(add, R.id.et_name, "聚氨酯防水涂料");
		type(add, R.id.et_unit, "公斤");
		type(add, R.id.et_price, "19.5");
		type(add, R.id.et_summary, "单组份 20kg/桶");
		ViewGroup photos = (ViewGroup) add.findViewById(R.id.ll_imgList);
		photo(add, 1);
		photo(add, 2);
		// Deleting child 0 twice removes the first two photos, because after the first deletion
		// the second photo moves to index 0. One more photo then brings the count back to 1.
		deletePhoto(photos.getChildAt(0));
		deletePhoto(photos.getChildAt(0));
		photo(add, 1);

		click(add, R.id.tv_title_right);
		waitUntil("the offer", () -> market().market.size() == before + 1);
		// New offers are stored at index 0 of the market list.
		Market.Price p = market().market.get(0);
		assertEquals(me().personalId, p.personalId);
		assertEquals("010201", p.materialType);
		assertEquals("19.5", p.price);
		// The form has dropped the "/" that was typed in "20kg/桶".
		assertEquals("单组份 20kg桶", p.summary);
		// Of the three photos taken, two were deleted, so only one is uploaded.
		assertEquals(1, p.images.size());
		// On success the app moves to my supply, which shows the price as price, then 元/, then the
		// unit.
		Activity mine = next(BusinessPersonProvideActivity.class);
		waitUntil("my supply", () -> shows(mine, "聚氨酯防水涂料"));
		assertTrue(shows(mine, "19.5元/公斤"));
	}

	/** Takes a photo with the camera; the form then shows this many. */
	private static void photo(Activity add, int shown) throws Exception {
		click(add, R.id.iv_add);
		click(dialog().findViewById(R.id.textView1));
		takePhoto(add, png());
		// shown is the expected number of thumbnails in total, not a position.
		waitUntil("the photo", () -> ((ViewGroup) add.findViewById(R.id.ll_imgList)).getChildCount() == shown);
	}

	/** A long press on a photo, then 删除 in its menu. */
	private static void deletePhoto(View photo) {
		photo.performLongClick();
		// A long press opens a popup menu whose first item is 删除.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) menu.findViewById(R.id.listview)).performItemClick(null, 0, 0);
	}

	/** An offer's edit button in my supply loads it (QUERY_MARK_DETAIL) and saves it (MODIFY_MARK). */
	@Test
	public void editsAnOfferFromMySupply() {
		certify();
		// offer() stores the price 3300 and the unit 吨; the edit below changes the price to 3350.
		Market.Price p = offer("H型钢", "040201");
		int before = market().market.size();
		Activity main = start();
		click(main, R.id.ll_privod);
		Activity mine = next(BusinessPersonProvideActivity.class);
		ListView list = (ListView) ((PullToRefreshBase<?>) mine.findViewById(R.id.listView)).getRefreshableView();
		waitUntil("my supply", () -> rows(mine) == 1);
		// The edit button on row 0 reopens the publish screen in edit mode, titled 保存, and loads
		// the offer's details into it.
		click(row(list, 0).findViewById(R.id.iv_editMarket));
		Activity edit = next(BusinessPersonAddProvideActivity.class);
		assertEquals("保存", text(edit, R.id.tv_title_right));
		waitUntil("the offer's details", () -> text(edit, R.id.et_name).equals("H型钢"));
		assertEquals("钢材/型材/H型钢", text(edit, R.id.tv_theMain));
		type(edit, R.id.et_price, "3350");
		click(edit, R.id.tv_title_right);
		// The wait watches p itself, so it passes only once the save reaches the record that
		// offer() stored.
		waitUntil("the change", () -> "3350".equals(p.price));
		// An edit updates the offer in place, so the count does not change.
		assertEquals(before, market().market.size());
	}

	/** Without any certification the screen tells so, opens the settings and closes. */
	@Test
	public void anUncertifiedUserCannotPublish() {
		int before = market().market.size();
		Activity main = start();
		plus(main, R.id.layout_gongying);
		Activity add = next(BusinessPersonAddProvideActivity.class);
		// Without certify(), the screen shows the certification tip as soon as it opens.
		assertEquals("请先通过商家或者专家认证", toast());
		// The next intent on the list must be the settings screen.
		assertEquals(PersonSettingActivity.class.getName(), started().getComponent().getClassName());
		waitUntil("the screen to close", add::isFinishing);
		assertEquals(before, market().market.size());
	}

	/** Required fields in order; the price keeps two decimals and no leading zero; the summary drops / : * ? < > | ". */
	@Test
	public void theFormChecksItsFields() {
		certify();
		int before = market().market.size();
		Activity main = start();
		plus(main, R.id.layout_gongying);
		Activity add = next(BusinessPersonAddProvideActivity.class);
		// The tips are expected in this order. Each loop pass fills only the field its tip named,
		// so the next click must report the next missing field.
		String[] tips = { "请选择分类", "请输入材料名称", "请输入材料单位", "请输入材料裸价", "请输入材料规格说明" };
		for (int i = 0; i < tips.length; i++) {
			click(add, R.id.tv_title_right);
			assertEquals(tips[i], toast());
			if (i == 0) {
				click(add, R.id.ll_Material);
				pickType(add, 0, 0, 0);
			} else {
				// Entry 0 of the array is never read, because the i == 0 pass uses the picker
				// instead of typing.
				type(add, new int[] { 0, R.id.et_name, R.id.et_unit, R.id.et_price, R.id.et_summary }[i], "x");
			}
		}
		// The price keeps two decimals: 12.345 becomes 12.34.
		type(add, R.id.et_price, "12.345");
		assertEquals("12.34", text(add, R.id.et_price));
		// A lone point gets a leading zero and becomes "0."; typing 05 leaves "0", because a
		// leading zero is not kept before another digit.
		type(add, R.id.et_price, ".");
		assertEquals("0.", text(add, R.id.et_price));
		type(add, R.id.et_price, "05");
		assertEquals("0", text(add, R.id.et_price));
		type(add, R.id.et_summary, "规格/型号:A<1>");
		// The characters / : < > are removed, so 规格/型号:A<1> becomes 规格型号A1.
		assertEquals("规格型号A1", text(add, R.id.et_summary));
		// Half a second of idle time gives any late post a chance to land before the count is
		// checked.
		idleFor(500);
		assertEquals(before, market().market.size());
	}

	/** One of my offers in the store (setup). */
	static Market.Price offer(String name, String type) {
		// Fixed price, unit and summary values give the edit test a known starting point.
		Market.Price p = new Market.Price();
		p.name = name;
		p.materialType = type;
		p.price = "3300";
		p.unit = "吨";
		p.summary = "Q235B";
		p.personalId = me().personalId;
		return market().add(store(), p);
	}
}
