/*
 * Tests the contacts tab and the people lists it opens, on users and follow links written into the
 * store before the screen loads. person creates a user with a mobile, name, company and job;
 * profile adds the codes the list filters match on, and follow(a, b) makes a follow b, as the
 * counts below bear out. Each test opens its screen, waits for a name to appear, since the lists
 * load asynchronously, and then checks what the screen texts contain or leave out.
 */
package com.welrizo.people;

import static com.welrizo.Screen.click;
import static com.welrizo.Screen.dialog;
import static com.welrizo.Screen.next;
import static com.welrizo.Screen.text;
import static com.welrizo.Screen.textsUnder;
import static com.welrizo.Screen.waitForText;
import static com.welrizo.Screen.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.domain.HttpObject;
import com.welrizo.domain.queryJobDirection.HttpQueryDirectionDomain;
import com.welrizo.ui.activity.demand.SupplierListActivity;
import com.welrizo.ui.activity.map.MapActivity;
import com.welrizo.ui.activity.main.MainTabActivity;
import com.welrizo.ui.activity.personal.PersonInfoActivity;
import com.welrizo.ui.activity.personal.attention.AttentionPersonalActivity;
import com.welrizo.ui.activity.search.SearchActivity;
import com.welrizo.ui.activity.supplier.RenMaiListActivity;
import com.welrizo.ui.activity.supplier.RenMaiPagerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Follows;
import standin.Obj;
import standin.UserRecord;

/** The contacts tab and the people lists it opens. */
public class ContactsTest extends PeopleTestCase {

	/** Job 1: counts, new users, people one may like, friends, search and "more". */
	@Test
	public void contactsTab() {
		// Follows below: me to 张伟, 张伟 to me, and 王芳 to me.
		UserRecord zhang = profile(person("13900000001", "张伟", "华建", "采购"), null, "0101", null);
		UserRecord wang = person("13900000002", "王芳", "远大", "销售");
		profile(me(), null, "0101", null);
		follow(me(), zhang);
		follow(zhang, me());
		follow(wang, me());
		MainTabActivity main = contacts();
		waitForText(main, "2 人");
		assertEquals("1 人", text(main, R.id.tv_my_friend_count));
		assertEquals("1 人", text(main, R.id.tv_my_watch_count));
		assertEquals("2 人", text(main, R.id.tv_my_follow_count));

		click(main, R.id.layout_newrenmai);
		SupplierListActivity fresh = next(SupplierListActivity.class);
		waitForText(fresh, "王芳");
		// 王芳 was created after 张伟 and is listed above him.
		assertTrue(Screen.texts(fresh).indexOf("王芳") < Screen.texts(fresh).indexOf("张伟"));

		click(main, R.id.layout_interest);
		SupplierListActivity like = next(SupplierListActivity.class);
		waitForText(like, "王芳");
		assertTrue(!Screen.texts(like).contains("张伟"));

		click(main, R.id.layout_friend);
		AttentionPersonalActivity friends = next(AttentionPersonalActivity.class);
		waitForText(friends, "张伟");
		assertTrue(!Screen.texts(friends).contains("王芳"));

		((TextView) main.findViewById(R.id.ed_comment)).setText(" 张伟 ");
		click(main, R.id.iv_search);
		Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		// The search text " 张伟 " is passed on trimmed, as "张伟".
		assertEquals("张伟", search.getStringExtra("key"));

		click(main, R.id.layout_more);
		next(RenMaiListActivity.class);
	}

	/** Job 2: browse people by region, main category, job direction and mark; the title icon opens the map. */
	@Test
	public void browseWithFilters() {
		profile(person("13900000001", "张伟", "华建", "采购"), "110100", "0101", "301");
		profile(person("13900000002", "王芳", "远大", "销售"), "310100", "040101", "201");
		// 赵强's region 110100105 begins with 110100, and he stays in the Beijing list below.
		profile(person("13900000003", "赵强", "首钢", "设计"), "110100105", "040101", "401");
		profile(person("13900000004", "孙丽", "东方雨虹", "设计"), "110100", "010101", "401");
		// The collected material type 04 is the one item the mark dialog offers after its first
		// row.
		me().collectMt = new ArrayList<Obj>();
		me().collectMt.add(new Obj("04", "钢材", "root"));
		MainTabActivity main = contacts();
		click(main, R.id.layout_more);
		RenMaiListActivity list = next(RenMaiListActivity.class);
		waitForText(list, "王芳");

		pick(list, R.id.tv_title_label, objects("110100", "北京市"));
		waitUntil("Beijing only", () -> !Screen.texts(list).contains("王芳"));
		assertTrue(Screen.texts(list).containsAll(Arrays.asList("北京市", "张伟", "赵强", "孙丽")));

		pick(list, R.id.tv_type, objects("01", "防水材料"));
		waitUntil("waterproofing only", () -> !Screen.texts(list).contains("赵强"));
		// Main category 01 keeps 0101 (张伟) and 010101 (孙丽) and drops 040101 (赵强).
		assertTrue(Screen.texts(list).containsAll(Arrays.asList("防水材料", "张伟", "孙丽")));

		HttpQueryDirectionDomain.HttpQueryDirectionData designer = new HttpQueryDirectionDomain().new HttpQueryDirectionData();
		designer.id = "401";
		designer.name = "设计师";
		pick(list, R.id.tv_date, new ArrayList<Object>(Arrays.asList(designer)));
		waitUntil("designers only", () -> !Screen.texts(list).contains("张伟"));
		// Job direction 401 keeps 孙丽 and drops 张伟, whose direction is 301.
		assertTrue(Screen.texts(list).containsAll(Arrays.asList("设计师", "孙丽")));

		click(list, R.id.tv_mark);
		ListView marks = list(dialog());
		// 赵强 (Beijing, 401, 040101) comes back and 孙丽 (010101) goes, so the mark 04 takes the
		// place of main category 01 while the region and direction filters stay.
		marks.performItemClick(marks.getChildAt(1), 1, 1);
		waitUntil("steel only", () -> Screen.texts(list).contains("赵强") && !Screen.texts(list).contains("孙丽"));

		click(list, R.id.iv_title_right);
		next(MapActivity.class);
	}

	/** Job 3: a person's fans and the people they follow, from their profile. */
	@Test
	public void fansAndFollowing() {
		UserRecord zhang = person("13900000001", "张伟", "华建", "采购");
		UserRecord wang = person("13900000002", "王芳", "远大", "销售");
		UserRecord zhao = person("13900000003", "赵强", "首钢", "设计");
		follow(wang, zhang);
		follow(zhang, zhao);
		MainTabActivity main = contacts();
		click(main, R.id.layout_more);
		RenMaiListActivity list = next(RenMaiListActivity.class);
		waitForText(list, "张伟");
		// The click goes to layout_content inside the row, the part that opens the profile.
		click(row(root(list), "张伟").findViewById(R.id.layout_content));
		PersonInfoActivity profile = next(PersonInfoActivity.class);
		waitForText(profile, "张伟的详情");
		click(profile, R.id.layout_fans);
		RenMaiPagerActivity pager = next(RenMaiPagerActivity.class);
		assertTrue(Screen.texts(pager).containsAll(Arrays.asList("张伟的人脉", "他的粉丝", "他的关注")));
		ViewPager pages = (ViewPager) pager.findViewById(R.id.viewPager);
		View fans = ((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView();
		View following = ((FragmentPagerAdapter) pages.getAdapter()).getItem(1).getView();
		waitUntil("both pages", () -> textsUnder(fans).contains("王芳") && textsUnder(following).contains("赵强"));
		// follow(王芳, 张伟) made her his fan and follow(张伟, 赵强) put 赵强 on his following page, each
		// page holding exactly one name.
		assertEquals(Arrays.asList("王芳"), names(fans));
		assertEquals(Arrays.asList("赵强"), names(following));
	}

	/** Job 5: the experts list from the home page; follow and unfollow from a row, open a person. */
	@Test
	public void followFromList() {
		UserRecord zhang = person("13900000001", "张伟", "华建", "采购");
		// specialistAuth 3 puts 张伟 on the experts list; 王芳, without it, stays off.
		zhang.specialistAuth = 3;
		person("13900000002", "王芳", "远大", "销售");
		MainTabActivity main = start();
		click(main, R.id.rl_zx);
		SupplierListActivity experts = next(SupplierListActivity.class);
		waitForText(experts, "张伟");
		assertTrue(!Screen.texts(experts).contains("王芳"));
		View row = row(root(experts), "张伟");
		click(row.findViewById(R.id.iv_mark));
		waitForToast("关注成功");
		assertTrue(store().state(Follows.class).follows(me().personalId, zhang.personalId));
		click(row.findViewById(R.id.iv_mark));
		waitForToast("已取消关注");
		assertTrue(store().state(Follows.class).following(me().personalId).isEmpty());
		click(row.findViewById(R.id.layout_content));
		waitForText(next(PersonInfoActivity.class), "张伟的详情");
	}

	/**
	 * A one-item list, the form pick takes for the region and category pickers.
	 */
	private static ArrayList<HttpObject> objects(String id, String name) {
		HttpObject o = new HttpObject();
		o.id = id;
		o.name = name;
		return new ArrayList<HttpObject>(Arrays.asList(o));
	}

	/** The names shown in a people list. */
	private static List<String> names(View list) {
		List<String> out = new ArrayList<String>();
		ListView l = list(list);
		// Only rows currently laid out are children of the ListView; rows without a tv_name view
		// are skipped.
		for (int i = 0; i < l.getChildCount(); i++) {
			TextView name = (TextView) l.getChildAt(i).findViewById(R.id.tv_name);
			if (name != null)
				out.add(name.getText().toString());
		}
		return out;
	}
}
