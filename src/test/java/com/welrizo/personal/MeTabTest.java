/*
 * Tests the Me tab: header and counters read from the server, the links to other screens, SMS
 * invites, the QR card, and scanning a card. Record fields are set before startMain so the tab's
 * first load reads them. Later changes are made under the store's lock and followed by pause and
 * resume, which makes the tab load again. The QR card's bitmap is decoded with ZXing, so the test
 * checks what the code actually holds rather than a stored value.
 */
package com.welrizo.personal;

import static com.welrizo.Screen.next;
import static com.welrizo.Screen.shows;
import static com.welrizo.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hm.app.HttpServicePath;
import com.hm.app.sdk.qr.CaptureActivity;
import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.account.Steps;
import com.welrizo.comm.tool.ShareTool;
import com.welrizo.comm.uitl.PathUtil;
import com.welrizo.ui.activity.active.MyActiveActivity;
import com.welrizo.ui.activity.base.WebActivity;
import com.welrizo.ui.activity.demand.MaterialListActivity;
import com.welrizo.ui.activity.inquiry.InquiryAddActivity;
import com.welrizo.ui.activity.main.MainTabActivity;
import com.welrizo.ui.activity.personal.PersonInfoActivity;
import com.welrizo.ui.activity.personal.PersonSettingActivity;
import com.welrizo.ui.activity.personal.business.BusinessPersonProvideActivity;
import com.welrizo.ui.activity.personal.payservice.MyPayActivity;
import com.welrizo.ui.activity.personal.seting.SettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import standin.Follows;
import standin.PeopleApi;
import standin.UserRecord;

/** The "Me" tab: its header and counters, its links, inviting, the QR card and scanning one. */
public class MeTabTest extends MeTestCase {

	@Test
	public void headerAndCountersComeFromTheServer() {
		UserRecord me = me();
		me.blogCount = 3;
		me.marketCount = 2;
		me.demandCount = 1;
		me.collectCount = 4;
		ActivityController<MainTabActivity> c = startMain();
		MainTabActivity main = c.get();
		Screen.click(main, R.id.rb_5th);
		// name and company of six personal fields: a third
		waitUntil("the completeness", () -> "完整度 33%".equals(text(main, R.id.tv_person_complete)));
		// the header's own reply to the start too, before the server's data change (else it can land last)
		waitForReplies();
		assertEquals("3", text(main, R.id.tv_active));
		assertEquals("3", text(main, R.id.tv_provater));
		assertEquals("4", text(main, R.id.tv_eauluate));
		// Both badges start hidden, because no new posts are counted and the ID card isn't
		// approved.
		assertEquals(View.GONE, main.findViewById(R.id.bd_lastnew).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tv_identifion).getVisibility());
		// meanwhile: a like on a post, an approved ID card and a new name; back on the tab
		synchronized (store()) {
			me.latestBlogCount = 2;
			me.identifionAuth = 3;
			me.personalName = "周建国";
		}
		// Pausing and resuming the tab makes it ask the server again and pick up the changes.
		c.pause().resume();
		waitUntil("the new name", () -> "周建国".equals(text(main, R.id.tv_name)));
		waitUntil("the new-post badge", () -> "2".equals(text(main, R.id.bd_lastnew)));
		assertEquals(View.VISIBLE, main.findViewById(R.id.bd_lastnew).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_identifion).getVisibility());
		// The business mark stays hidden because businessAuth was never approved.
		assertEquals(View.GONE, main.findViewById(R.id.tv_business).getVisibility());
	}

	@Test
	public void linksOpenTheirScreens() {
		MainTabActivity main = meTab();
		Screen.click(main, R.id.layout_person);
		Steps.started(PersonSettingActivity.class);
		Screen.click(main, R.id.layout_servies);
		Steps.started(MyPayActivity.class);
		Screen.click(main, R.id.layout_query);
		Steps.started(InquiryAddActivity.class);
		Screen.click(main, R.id.layout_setting);
		Steps.started(SettingActivity.class);
		Screen.click(main, R.id.ll_active);
		Steps.started(MyActiveActivity.class);
		Screen.click(main, R.id.layout_help);
		Activity help = next(WebActivity.class);
		assertEquals("功能引导", text(help, R.id.iv_title_label));
		assertTrue(help.getIntent().getStringExtra("args_url").endsWith("helper.html"));
		Screen.click(main, R.id.ll_collection);
		// The collection entry opens the material list on the collect query URL.
		assertEquals(HttpServicePath.QUERY_REFERPRICE_COLLECT, Steps.started(MaterialListActivity.class).getStringExtra("args_url"));
		Screen.click(main, R.id.ll_privod);
		// Both of these screens open on the signed-in user's own id.
		assertEquals(me().personalId, Steps.started(BusinessPersonProvideActivity.class).getStringExtra("args_id"));
		Screen.click(main, R.id.rl_personinfo);
		assertEquals(me().personalId, Steps.started(PersonInfoActivity.class).getStringExtra("args_id"));
	}

	@Test
	public void inviteBySms() {
		MainTabActivity main = meTab();
		Screen.click(main, R.id.layout_invite);
		Screen.clickText(Screen.dialog(), "短信邀请");
		// Waits until anything has been started, because the SMS screen may not start at once.
		waitUntil("the SMS screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// This MIME type addresses the SMS composer, with the message body under "sms_body".
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(main.getString(R.string.SMS_info), sms.getStringExtra("sms_body"));
	}

	@Test
	public void myQrCardShowsSharesAndSaves() throws Exception {
		MainTabActivity main = meTab();
		Screen.click(main, R.id.layout_qr);
		View card = Screen.dialog();
		ImageView qr = (ImageView) card.findViewById(R.id.iv_qr);
		// The card encodes the same marker and id that a scan later reads back.
		assertTrue(decode(qr).endsWith("_welrizo_" + me().personalId));
		assertEquals(me().invitCode, text(card.findViewById(R.id.tv_code)));
		// share to WeChat: the share is reported
		ShareTool.shareTime = 0;
		qr.performClick();
		Screen.clickText(Screen.dialog(), "分享");
		Screen.dialog().findViewById(com.hm.share_lib.R.id.layout_wx).performClick();
		Screen.waitForToast("分享成功");
		// Sharing one's own card records the user's own id on both sides.
		assertEquals(me().personalId + ">" + me().personalId + ":1", store().state(PeopleApi.People.class).shares.get(0));
		// save the card as a picture
		Screen.click(main, R.id.layout_qr);
		Screen.dialog().findViewById(R.id.iv_qr).performClick();
		Screen.clickText(Screen.dialog(), "保存");
		Screen.waitForToast("文件已保存至 " + PathUtil.PHOTOSAVE + "目录下");
		// The card must be saved as exactly one non-empty JPG, so this relies on the folder
		// starting empty.
		File[] saved = new File(PathUtil.PHOTOSAVE).listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
	}

	@Test
	public void scanningACardOpensThatProfileAndFollows() {
		UserRecord zhao = createUser("13900000021", "secret9");
		zhao.personalName = "赵工";
		MainTabActivity main = meTab();
		Screen.click(main, R.id.layout_scan);
		Intent scan = Steps.started(CaptureActivity.class);
		// the camera reads someone else's code, then one of another app
		shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("handleDecode", "http://download.example/app?_welrizo_" + zhao.personalId));
		Activity profile = next(PersonInfoActivity.class);
		waitUntil("the profile", () -> shows(profile, "赵工"));
		waitUntil("the follow", () -> store().state(Follows.class).follows(me().personalId, zhao.personalId));
		// A code without the app's marker gives only a toast asking for one of the app's user
		// codes.
		shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("handleDecode", "http://example.com/x"));
		assertEquals("请扫搜材通用户二维码", Screen.toast());
	}

	/**
	 * Copies the bitmap's pixels into an int array, wraps them as a luminance source, binarizes
	 * them and decodes them. The drawable must be a BitmapDrawable, and ZXing throws if it finds
	 * no code.
	 */
	private static String decode(ImageView iv) throws Exception {
		Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
	}
}
