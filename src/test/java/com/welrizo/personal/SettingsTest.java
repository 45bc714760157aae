/*
 * Each test opens SettingActivity from the "Me" tab through settings(), works one of its rows, and
 * then checks the server state, the app's stored user, files on disk, or the screen the row leads
 * to. Server data is read and prepared through store() and the state objects of PersonalApi and
 * FeedApi, so a test can set up a release, blocks or cache files before it opens the screen. The
 * helpers at the end read the four alert switches and send a single touch to the middle of a view.
 */
package com.welrizo.personal;

import static com.welrizo.Screen.next;
import static com.welrizo.Screen.seen;
import static com.welrizo.Screen.shows;
import static com.welrizo.Screen.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.hm.app.sdk.tool.MD5Tool;
import com.hm.app.sdk.tool.SharedPreferencesTool;
import com.hm.app.sdk.view5.materialdesign.views.Switch;
import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.android.app.HMApp;
import com.welrizo.comm.uitl.PathUtil;
import com.welrizo.comm.uitl.RecorderUtil;
import com.welrizo.database.biz.DaoService;
import com.welrizo.ui.activity.demand.SupplierListActivity;
import com.welrizo.ui.activity.login.ForgetActivity;
import com.welrizo.ui.activity.logo.LogoActivity;
import com.welrizo.ui.activity.logo.LogoSwitchActivity;
import com.welrizo.ui.activity.personal.seting.NewAlertsActivity;
import com.welrizo.ui.activity.personal.seting.SettingActivity;
import com.welrizo.ui.activity.personal.seting.UserFeedbackActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import standin.FeedApi;
import standin.PersonalApi;
import standin.UserRecord;

/** Settings: alerts, the cache, feedback, the password, blocked people, updates, about, log out. */
public class SettingsTest extends MeTestCase {

	private static Activity settings() {
		return open(R.id.layout_setting, SettingActivity.class);
	}

	@Test
	public void newMessageAlertsAreKept() {
		Activity settings = settings();
		Screen.click(settings, R.id.ll_new_alerts);
		Activity alerts = next(NewAlertsActivity.class);
		// The starting values: the first three alerts are on and the fourth is off.
		assertArrayEquals(new boolean[] { true, true, true, false }, checks(alerts));
		tap(alerts.findViewById(R.id.switch1));
		tap(alerts.findViewById(R.id.switch4));
		// Only the latest toast is read, which here is the one from the second tap.
		assertEquals("操作成功", Screen.toast());
		// The default passed is true, so reading false proves the first switch was written under
		// args_new_alerts.
		assertFalse(SharedPreferencesTool.getSharedPreferences(alerts, "args_new_alerts", true));
		alerts.finish();
		Screen.click(settings, R.id.ll_new_alerts);
		// The reopened screen shows both flips: the first is now off and the fourth is now on.
		assertArrayEquals(new boolean[] { false, true, true, true }, checks(next(NewAlertsActivity.class)));
	}

	@Test
	public void cacheIsCleared() throws Exception {
		// 2048 bytes under the cache path give a size shown in KB.
		File cached = new File(PathUtil.cacheMainPath, "image/a.jpg");
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[2048]);
		Activity settings = settings();
		// The KB reading shows the file was counted before the clearing.
		waitUntil("the cache size", () -> text(settings, R.id.tv_cache_size).endsWith("KB"));
		Screen.click(settings, R.id.ll_clearCache);
		Screen.clickText(Screen.dialog(), "确定");
		Screen.waitForToast("缓存清理成功");
		assertFalse(cached.exists());
		assertEquals("", text(settings, R.id.tv_cache_size));
	}

	@Test
	public void feedbackWithPictureAndVoice() throws Exception {
		Activity settings = settings();
		Screen.click(settings, R.id.ll_UserFeedback);
		Activity feedback = next(UserFeedbackActivity.class);
		// Sending with no text is refused with a toast.
		Screen.click(feedback, R.id.tv_title_right);
		assertEquals("请输入文本内容", Screen.toast());
		Screen.type(feedback, R.id.et_feedbackInfo, "价格更新能再快些吗");
		Screen.click(feedback, R.id.iv_add);
		byte[] picture = png();
		takePhoto(feedback, picture);
		// ll_imgList becomes visible once a picture is attached.
		waitUntil("the picture shown", () -> feedback.findViewById(R.id.ll_imgList).getVisibility() == View.VISIBLE);
		// a voice note held for 2 s; the microphone's bytes land in the recorder's file
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Storage is marked mounted and given free blocks before the recorder is fetched, so the
		// recording step finds usable storage.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		// The recorder is fetched so that getOutPath can be read after the recording.
		RecorderUtil recorder = RecorderUtil.getInstance(feedback);
		Screen.click(feedback, R.id.iv_addVoice);
		View record = Screen.dialog().findViewById(R.id.bt_voice);
		touch(record, MotionEvent.ACTION_DOWN);
		long down = System.currentTimeMillis();
		// The hold is real time, 2000 ms or more, which the screen shows as "2s".
		waitUntil("2 s held", () -> System.currentTimeMillis() - down >= 2000);
		touch(record, MotionEvent.ACTION_UP);
		byte[] voice = "#!AMR\n voice".getBytes("UTF-8");
		// Files.write truncates, so whatever the recorder left is replaced and the upload carries
		// these known bytes.
		Files.write(new File(recorder.getOutPath()).toPath(), voice);
		assertEquals("2s", text(feedback, R.id.tv_readerTime));
		Screen.click(feedback, R.id.tv_title_right);
		Screen.waitForToast("感谢您的反馈");
		PersonalApi.Feedback f = store().state(PersonalApi.Personal.class).feedback.get(0);
		assertEquals("价格更新能再快些吗", f.content);
		// The picture and the voice are both fetched back through their links and compared byte
		// for byte.
		assertArrayEquals(picture, new URL(f.images.get(0)).openStream().readAllBytes());
		assertArrayEquals(voice, new URL(f.audio).openStream().readAllBytes());
		// a second feedback, text only, carries neither the first one's picture nor its voice
		Screen.click(settings, R.id.ll_UserFeedback);
		Activity again = next(UserFeedbackActivity.class);
		Screen.type(again, R.id.et_feedbackInfo, "谢谢");
		Screen.click(again, R.id.tv_title_right);
		// No toast is awaited here; the stored feedback count reaching 2 marks the send.
		waitUntil("the second feedback", () -> store().state(PersonalApi.Personal.class).feedback.size() == 2);
		PersonalApi.Feedback plain = store().state(PersonalApi.Personal.class).feedback.get(1);
		assertTrue(plain.images.isEmpty());
		assertNull(plain.audio);
	}

	@Test
	public void passwordIsChanged() {
		Activity settings = settings();
		Screen.click(settings, R.id.ll_ChangePassword);
		ForgetActivity forget = next(ForgetActivity.class);
		// Changing the password reuses ForgetActivity, with the user's phone filled in and locked.
		assertEquals(PHONE, text(forget, R.id.ed_phone));
		assertFalse(forget.findViewById(R.id.ed_phone).isEnabled());
		Screen.click(forget, R.id.tv_check);
		// The code button disables itself once the code is sent.
		waitUntil("the code sent", () -> !forget.findViewById(R.id.tv_check).isEnabled());
		// store().code gives the code the server issued for this phone.
		Screen.type(forget, R.id.ed_check, store().code(PHONE));
		Screen.type(forget, R.id.ed_pwd, "newpass");
		Screen.type(forget, R.id.ed_repwd, "newpass");
		Screen.click(forget, R.id.tv_next);
		waitUntil("password changed", () -> forget.isFinishing());
		// The server keeps the MD5 of the new password as MD5Tool computes it.
		assertEquals(MD5Tool.stringMD5("newpass"), me().pwd);
	}

	@Test
	public void blockedPeopleAreUnblocked() {
		UserRecord zhao = createUser("13900000031", "secret9"), qian = createUser("13900000032", "secret9");
		zhao.personalName = "赵工";
		qian.personalName = "钱工";
		FeedApi.Feed feed = store().state(FeedApi.Feed.class);
		// Each block string is a leading number, my id and the other user's id. The two screens
		// below show what the number decides: 2 for ll_allow_blog and 1 for ll_blocked.
		feed.blocks.add("1:" + me().personalId + ">" + zhao.personalId);
		feed.blocks.add("2:" + me().personalId + ">" + qian.personalId);
		Activity settings = settings();
		Screen.click(settings, R.id.ll_allow_blog);
		Activity hidden = next(SupplierListActivity.class);
		seen(hidden.getWindow().getDecorView(), "钱工");
		assertFalse(shows(hidden, "赵工"));
		hidden.finish();
		Screen.click(settings, R.id.ll_blocked);
		Activity blocked = next(SupplierListActivity.class);
		View row = seen(blocked.getWindow().getDecorView(), "赵工");
		// The loop climbs from the name's text view to the first ancestor that holds iv_mark, the
		// row's unblock button.
		while (row.findViewById(R.id.iv_mark) == null)
			row = (View) row.getParent();
		row.findViewById(R.id.iv_mark).performClick();
		Screen.waitForToast("已取消屏蔽");
		// feed.blocked with 1 lists my kind-1 blocks, and that list must now be empty.
		assertTrue(feed.blocked(me().personalId, 1).isEmpty());
		// The page loads its list again after the toast, and the idle and wait give that reload
		// time.
		idleFor(1000);
		waitUntil("the list again", () -> !shows(blocked, "赵工"));
	}

	@Test
	public void newVersionIsOfferedAndDownloaded() throws Exception {
		Activity settings = settings();
		Screen.click(settings, R.id.ll_VersionUpdate);
		// With no release on the server, the check reports the current version.
		Screen.waitForToast("当前已是最新版本");
		// a release comes out
		byte[] apk = "PK new release".getBytes("UTF-8");
		PersonalApi.Release r = new PersonalApi.Release();
		r.code = 2;
		r.version = "2.0";
		r.content = "修复若干问题";
		r.url = store().putFile("welrizo-2.0.apk", apk);
		// The release, with its file stored and linked as url, is placed in the server state
		// before the second check.
		store().state(PersonalApi.Personal.class).release = r;
		Screen.click(settings, R.id.ll_VersionUpdate);
		waitUntil("the offer", () -> dialogShows("发现新版本：2.0"));
		Screen.clickText(Screen.dialog(), "立即更新");
		File file = new File(PathUtil.cacheMainPath + "/updata.apk");
		// The wait ends once updata.apk under the cache path has the release's length, and then
		// the content is compared.
		waitUntil("the download", () -> file.exists() && file.length() == apk.length);
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void aboutShowsTheGuidePages() {
		Activity settings = settings();
		Screen.click(settings, R.id.ll_about);
		Activity about = next(LogoSwitchActivity.class);
		// the last guide page closes the screen (at the app's first start it leads to login)
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) about.findViewById(R.id.viewpager);
		// The pager jumps to the last page without animation, and the idle lets that page be laid
		// out before its view is clicked.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		idleFor(100);
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		assertTrue(about.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void logOut() {
		Activity settings = settings();
		Screen.click(settings, R.id.ll_log_out);
		Screen.clickText(Screen.dialog(), "确定");
		// Logging out clears the in-memory user and the saved one, closes settings and starts
		// LogoActivity.
		assertNull(HMApp.USER);
		assertNull(DaoService.findUser());
		assertTrue(settings.isFinishing());
		assertEquals(LogoActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	private static boolean[] checks(Activity a) {
		// The switches are read from switch1 to switch4, so the arrays in newMessageAlertsAreKept
		// follow that order.
		boolean[] out = new boolean[4];
		int[] ids = { R.id.switch1, R.id.switch2, R.id.switch3, R.id.switch4 };
		for (int i = 0; i < 4; i++)
			out[i] = ((Switch) a.findViewById(ids[i])).isCheck();
		return out;
	}

	private static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		// Unlike tap, this sends a single action at the view's centre, so a down and an up can be
		// separated by the 2 s hold.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		idleFor(10);
	}
}
