/*
 * Covers a person's profile screen: following, endorsing and adding tags, sharing, the links to
 * related screens, the signed-in user's own cover and price, and reporting. zhang() seeds another
 * user who has one tag and one certificate. open() reaches that user's profile through the
 * contacts tab's "more" list. Each test then acts through clicks, menus and dialogs, and checks
 * both the screen and the Follows and PeopleApi.People state in the store. The private helpers tap
 * an item in the title popup, wait for a dialog showing a given text, fake a drag on a view, and
 * write a small PNG the way a gallery would return it.
 */
package com.welrizo.people;

import static com.welrizo.Screen.click;
import static com.welrizo.Screen.clickText;
import static com.welrizo.Screen.dialog;
import static com.welrizo.Screen.find;
import static com.welrizo.Screen.next;
import static com.welrizo.Screen.textsUnder;
import static com.welrizo.Screen.waitForText;
import static com.welrizo.Screen.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.ui.activity.active.CommentListActivity;
import com.welrizo.ui.activity.active.MyActiveActivity;
import com.welrizo.ui.activity.main.MainTabActivity;
import com.welrizo.ui.activity.personal.PersonInfoActivity;
import com.welrizo.ui.activity.personal.PersonInfoReportActivity;
import com.welrizo.ui.activity.personal.business.BusinessPersonProvideActivity;
import com.welrizo.ui.activity.personal.business.BusinessPersonalCertificationActivity;
import com.welrizo.ui.activity.supplier.RenMaiListActivity;
import com.welrizo.ui.activity.supplier.RenMaiPagerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.Follows;
import standin.PeopleApi;
import standin.UserRecord;

/** A person's profile: following, tags, the card, my cover and prices, and reports. */
public class PersonPageTest extends PeopleTestCase {

	/** 张伟, with a tag and a certificate, as other people see him. */
	static UserRecord zhang() {
		UserRecord u = person("13900000001", "张伟", "华建", "采购");
		u.sex = "男";
		// One approved certificate, which othersProfile expects to see on the page as a count of
		// one.
		u.certAuthCount = 1;
		u.tags = new ArrayList<Map<String, Object>>();
		Map<String, Object> t = new LinkedHashMap<String, Object>();
		t.put("id", "t1");
		// The tag carries its owner's id and starts with commend 0, so the first endorsement shows
		// a count of 1.
		t.put("tagPersonalId", u.personalId);
		t.put("name", "一级建造师");
		t.put("commend", 0);
		u.tags.add(t);
		return u;
	}

	/** From the contacts tab's "more" list to a person's profile. */
	static PersonInfoActivity open(String name) {
		MainTabActivity main = contacts();
		click(main, R.id.layout_more);
		RenMaiListActivity list = next(RenMaiListActivity.class);
		waitForText(list, name);
		// Clicks the row's content layout, which is what opens the profile.
		click(row(root(list), name).findViewById(R.id.layout_content));
		PersonInfoActivity p = next(PersonInfoActivity.class);
		// The title is the name followed by a fixed suffix, which proves the right person's page
		// loaded.
		waitForText(p, name + "的详情");
		return p;
	}

	/** Job 6, another's page: follow and unfollow, endorse and add a tag, share the card, the links. */
	@Test
	public void othersProfile() {
		UserRecord zhang = zhang();
		PersonInfoActivity p = open("张伟");
		assertTrue(Screen.texts(p).containsAll(java.util.Arrays.asList("他的人脉", "一级建造师", "1个")));

		click(p, R.id.ll_follow);
		waitForToast("关注成功");
		// The fans count tracks the follow, going from 1 after following back to 0 after
		// unfollowing.
		assertEquals("1", ((TextView) p.findViewById(R.id.tv_fans_count)).getText().toString());
		assertTrue(store().state(Follows.class).follows(me().personalId, zhang.personalId));
		click(p, R.id.ll_follow);
		waitForToast("已取消关注");
		assertEquals("0", ((TextView) p.findViewById(R.id.tv_fans_count)).getText().toString());

		clickText(root(p), "一级建造师");
		waitForToast("推荐成功");
		// The count view is a sibling of the tag's text inside the same parent.
		View tag = (View) find(root(p), "一级建造师").getParent();
		assertEquals("1", ((TextView) tag.findViewById(R.id.tv_count)).getText().toString());

		click(p, R.id.tv_tag_add);
		((EditText) dialog().findViewById(R.id.et_lableInfo)).setText("招投标");
		click(dialog().findViewById(R.id.tv_left));
		waitForToast("添加成功");
		waitForText(p, "招投标");
		// The new tag is appended after the existing one, so it sits at index 1.
		assertEquals("招投标", zhang.tags.get(1).get("name"));

		click(p, R.id.ll_share);
		click(dialog().findViewById(R.id.layout_wx));
		waitForToast("分享成功");
		// A share is recorded as sharer id, ">", shared person's id, ":" and 1.
		assertEquals(me().personalId + ">" + zhang.personalId + ":1", store().state(PeopleApi.People.class).shares.get(0));

		// Each link must start the named screen carrying this person's id in the given extra.
		// assertLink removes the started intent it reads, so each check sees only its own click.
		assertLink(p, R.id.rl_auth, BusinessPersonalCertificationActivity.class, "args_query_id", zhang.personalId);
		assertLink(p, R.id.layout_provater, BusinessPersonProvideActivity.class, "args_id", zhang.personalId);
		assertLink(p, R.id.layout_eauluate, CommentListActivity.class, "args_id", zhang.personalId);
		assertLink(p, R.id.layout_fans, RenMaiPagerActivity.class, "args_id", zhang.personalId);
		assertLink(p, R.id.layout_active, MyActiveActivity.class, "args_id", zhang.personalId);
	}

	/** Job 6, my own page (from the "me" tab): a new cover, and my consultation prices set with the slider. */
	@Test
	public void myProfile() throws Exception {
		MainTabActivity main = start();
		click(main, R.id.rb_5th);
		click(main, R.id.rl_personinfo);
		PersonInfoActivity p = next(PersonInfoActivity.class);
		waitForText(p, "我的详情");
		// On one's own page the share and follow bar is hidden.
		assertEquals(View.GONE, p.findViewById(R.id.layout_share_follow).getVisibility());

		menu(p, "修改封面");
		click(dialog().findViewById(R.id.textView2));
		// Feeds the picker's result straight back under request code 1002, as a string array of
		// paths under "PhotoList".
		shadowOf(p).callOnActivityResult(1002, Activity.RESULT_OK, new Intent().putExtra("PhotoList", new String[] { picture() }));
		// The upload confirmation appears only after the picture is handed back, so dialogWith
		// waits for it to appear.
		clickText(dialogWith("立即上传"), "立即上传");
		waitForToast("上传成功");
		String cover = store().state(PeopleApi.People.class).covers.get(me().personalId);
		// Keeps the cover URL from "/files/" onward and looks that path up in the store's files;
		// the stored file must not be empty. If the URL had no "/files/", indexOf returns -1 and
		// substring throws.
		assertTrue(cover, store().file(cover.substring(cover.indexOf("/files/"))).length > 0);

		click(p, R.id.rl_call_chart);
		View slider = dialog().findViewById(R.id.slider);
		// Dragging to the slider's last pixel on the right sets the price shown as 50.
		drag(slider, slider.getWidth() - 1);
		assertEquals("50", ((TextView) dialog().findViewById(R.id.tv_price)).getText().toString());
		clickText(dialog(), "确定");
		// The price reaches the store asynchronously, so the test waits on the record itself.
		waitUntil("the new chat price", () -> me().chatPrice == 50);
		waitForText(p, "50");
		// Only the chat price changes; the phone price stays at 0.
		assertEquals(0, me().phonePrice);
	}

	/** Job 7: reporting someone from their page's menu; submitting with no reason chosen is caught. */
	@Test
	public void report() {
		UserRecord zhang = zhang();
		PersonInfoActivity p = open("张伟");
		menu(p, "举 报");
		PersonInfoReportActivity report = next(PersonInfoReportActivity.class);
		waitForText(report, "虚假身份");
		assertEquals("举报-张伟", ((TextView) report.findViewById(R.id.iv_title_label)).getText().toString());
		click(report, R.id.tv_title_right);
		// A submit with no reason chosen stores nothing at all.
		waitForToast("请选择举报了理由");
		assertTrue(store().state(PeopleApi.People.class).reports.isEmpty());

		click(row(root(report), "虚假身份"));
		((EditText) report.findViewById(R.id.et_accuse)).setText("冒用他人照片");
		click(report, R.id.tv_title_right);
		waitForToast("举报成功，我们会尽快处理");
		// A report is recorded as reporter id, ">", reported id, ":", the chosen reason (stored as
		// 2 for the row tapped above), ":" and the typed text.
		assertEquals(me().personalId + ">" + zhang.personalId + ":2:冒用他人照片", store().state(PeopleApi.People.class).reports.get(0));
		waitUntil("the report screen to close", report::isFinishing);
	}

	/** Clicking the view starts this screen with this person. */
	private static void assertLink(Activity a, int id, Class<?> screen, String extra, String personalId) {
		click(a, id);
		// Takes and removes the next intent started through the application, so repeated calls
		// read one click each.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		assertEquals(personalId, i.getStringExtra(extra));
	}

	/** Opens the title menu and taps the item with this text. */
	private static void menu(Activity a, String item) {
		click(a, R.id.iv_title_right);
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup's list comes from the SDK's layout, which is why its id is read from that
		// library's R.
		ListView items = (ListView) w.getContentView().findViewById(com.hm.app.sdk.R.id.listview);
		View row = row(w.getContentView(), item);
		// Passes the row's index among the list's children as the item's position.
		items.performItemClick(row, items.indexOfChild(row), 0);
		// Lets the item's click handler run before the caller goes on.
		idleFor(10);
	}

	/** Waits for a dialog showing this text and returns its views. */
	private static View dialogWith(String text) {
		waitUntil("a dialog with \"" + text + "\"", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
				&& textsUnder(dialog()).contains(text));
		return dialog();
	}

	/** A finger put on the view and dragged to x before lifting. */
	private static void drag(View v, float x) {
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f;
		// Three points make the gesture: down at the view's centre, a move to x, and up at x, all
		// at the view's vertical middle and 20 ms apart.
		float[] xs = { v.getWidth() / 2f, x, x };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < xs.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], xs[i], y, 0);
			v.dispatchTouchEvent(e);
			// Each event goes back to the pool once dispatched, since obtain() takes it from
			// there.
			e.recycle();
		}
		idleFor(10);
	}

	/** A small picture in the app's files, as the gallery hands it over. */
	private static String picture() throws Exception {
		// An 8 by 4 RGB image with one coloured pixel is enough for the upload to produce a
		// non-empty file.
		BufferedImage img = new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, 0x336699);
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cover.png");
		ImageIO.write(img, "png", f);
		// The absolute path is the form the picker's result carries.
		return f.getAbsolutePath();
	}
}
