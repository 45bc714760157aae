/*
 * Tests my follow list and the QR card scanner on users written into the store, driving the swipe
 * list and the scanner with real touch events and camera frames. followList follows four people,
 * filters them by region group, unfollows one by swipe and one by checking, and finally scans my
 * own card from the list's menu. myCard reads the card bitmap from the "me" tab, and scan feeds
 * that bitmap to the scanner's preview as a single camera frame. menu, tap and swipe are the
 * gesture helpers these steps rely on.
 */
package com.welrizo.people;

import static com.welrizo.Screen.back;
import static com.welrizo.Screen.click;
import static com.welrizo.Screen.dialog;
import static com.welrizo.Screen.next;
import static com.welrizo.Screen.waitForText;
import static com.welrizo.Screen.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hm.app.sdk.qr.CaptureActivity;
import com.hm.app.sdk.view.pullrefresh.PullToRefreshSwipeListView;
import com.hm.app.sdk.view5.materialdesign.views.CheckBox;
import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.ui.activity.main.MainTabActivity;
import com.welrizo.ui.activity.personal.PersonInfoActivity;
import com.welrizo.ui.activity.personal.attention.AttentionGroupActivity;
import com.welrizo.ui.activity.personal.attention.AttentionPersonalActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.Follows;
import standin.UserRecord;

/** My follow lists: groups, unfollowing one or several, and scanning a card. */
public class FollowListTest extends PeopleTestCase {

	/** Job 4: the people I follow by group; swipe to unfollow one, check and unfollow several; scan a card. */
	@Test
	public void followList() throws Exception {
		UserRecord zhang = profile(person("13900000001", "张伟", "华建", "采购"), "110100", null, null);
		UserRecord wang = profile(person("13900000002", "王芳", "远大", "销售"), "310100", null, null);
		UserRecord zhao = profile(person("13900000003", "赵强", "首钢", "设计"), "110100", null, null);
		UserRecord sun = profile(person("13900000004", "孙丽", "东方雨虹", "设计"), "110100", null, null);
		// Three of the four are in 110100 and 王芳 in 310100, which gives the group counts 3人 and 1人
		// below.
		for (UserRecord u : Arrays.asList(zhang, wang, zhao, sun))
			follow(me(), u);
		MainTabActivity main = contacts();
		// The card is read first, since myCard switches to the "me" tab and opens its dialog.
		Bitmap card = myCard(main);
		click(main, R.id.layout_watch);
		AttentionPersonalActivity list = next(AttentionPersonalActivity.class);
		waitForText(list, "孙丽");
		assertTrue(Screen.texts(list).containsAll(Arrays.asList("关注的人", "张伟", "王芳", "赵强")));

		click(list, R.id.layout_attentionGroup);
		AttentionGroupActivity groups = next(AttentionGroupActivity.class);
		waitForText(groups, "4人");
		// FG1 changes the grouping, after which the region groups 北京市 and 上海市 appear.
		click(groups, R.id.FG1);
		waitForText(groups, "北京市");
		assertTrue(Screen.texts(groups).containsAll(Arrays.asList("3人", "上海市", "1人")));
		ListView g = (ListView) groups.findViewById(R.id.lv_focusGroupList);
		g.performItemClick(row(root(groups), "北京市"), 0, 0);
		waitUntil("the group picked", groups::isFinishing);
		// The picked group goes back to the list, which then shows only Beijing and names it in
		// tv_query.
		back(list, groups, 100);
		waitUntil("Beijing only", () -> !Screen.texts(list).contains("王芳"));
		assertEquals("北京市", ((TextView) list.findViewById(R.id.tv_query)).getText().toString());

		swipe(list, row(root(list), "张伟"));
		// A scroll offset above zero shows that the row slid open to reveal its delete button.
		assertTrue(row(root(list), "张伟").getScrollX() > 0);
		click(row(root(list), "张伟").findViewById(R.id.iv_delete));
		waitUntil("张伟 gone", () -> !Screen.texts(list).contains("张伟"));
		assertFalse(store().state(Follows.class).follows(me().personalId, zhang.personalId));

		// Menu item 1 puts the list into check mode; the custom CheckBox is then toggled by a
		// touch, not a click.
		menu(list, 1);
		tap(row(root(list), "赵强").findViewById(R.id.box));
		assertTrue(((CheckBox) row(root(list), "赵强").findViewById(R.id.box)).isCheck());
		click(list, R.id.bt_detel);
		waitUntil("赵强 gone", () -> !Screen.texts(list).contains("赵强"));
		// Of the four, 张伟 and 赵强 are gone and the rest stay in their order.
		assertEquals(Arrays.asList(wang.personalId, sun.personalId), store().state(Follows.class).following(me().personalId));

		// Menu item 0 starts the scanner that scan then feeds.
		menu(list, 0);
		scan(list, card);
		waitForText(next(PersonInfoActivity.class), "我的详情");
	}

	/** The QR card on the "me" tab and the scanner there agree; a code that is not a card is refused. */
	@Test
	public void cardAndScanner() throws Exception {
		MainTabActivity main = start();
		Bitmap card = myCard(main);
		click(main, R.id.layout_scan);
		scan(main, card);
		waitForText(next(PersonInfoActivity.class), "我的详情");

		click(main, R.id.layout_scan);
		CaptureActivity capture = next(CaptureActivity.class);
		// A link that is not in the app's card format is refused with a toast, even though it
		// carries my id.
		capture.setResult(Activity.RESULT_OK, new android.content.Intent().putExtra("handleDecode", "http://other.example/?id=" + me().personalId));
		back(main, capture, 203);
		waitForToast("请扫搜材通用户二维码");
	}

	/** The QR code of my card, from the "me" tab's card dialog. */
	private static Bitmap myCard(MainTabActivity main) {
		click(main, R.id.rb_5th);
		click(main, R.id.layout_qr);
		ImageView qr = (ImageView) dialog().findViewById(R.id.iv_qr);
		Bitmap card = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		// Dismissed so the card dialog does not stay over the tab for later steps.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
		return card;
	}

	/**
	 * Lets the scanner the screen started see the code: the camera opens on its preview surface and
	 * hands it one frame showing the code on white; its result goes back to the screen.
	 */
	private static void scan(Activity from, Bitmap code) {
		// The permission is granted before the camera is opened on the preview surface.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		CaptureActivity capture = next(CaptureActivity.class);
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		capture.surfaceCreated(preview.getHolder());
		android.hardware.Camera.Size size = android.hardware.Camera.open().getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		// w*h*3/2 is the size of a YUV 4:2:0 frame, a w*h luminance plane plus half as much
		// chroma; for 640x480 that is 460800 bytes, all set to 255, i.e. white.
		byte[] frame = new byte[w * h * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		int[] px = new int[code.getWidth() * code.getHeight()];
		code.getPixels(px, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		// Copies the low byte of each pixel, its blue channel, into the luminance plane; in a
		// black-and-white code that equals brightness, and the copy is clipped to the smaller of
		// the frame and the bitmap.
		for (int y = 0; y < Math.min(h, code.getHeight()); y++)
			for (int x = 0; x < Math.min(w, code.getWidth()); x++)
				frame[y * w + x] = (byte) (px[y * code.getWidth() + x] & 0xff);
		capture.onPreviewFrame(frame, null);
		// The scanner finishes once it has decoded the frame, and back then delivers its result to
		// the starting screen.
		waitUntil("the code read", capture::isFinishing);
		back(from, capture, 203);
	}

	/** Opens the title menu and taps its item at pos. */
	static void menu(Activity a, int pos) {
		click(a, R.id.iv_title_right);
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) p.getContentView().findViewById(com.hm.app.sdk.R.id.listview);
		// The click carries no row view, only the position and id.
		items.performItemClick(null, pos, pos);
		idleFor(10);
	}

	/** A finger touching a view and lifting inside it. */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Down and up at the view's centre, both at the same time, make a tap with no
			// movement.
			MotionEvent e = MotionEvent.obtain(t, t, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		idleFor(10);
	}

	/** A finger dragging a row from right to left across the list. */
	static void swipe(Activity a, View row) {
		View list = ((PullToRefreshSwipeListView) a.findViewById(R.id.listView)).getRefreshableView();
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		// Moves 20, then 100, then 250 px left, lifting where the last move ended, with events 20
		// ms apart.
		float[] xs = { x, x - 20, x - 100, x - 250, x - 250 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < xs.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], xs[i], y, 0);
			list.dispatchTouchEvent(e);
			e.recycle();
		}
		idleFor(10);
	}
}
