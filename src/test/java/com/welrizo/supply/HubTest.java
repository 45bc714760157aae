/*
 * Drives the publish hub that a certified user reaches from the publish screen's title icon, and
 * checks it the way a user would. hub() walks from the main tabs through "+ 发布" to the hub and
 * waits for the publish screen to finish, so the hub is the screen left in front. page() finds the
 * pager child that holds a given view, so a test can reach a page's views without relying on child
 * order. Each started intent is read off the application's list one at a time, so every assertion
 * sees only what its own click produced.
 */
package com.welrizo.supply;

import static com.welrizo.Screen.click;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.hm.app.sdk.view.CustomViewPager;
import com.welrizo.R;
import com.welrizo.ui.activity.demand.ReleaseActivity;
import com.welrizo.ui.activity.personal.business.BusinessPersonAddProvideActivity;
import com.welrizo.ui.activity.personal.business.BusinessPersonProvideActivity;
import com.welrizo.ui.activity.supplier.excel.ExcelManagerActivity;
import com.welrizo.ui.activity.supplier.excel.ExcelUploadActivity;
import com.welrizo.ui.activity.supplier.photo.PhotoManagerActivity;
import com.welrizo.ui.activity.supplier.photo.PhotoSupplierActivity;

import org.junit.Test;

/** The publish hub ReleaseActivity: the supply-centre tiles, the purchase-request page. */
public class HubTest extends SupplyTestCase {

	/** Each tile of the first page opens its screen; the tabs switch pages. */
	@Test
	public void theTilesOpenTheirScreens() {
		Activity hub = hub();
		CustomViewPager pager = (CustomViewPager) hub.findViewById(R.id.viewPager);
		// Tab clicks move the pager: tv_buy goes to page 1, tv_query to 2 and tv_sell back to 0.
		// Page 0 must be current again before the tile loop, because the tiles are on the first
		// page.
		click(hub, R.id.tv_buy);
		assertEquals(1, pager.getCurrentItem());
		click(hub, R.id.tv_query);
		assertEquals(2, pager.getCurrentItem());
		click(hub, R.id.tv_sell);
		assertEquals(0, pager.getCurrentItem());
		// tiles and screens are parallel arrays, so tile i must open screens[i]; the last two
		// tiles both open BusinessPersonProvideActivity.
		int[] tiles = { R.id.tv_upload, R.id.layout_suplly_excel, R.id.layout_suplly_photo, R.id.tv_takPhoto, R.id.tv_publish,
				R.id.tv_manage, R.id.layout_suplly_manager };
		Class<?>[] screens = { ExcelUploadActivity.class, ExcelManagerActivity.class, PhotoManagerActivity.class, PhotoSupplierActivity.class,
				BusinessPersonAddProvideActivity.class, BusinessPersonProvideActivity.class, BusinessPersonProvideActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			click(hub, tiles[i]);
			// started() takes the intent off the list without launching it, so the hub stays in
			// front for the next tile's click.
			Intent in = started();
			assertEquals(screens[i].getName(), in.getComponent().getClassName());
			if (tiles[i] == R.id.tv_publish)
				assertEquals(hub.getString(R.string.privode_title), in.getStringExtra("args_title"));
			// Both tiles that open my supply must pass the user's personalId as args_id.
			if (screens[i] == BusinessPersonProvideActivity.class)
				assertEquals(me().personalId, in.getStringExtra("args_id"));
		}
	}

	/** Page 2 is the purchase-request form: the picker's result comes back to it through the hub. */
	@Test
	public void postsARequestFromTheSecondPage() {
		Activity hub = hub();
		// Counting first makes the later check relative, so requests left by setup do not matter.
		int before = market().demand.size();
		click(hub, R.id.tv_buy);
		// The lookup happens after the switch to page 1, and it searches for the form's own
		// bt_addpush.
		View page = page(hub, R.id.bt_addpush);
		click(page.findViewById(R.id.ll_type));
		pickType(hub, 1, 0, 0);
		assertEquals("建筑涂料/外墙涂料/真石漆", ((android.widget.TextView) page.findViewById(R.id.tv_type)).getText().toString());
		((android.widget.EditText) page.findViewById(R.id.ed_title)).setText("求购真石漆");
		click(page.findViewById(R.id.bt_addpush));
		// The post completes asynchronously, so the test polls the size; the new request is then
		// expected at index 0.
		waitUntil("the post", () -> market().demand.size() == before + 1);
		assertEquals("020101", market().demand.get(0).materialType);
		// After posting, the app goes on to my supply; next() fails if that screen never starts.
		next(BusinessPersonProvideActivity.class);
	}

	/** "+ 发布" → 供应, then the list icon: the hub (certified: it is reached from the publish screen). */
	static Activity hub() {
		// Certification comes first because the publish screen closes itself for an uncertified
		// user, as OfferTest shows.
		certify();
		Activity main = start();
		plus(main, R.id.layout_gongying);
		Activity add = next(BusinessPersonAddProvideActivity.class);
		click(add, R.id.iv_title_right);
		Activity hub = next(ReleaseActivity.class);
		// The wait confirms that the publish screen gives way to the hub rather than staying under
		// it.
		waitUntil("the publish screen to close", add::isFinishing);
		return hub;
	}

	/** The pager's page that holds the view with this id. */
	static View page(Activity hub, int id) {
		ViewGroup pager = (ViewGroup) hub.findViewById(R.id.viewPager);
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).findViewById(id) != null)
				return pager.getChildAt(i);
		// Reached only when no page has the id, so the failure names the id that was missing.
		throw new AssertionError("no page holds " + id);
	}
}
