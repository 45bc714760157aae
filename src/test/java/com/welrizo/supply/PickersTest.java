/*
 * Checks each picker screen that hands a result back: material, city, direction and photo. Each
 * test opens the picker, acts on it, and reads the result intent's list or string array through
 * Robolectric's shadow. Then, except in the direction test, giveBack() delivers that result to the
 * caller, and the test checks the caller's label. The direction picker is started directly, with
 * the extras that allow several choices.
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
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.hm.app.sdk.view.photochoose.imageloader.PhotoActivity;
import com.hm.app.sdk.view.photoview.PreviewDialogActivity;
import com.welrizo.R;
import com.welrizo.domain.HttpObject;
import com.welrizo.domain.queryJobDirection.HttpQueryDirectionDomain.HttpQueryDirectionData;
import com.welrizo.ui.activity.base.CityActivity;
import com.welrizo.ui.activity.base.DirectionActivity;
import com.welrizo.ui.activity.base.MaterialActivity;
import com.welrizo.ui.activity.demand.DemandActivity;
import com.welrizo.ui.activity.demand.DemandFragment2;
import com.welrizo.ui.activity.demand.ReleaseBuyActivity;
import com.welrizo.ui.activity.supplier.photo.PhotoSupplierActivity;

import org.junit.Test;

import java.util.List;

/** The pickers, each handing its result back to the screen that opened it. */
public class PickersTest extends SupplyTestCase {

	/** The material picker's search finds a type by part of its name; the ticked one comes back. */
	@Test
	public void materialPickerSearchesAndReturnsItsChoice() {
		certify();
		Activity main = start();
		plus(main, R.id.layout_caigou);
		Activity buy = next(ReleaseBuyActivity.class);
		// Queued work runs for 200 ms before the first click on the purchase screen.
		idleFor(200);
		click(buy, R.id.ll_type);
		Activity pick = next(MaterialActivity.class);
		type(pick, R.id.ed_search, "螺纹");
		ListView found = (ListView) pick.findViewById(R.id.listView);
		// The search result arrives asynchronously; 螺纹 must match exactly one row.
		waitUntil("the search", () -> found.getAdapter().getCount() == 1);
		tap(row(found, 0).findViewById(R.id.cb_check));
		click(pick, R.id.tv_title_right);
		@SuppressWarnings("unchecked")
		List<HttpObject> chosen = (List<HttpObject>) shadowOf(pick).getResultIntent().getSerializableExtra("args_list");
		assertEquals("040101", chosen.get(0).id);
		giveBack(buy, pick);
		assertEquals("钢材/建筑钢材/螺纹钢", text(buy, R.id.tv_type));
	}

	/**
	 * 市场供求 without a location falls back to 成都市; its region label opens the area picker (areas
	 * from Query_All_Area); ticking a city comes back, as the whole province when it is the
	 * province's only city (北京市).
	 */
	@Test
	public void cityPickerReturnsTheTickedCity() {
		Activity main = start();
		click(main, R.id.rl_sc);
		Activity market = next(DemandActivity.class);
		waitUntil("the city it falls back to", () -> "成都市".equals(text(market, R.id.tv_title_label)));
		// With no location set, the first entry of the region list must have the id 510100.
		assertEquals("510100", DemandFragment2.RegionList.get(0).id);
		click(market, R.id.tv_title_label);
		Activity pick = next(CityActivity.class);
		ListView cities = (ListView) pick.findViewById(R.id.lv2nd);
		// The adapter stays null until the areas arrive, so the wait checks for null before
		// counting.
		waitUntil("the areas", () -> cities.getAdapter() != null && cities.getAdapter().getCount() > 0);
		ListView provinces = (ListView) pick.findViewById(R.id.lv1st);
		// Clicking province 0 fills lv2nd with its cities. That province has a single city, so the
		// result carries the province's id 110 and the label 北京市.
		provinces.performItemClick(null, 0, 0);
		tap(row(cities, 0).findViewById(R.id.cb_check));
		click(pick, R.id.tv_title_right);
		@SuppressWarnings("unchecked")
		List<HttpObject> chosen = (List<HttpObject>) shadowOf(pick).getResultIntent().getSerializableExtra("args_list");
		assertEquals("110", chosen.get(0).id);
		giveBack(market, pick);
		assertEquals("北京市", text(market, R.id.tv_title_label));
	}

	/** The direction picker (as the people filter opens it: several allowed) returns the tapped directions. */
	@Test
	public void directionPickerReturnsTheTappedDirections() {
		Activity main = start();
		// args_singular false lets the user choose several directions; these extras are the ones
		// the people filter passes.
		main.startActivity(new Intent(main, DirectionActivity.class).putExtra("args_title", "选择从业方向")
				.putExtra("args_singular", false).putExtra("args_notNull", false));
		Activity pick = next(DirectionActivity.class);
		ViewGroup groups = (ViewGroup) pick.findViewById(R.id.layout_content);
		waitUntil("the directions", () -> groups.getChildCount() > 0);
		ViewGroup first = (ViewGroup) groups.getChildAt(0).findViewById(R.id.listView);
		// Clicking the first two rows of the first group selects two directions, so the result
		// must hold two.
		click(first.getChildAt(0));
		click(first.getChildAt(1));
		click(pick, R.id.tv_title_right);
		@SuppressWarnings("unchecked")
		List<HttpQueryDirectionData> chosen = (List<HttpQueryDirectionData>) shadowOf(pick).getResultIntent().getSerializableExtra("args_list");
		assertEquals(2, chosen.size());
		// Confirming finishes the picker itself.
		assertTrue(pick.isFinishing());
	}

	/** The photo picker keeps to its "max" (1 for a price sheet); the preview pages through the result. */
	@Test
	public void photoPickerKeepsToItsMaximumAndThePreviewShowsThePicture() throws Exception {
		// Two pictures on the device let the second tap run into the limit of one.
		deviceFile("a.png", png());
		deviceFile("b.png", png());
		Activity hub = HubTest.hub();
		click(hub, R.id.tv_takPhoto);
		Activity upload = next(PhotoSupplierActivity.class);
		click(upload, R.id.tv_upload);
		// textView2 in the photo dialog opens the gallery; textView1 opens the camera.
		click(dialog().findViewById(R.id.textView2));
		Activity photos = next(PhotoActivity.class);
		GridView grid = (GridView) photos.findViewById(R.id.id_gridView);
		waitUntil("the gallery", () -> grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 0, 0);
		// The second tap is refused: the limit for a price sheet is 1, so a toast appears and the
		// counter stays at 完成(1/1).
		grid.performItemClick(null, 1, 1);
		assertEquals("最多选择1张图片", toast());
		assertEquals("完成(1/1)", text(photos, R.id.tv_title_right));
		click(photos, R.id.tv_title_right);
		// The result is a PhotoList string array holding one path.
		assertEquals(1, shadowOf(photos).getResultIntent().getStringArrayExtra("PhotoList").length);
		giveBack(upload, photos);
		waitUntil("the preview", () -> upload.findViewById(R.id.iv_image).getVisibility() == android.view.View.VISIBLE);
		click(upload, R.id.iv_image);
		Activity preview = next(PreviewDialogActivity.class);
		// The preview's page indicator reads 1/1 for a single picture.
		assertTrue(shows(preview, "1/1"));
	}
}
