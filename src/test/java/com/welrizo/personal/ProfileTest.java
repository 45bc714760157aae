/*
 * Each test starts the app as MeTestCase's logged-in user and drives the profile screens with
 * clicks and typed text. It then checks both the server record from me() and what the screens show
 * when opened again. PersonSettingActivity holds three pages: the first and third (tv_3rd) save
 * with the title-bar button, while the second (tv_2nd) saves each change by itself. The pickers
 * (MaterialActivity, DirectionActivity, CityActivity) are driven in the test, and their result is
 * handed back to the caller with Steps.returnResult; reopen and pickType at the end hold those
 * shared steps.
 */
package com.welrizo.personal;

import static com.welrizo.Screen.find;
import static com.welrizo.Screen.next;
import static com.welrizo.Screen.row;
import static com.welrizo.Screen.seen;
import static com.welrizo.Screen.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.account.Steps;
import com.welrizo.android.app.HMApp;
import com.welrizo.ui.activity.base.CityActivity;
import com.welrizo.ui.activity.base.DirectionActivity;
import com.welrizo.ui.activity.base.MaterialActivity;
import com.welrizo.ui.activity.main.MainTabActivity;
import com.welrizo.ui.activity.personal.PersonSettingActivity;
import com.welrizo.ui.activity.personal.basic.BasciPersonalCollectMtActivity;
import com.welrizo.ui.activity.personal.basic.BasciPersonalIdentityActivity;
import com.welrizo.ui.activity.personal.basic.BasciPersonalLableActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.Obj;
import standin.UserRecord;

/** Editing my profile: its three pages, saved on the server and shown again when opened anew. */
public class ProfileTest extends MeTestCase {

	@Test
	public void basicInfoIsSavedAndShownAgain() {
		// meTab waits for the counters, so the row click below meets a settled tab.
		MainTabActivity main = meTab();
		Screen.click(main, R.id.layout_person);
		Activity edit = next(PersonSettingActivity.class);
		Screen.type(edit, R.id.et_name, "周建国");
		Screen.type(edit, R.id.et_job, "采购经理");
		Screen.type(edit, R.id.ed_summery, "十年防水材料采购");
		Screen.click(edit, R.id.layout_sex);
		Screen.clickText(Screen.dialog(), "女");
		Screen.click(edit, R.id.tv_title_right);
		Screen.waitForToast("保存成功");
		// The company is never typed here, so the expected "远洋建材" checks that the save keeps the
		// company already on the record.
		UserRecord me = me();
		assertArrayEquals(new String[] { "周建国", "女", "远洋建材", "采购经理", "十年防水材料采购" },
				new String[] { me.personalName, me.sex, me.company, me.job, me.personalSummary });
		// Finishing the editor and clicking the row again makes a new PersonSettingActivity, so
		// the checks below see loaded values, not the old views.
		edit.finish();
		Screen.click(main, R.id.layout_person);
		Activity again = next(PersonSettingActivity.class);
		assertEquals("周建国", text(again, R.id.et_name));
		assertEquals("女", text(again, R.id.tv_sex));
		assertEquals("十年防水材料采购", text(again, R.id.ed_summery));
	}

	@Test
	public void avatarIsUploaded() throws Exception {
		Activity edit = open(R.id.layout_person, PersonSettingActivity.class);
		// the page's own row (the screen's tab bar has the same id)
		edit.findViewById(R.id.scrollView).findViewById(R.id.layout_head).performClick();
		byte[] picture = png();
		takePhoto(edit, picture);
		// HMApp.USER is the app's own user. The wait ends when the server has a portrait link and
		// the app holds the same link, showing the upload's reply was taken in.
		waitUntil("the new portrait", () -> me().portrait != null && me().portrait.equals(HMApp.USER.portrait));
		// The file behind the link is downloaded and compared with the PNG that was taken.
		assertArrayEquals(picture, new URL(me().portrait).openStream().readAllBytes());
	}

	@Test
	public void idCardIsReviewedAndItsStatusShown() throws Exception {
		// The controller is kept instead of using meTab, so the main screen can be paused and
		// resumed later to fetch its counters again.
		ActivityController<MainTabActivity> c = startMain();
		MainTabActivity main = c.get();
		Screen.click(main, R.id.rb_5th);
		Screen.click(main, R.id.layout_person);
		Activity edit = next(PersonSettingActivity.class);
		assertEquals("待审核", text(edit, R.id.tv_identifionAuth));
		Screen.click(edit, R.id.layout_card);
		Activity card = next(BasciPersonalIdentityActivity.class);
		Screen.click(card, R.id.iv_addIdentity);
		takePhoto(card, png());
		Screen.waitForToast("上传成功");
		// The server record is checked at once, before any screen reloads.
		assertEquals(3, me().identifionAuth);
		card.finish();
		edit.finish();
		// back on the tab, its counters bring the review: the badge shows, and so does the status
		c.pause().resume();
		waitUntil("the ID badge", () -> main.findViewById(R.id.tv_identifion).getVisibility() == View.VISIBLE);
		Screen.click(main, R.id.layout_person);
		// Each next() takes the screen the previous click opened, so these calls must stay in this
		// order.
		Screen.click(next(PersonSettingActivity.class), R.id.layout_card);
		assertEquals("已认证", text(next(BasciPersonalIdentityActivity.class), R.id.tv_attestionStatus));
	}

	@Test
	public void tagsAreAddedAndDeleted() {
		Activity edit = open(R.id.layout_person, PersonSettingActivity.class);
		Screen.click(edit, R.id.layout_lable);
		Activity tags = next(BasciPersonalLableActivity.class);
		Screen.click(tags, R.id.tv_addLable);
		View dialog = Screen.dialog();
		((android.widget.EditText) dialog.findViewById(R.id.et_lableInfo)).setText("防水专家");
		assertEquals("4/8个字", text(dialog.findViewById(R.id.tv_textNumber)));
		// tv_left confirms here, and the same id confirms the delete dialog below.
		dialog.findViewById(R.id.tv_left).performClick();
		Screen.waitForToast("添加成功");
		assertEquals("防水专家", me().tags.get(0).get("name"));
		seen(tags.getWindow().getDecorView(), "防水专家").performClick();
		Screen.dialog().findViewById(R.id.tv_left).performClick();
		Screen.waitForToast("删除成功");
		assertTrue(me().tags.isEmpty());
		// find returns null where seen would fail, so the page must have dropped the tag from its
		// list after the delete.
		assertNull(find(tags.getWindow().getDecorView(), "防水专家"));
	}

	@Test
	public void atMostFiftyTags() {
		// Fifty tags with distinct ids t0 to t49 are put on the server record before the start,
		// exactly the limit, so the first add click must give the limit toast.
		for (int i = 0; i < 50; i++) {
			Map<String, Object> t = new LinkedHashMap<String, Object>();
			t.put("id", "t" + i);
			t.put("name", "标签" + i);
			me().tags.add(t);
		}
		Activity edit = open(R.id.layout_person, PersonSettingActivity.class);
		Screen.click(edit, R.id.layout_lable);
		Screen.click(next(BasciPersonalLableActivity.class), R.id.tv_addLable);
		assertEquals("你最多可以拥有50个标签", Screen.toast());
	}

	@Test
	public void businessPageSavesEachChange() {
		Activity edit = open(R.id.layout_person, PersonSettingActivity.class);
		Screen.click(edit, R.id.tv_2nd);
		// The business page hides the save button, so each change below must save by itself.
		assertEquals(View.GONE, edit.findViewById(R.id.tv_title_right).getVisibility());
		// main category
		Screen.click(edit, R.id.ll_theMan);
		pickType(edit, "防水材料", "防水卷材", "APP改性沥青防水卷材");
		Screen.waitForToast("更新成功");
		// This id is the leaf picked in the third column.
		assertEquals("010102", me().conductClass.id);
		// job direction
		Screen.click(edit, R.id.ll_direction);
		DirectionActivity direction = next(DirectionActivity.class);
		seen(direction.getWindow().getDecorView(), "技术").performClick();
		Screen.click(direction, R.id.tv_title_right);
		// Without returnResult the editor would never get the picker's choice.
		Steps.returnResult(direction, edit);
		// The direction saves without a toast, so the test waits on the server record instead.
		waitUntil("the direction", () -> "102".equals(me().jobDirection.id));
		// the switches: no push, no phone, no chat, share my position, not to be found
		for (int id : new int[] { R.id.switch1, R.id.switch2, R.id.switch3, R.id.switch4, R.id.switch5 })
			tap(edit.findViewById(id));
		// Each of switch1 to switch5 was tapped once. The wait watches the app's user until the
		// last two changes are in.
		waitUntil("the switches", () -> HMApp.USER.visible == 0 && HMApp.USER.shareCoord == 1);
		UserRecord me = me();
		// The array follows switch1 to switch5 in the order named by the comment above the loop.
		assertArrayEquals(new int[] { 0, 0, 0, 1, 0 }, new int[] { me.acceptPush, me.acceptPhone, me.acceptChat, me.shareCoord, me.visible });
		edit.finish();
		// The editor is gone, so reopen goes through the tab still running below it.
		Activity again = reopen(PersonSettingActivity.class, R.id.layout_person);
		assertEquals("防水材料/防水卷材/APP改性沥青防水卷材", text(again, R.id.tv_theMain));
		// isCheck is the material switch's own state, read from the reloaded page.
		assertEquals(false, ((com.hm.app.sdk.view5.materialdesign.views.Switch) again.findViewById(R.id.switch1)).isCheck());
		assertEquals(true, ((com.hm.app.sdk.view5.materialdesign.views.Switch) again.findViewById(R.id.switch4)).isCheck());
	}

	@Test
	public void followedCategoriesAreAddedAndRemoved() {
		Activity edit = open(R.id.layout_person, PersonSettingActivity.class);
		Screen.click(edit, R.id.tv_2nd);
		Screen.click(edit, R.id.ll_mark);
		Activity mt = next(BasciPersonalCollectMtActivity.class);
		Screen.click(mt, R.id.tv_addLable);
		pickType(mt, "防水材料", "防水卷材", "SBS改性沥青防水卷材");
		Screen.waitForToast("关注成功");
		assertEquals("010101", me().collectMt.get(0).id);
		// A followed category is listed by its three names joined with slashes, and clicking it
		// opens the remove dialog.
		seen(mt.getWindow().getDecorView(), "防水材料/防水卷材/SBS改性沥青防水卷材").performClick();
		Screen.dialog().findViewById(R.id.tv_left).performClick();
		Screen.waitForToast("已取消关注");
		assertTrue(me().collectMt.isEmpty());
		// After the server's list empties, the page loads its list again into HMApp.USER, and the
		// wait keeps the test until that reload lands.
		waitUntil("the list loaded again", () -> HMApp.USER.collectMt.isEmpty());
	}

	@Test
	public void atMostTenFollowedCategories() {
		UserRecord me = me();
		// Replacing the list outright means nothing already there counts toward the ten.
		me.collectMt = new ArrayList<Obj>();
		// Only six-character ids are taken, the kind the three-column picker gives (such as
		// 010101), and the size test stops at exactly ten.
		for (Obj t : standin.StandInServer.get().data().materialTypes)
			if (t.id.length() == 6 && me.collectMt.size() < 10)
				me.collectMt.add(t);
		Activity edit = open(R.id.layout_person, PersonSettingActivity.class);
		Screen.click(edit, R.id.tv_2nd);
		Screen.click(edit, R.id.ll_mark);
		Activity mt = next(BasciPersonalCollectMtActivity.class);
		// The app's user must hold all ten before the click, so the add meets a full list.
		waitUntil("the list", () -> HMApp.USER.collectMt != null && HMApp.USER.collectMt.size() == 10);
		Screen.click(mt, R.id.tv_addLable);
		assertEquals("你最多可以关注10个品类", Screen.toast());
	}

	@Test
	public void contactPageIsSavedAndShownAgain() {
		Activity edit = open(R.id.layout_person, PersonSettingActivity.class);
		Screen.click(edit, R.id.tv_3rd);
		// The mobile field is filled from the record's phone number.
		assertEquals(me().mobile, text(edit, R.id.et_mobileInfo));
		Screen.type(edit, R.id.et_QQinfo, "123456");
		Screen.type(edit, R.id.et_weChatInfo, "zhou_wx");
		Screen.type(edit, R.id.et_emailInfo, "zhou@example.com");
		Screen.click(edit, R.id.tv_title_right);
		Screen.waitForToast("更新成功");
		UserRecord me = me();
		assertArrayEquals(new String[] { "123456", "zhou_wx", "", "zhou@example.com" },
				new String[] { me.qq, me.wechat, me.microblog, me.email });
		// where I am: Beijing, Chaoyang
		Screen.click(edit, R.id.layout_location);
		CityActivity city = next(CityActivity.class);
		// The city picker works like pickType: a row in each of the first two columns, then the
		// check box in the third column's row.
		row(seen(city.findViewById(R.id.lv1st), "北京市")).performClick();
		// The short idle lets the next column fill before it is searched.
		idleFor(10);
		row(seen(city.findViewById(R.id.lv2nd), "北京市")).performClick();
		idleFor(10);
		tap(row(seen(city.findViewById(R.id.lv3rd), "朝阳区")).findViewById(R.id.cb_check));
		Screen.click(city, R.id.tv_title_right);
		Steps.returnResult(city, edit);
		waitUntil("the location", () -> "北京市/北京市/朝阳区".equals(text(edit, R.id.tv_locationInfo)));
		assertEquals("110100105", me.location.id);
		edit.finish();
		Activity again = reopen(PersonSettingActivity.class, R.id.layout_person);
		assertEquals("zhou_wx", text(again, R.id.et_weChatInfo));
		assertEquals("北京市/北京市/朝阳区", text(again, R.id.tv_locationInfo));
	}

	/** Opens the screen again from the "Me" tab still running below. */
	private static <T extends Activity> T reopen(Class<T> c, int row) {
		// MainTabActivity.getInstance() gives the tab that is still running, so its row can be
		// clicked without a new start.
		Screen.click(MainTabActivity.getInstance(), row);
		return next(c);
	}

	/** Picks a material type in MaterialActivity by its names in the three columns, and confirms. */
	private static void pickType(Activity caller, String first, String second, String third) {
		// pickType must follow the click that opens the picker, since it takes the next started
		// MaterialActivity.
		MaterialActivity pick = next(MaterialActivity.class);
		row(seen(pick.findViewById(R.id.lv1st), first)).performClick();
		idleFor(10);
		row(seen(pick.findViewById(R.id.lv2nd), second)).performClick();
		idleFor(10);
		// The leaf is chosen by tapping the check box inside its row, not by clicking the row
		// itself.
		tap(row(seen(pick.findViewById(R.id.lv3rd), third)).findViewById(R.id.cb_check));
		Screen.click(pick, R.id.tv_title_right);
		Steps.returnResult(pick, caller);
	}
}
