/*
 * Tests the experts list and the map of people nearby, on users, positions and prices written into
 * the store. The experts test chains main category, job direction and mark filters, each narrowing
 * or widening the list according to the codes given to profile. The map test puts four users at
 * chosen coordinates, sets my own position with locate and checks which ones become markers, then
 * opens one marker's card and the screens its links start. near marks a user's position as freshly
 * sent and shared.
 */
package com.welrizo.people;

import static com.welrizo.Screen.click;
import static com.welrizo.Screen.clickText;
import static com.welrizo.Screen.dialog;
import static com.welrizo.Screen.next;
import static com.welrizo.Screen.textsUnder;
import static com.welrizo.Screen.waitForText;
import static com.welrizo.Screen.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.domain.HttpObject;
import com.welrizo.domain.queryJobDirection.HttpQueryDirectionDomain;
import com.welrizo.ui.activity.demand.SupplierListActivity;
import com.welrizo.ui.activity.inquiry.ConsultantActivity;
import com.welrizo.ui.activity.main.MainTabActivity;
import com.welrizo.ui.activity.map.MapActivity;
import com.welrizo.ui.activity.personal.PersonInfoActivity;
import com.welrizo.ui.activity.personal.business.BusinessPersonProvideActivity;
import com.welrizo.ui.activity.supplier.RenMaiListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import standin.Market;
import standin.Obj;
import standin.UserRecord;

/** Finding experts, and people near me on the map. */
public class ExpertsMapTest extends PeopleTestCase {

	/** Job 8: the experts list with its main category, job direction and mark filters. */
	@Test
	public void experts() {
		// Only users with specialistAuth 3 are experts, so 赵强, without it, stays off the list.
		profile(person("13900000001", "张伟", "华建", "采购"), null, "0101", "301").specialistAuth = 3;
		profile(person("13900000002", "王芳", "远大", "销售"), null, "040101", "201").specialistAuth = 3;
		profile(person("13900000003", "赵强", "首钢", "设计"), null, "040101", "401");
		me().collectMt = new ArrayList<Obj>(Arrays.asList(new Obj("04", "钢材", "root")));
		MainTabActivity main = start();
		// Opened as the price screens' expert buttons (ll_experts) would open it: in this version
		// they sit in a panel that is never shown and get no click listener, so nothing reaches it.
		main.startActivity(new Intent(main, ConsultantActivity.class));
		ConsultantActivity experts = next(ConsultantActivity.class);
		waitForText(experts, "王芳");
		assertTrue(Screen.texts(experts).containsAll(Arrays.asList("咨询专家", "张伟")));
		assertTrue(!Screen.texts(experts).contains("赵强"));

		HttpObject waterproof = new HttpObject();
		waterproof.id = "01";
		waterproof.name = "防水材料";
		// Main category 01 keeps 张伟 (0101) and drops 王芳 (040101).
		pick(experts, R.id.tv_type, new ArrayList<Object>(Arrays.asList(waterproof)));
		waitUntil("waterproofing experts", () -> !Screen.texts(experts).contains("王芳"));
		assertTrue(Screen.texts(experts).containsAll(Arrays.asList("防水材料", "张伟")));

		HttpQueryDirectionDomain.HttpQueryDirectionData dealer = new HttpQueryDirectionDomain().new HttpQueryDirectionData();
		dealer.id = "201";
		dealer.name = "销售";
		pick(experts, R.id.tv_date, new ArrayList<Object>(Arrays.asList(dealer)));
		// Direction 201 with category 01 matches nobody: 张伟 is 301 and 王芳 is outside 01, so the
		// list empties with a toast.
		waitForToast("没有找到相关数据");
		assertTrue(!Screen.texts(experts).contains("张伟"));

		click(experts, R.id.tv_mark);
		ListView marks = list(dialog());
		// Row 1 is the collected mark 04; it replaces category 01, so 王芳 (040101, direction 201)
		// comes back and the mark's name 钢材 is shown.
		marks.performItemClick(marks.getChildAt(1), 1, 1);
		waitForText(experts, "王芳");
		assertTrue(Screen.texts(experts).contains("钢材"));
	}

	/** Job 9: people near me on the map, the type filter, a marker's person and its links. */
	@Test
	public void peopleNearby() {
		// 张伟 and 王芳 sit near my position, 39.90, 116.40; 赵强 is far away, and 孙丽 is at my spot but
		// stops sharing below, so exactly two markers appear.
		UserRecord zhang = near(profile(person("13900000001", "张伟", "华建", "采购"), null, "0101", "101"), 39.91, 116.41);
		near(profile(person("13900000002", "王芳", "远大", "销售"), null, null, "201"), 39.90, 116.39);
		near(person("13900000003", "赵强", "首钢", "设计"), 31.23, 121.47);
		near(person("13900000004", "孙丽", "东方雨虹", "设计"), 39.90, 116.40).shareCoord = 0;
		for (String name : new String[] { "聚氨酯防水涂料", "SBS防水卷材", "JS防水涂料" }) {
			Market.Price p = new Market.Price();
			p.name = name;
			p.price = "20";
			p.unit = "公斤";
			p.personalId = zhang.personalId;
			// Three prices under 张伟; his card below shows JS防水涂料 among them.
			store().state(Market.class).add(store(), p);
		}
		locate(39.90, 116.40);
		MainTabActivity main = contacts();
		click(main, R.id.layout_more);
		RenMaiListActivity people = next(RenMaiListActivity.class);
		click(people, R.id.iv_title_right);
		MapActivity map = next(MapActivity.class);
		BaiduMap baidu = ((MapView) map.findViewById(R.id.mv_MapView)).getMap();
		waitUntil("two people near", () -> baidu.getMarkers().size() == 2);
		settle(); // the first fix asks twice (its own request and the map's move)
		waitUntil("my position sent", () -> me().coordTime > 0);
		// My position from locate was sent to the server with a fresh coordTime.
		assertEquals(39.90, me().lat, 1e-6);

		click(map, R.id.fl_itembar);
		clickText(dialog(), "经销商");
		// The type filter leaves one of the two markers and "全部" restores both.
		waitUntil("dealers only", () -> baidu.getMarkers().size() == 1);
		click(map, R.id.fl_itembar);
		clickText(dialog(), "全部");
		waitUntil("all again", () -> baidu.getMarkers().size() == 2);

		Marker m = null;
		// Markers carry the user's personalId as their title, which is how 张伟's is found.
		for (Marker k : baidu.getMarkers())
			if (zhang.personalId.equals(k.getTitle()))
				m = k;
		baidu.clickMarker(m);
		waitUntil("the person's card", () -> textsUnder(dialog()).contains("张伟"));
		assertTrue(textsUnder(dialog()).toString(), textsUnder(dialog()).containsAll(Arrays.asList("华建 采购", "生产厂家-销售", "防水材料/防水卷材", "JS防水涂料", "查看全部供求 >")));

		click(dialog().findViewById(R.id.ll_drication));
		Intent same = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SupplierListActivity.class.getName(), same.getComponent().getClassName());
		// The links pass 张伟's own codes as one-item JSON arrays: direction 101 here and main
		// category 0101 below.
		assertEquals("[\"101\"]", same.getStringExtra("args_jobDirection"));
		click(dialog().findViewById(R.id.ll_mian));
		assertEquals("[\"0101\"]", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("args_materialType"));
		click(dialog().findViewById(R.id.rl_More));
		assertEquals(BusinessPersonProvideActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		click(dialog().findViewById(R.id.rl_personinfo));
		waitForText(next(PersonInfoActivity.class), "张伟的详情");
	}

	/** A user who shares the position their phone last sent. */
	static UserRecord near(UserRecord u, double lat, double lon) {
		u.lat = lat;
		u.lon = lon;
		u.coordTime = System.currentTimeMillis();
		u.shareCoord = 1;
		return u;
	}
}
