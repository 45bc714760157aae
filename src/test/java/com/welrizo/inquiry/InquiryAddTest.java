/*
 * Tests the inquiry push form end to end: filling the fields, taking a camera picture, recording a
 * voice note, and choosing the area and directions. It then checks what the server stored and who
 * was reached. Camera and microphone output are made by writing bytes where the app expects them,
 * and each push uses one of the user's push credits. A second test checks that an empty name is
 * caught on the screen and that a user with no credits is refused by the server.
 */
package com.welrizo.inquiry;

import static com.welrizo.Screen.click;
import static com.welrizo.Screen.find;
import static com.welrizo.Screen.next;
import static com.welrizo.Screen.row;
import static com.welrizo.Screen.seen;
import static com.welrizo.Screen.text;
import static com.welrizo.Screen.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.hm.app.sdk.tool.FileUtils;
import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.android.app.HMApp;
import com.welrizo.comm.uitl.RecorderUtil;
import com.welrizo.ui.activity.base.CityActivity;
import com.welrizo.ui.activity.base.DirectionActivity;
import com.welrizo.ui.activity.inquiry.InquiryAddActivity;
import com.welrizo.ui.activity.inquiry.InquiryListActivity;
import com.welrizo.ui.activity.main.MainTabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.InquiryApi;
import standin.UserRecord;

/** Job 2: creating an inquiry push, and the rules it rests on. */
public class InquiryAddTest extends InquiryTestCase {

	@Test
	public void pushWithPictureVoiceAreaAndDirectionReachesTheMatchingUsers() throws Exception {
		UserRecord me = user("13900000021", "李采购", "110100105", "202");
		UserRecord shanghaiManager = user("13900000022", "赵经理", "310100115", "301");
		user("13900000023", "钱经理", "110100105", "301");
		user("13900000024", "孙设计", "310100104", "401");
		// Three credits allow the push here and the later plain push, each taking one.
		me.pushCount = 3;
		MainTabActivity main = start(me);
		click(main, R.id.layout_xunjia);
		InquiryAddActivity add = next(InquiryAddActivity.class);

		((EditText) add.findViewById(R.id.ed_name)).setText("防水卷材");
		((EditText) add.findViewById(R.id.ed_count)).setText("500平米");
		((EditText) add.findViewById(R.id.ed_brand)).setText("任意");
		click(find(add.findViewById(R.id.rd_level), "高档"));
		click(find(add.findViewById(R.id.ll_costSummary), "含税"));
		// Switching the notice on makes notice 1 in the stored push.
		tap(add.findViewById(R.id.sw_notice));
		takePicture(add);
		// a voice note held for 2 s (the recorder times it by the wall clock); the microphone's
		// bytes land in the recorder's file
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Marks storage as mounted and gives it room, for the recorder that writes the voice file.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		// The instance is kept only to read the path of the file it records to.
		RecorderUtil recorder = RecorderUtil.getInstance(add);
		click(add, R.id.iv_addVoice);
		View record = ShadowDialog.getLatestDialog().findViewById(R.id.bt_voice);
		touch(record, MotionEvent.ACTION_DOWN, 0);
		long down = System.currentTimeMillis();
		// The wait is in real time because the recorder measures the hold by the clock.
		waitUntil("2 s held", () -> System.currentTimeMillis() - down >= 2000);
		touch(record, MotionEvent.ACTION_UP, 0);
		byte[] voice = "#!AMR\n voice".getBytes("UTF-8");
		// These bytes, written after release, are what gets uploaded and what the store must hold.
		Files.write(new File(recorder.getOutPath()).toPath(), voice);
		assertEquals("2s", text(add, R.id.tv_readerTime));
		// push area: Shanghai
		click(add, R.id.ll_area);
		CityActivity city = next(CityActivity.class);
		click(row(seen(city.findViewById(R.id.lv1st), "上海市")));
		// A province is chosen in the first list and its city is checked in the second.
		tap(row(seen(city.findViewById(R.id.lv2nd), "上海市")).findViewById(R.id.cb_check));
		click(city, R.id.tv_title_right);
		// The chosen area goes back to the form as the city screen's result.
		returnResult(add, city);
		// directions: project managers
		click(add, R.id.ll_employed);
		DirectionActivity direction = next(DirectionActivity.class);
		click(seen(direction.getWindow().getDecorView(), "项目经理"));
		click(direction, R.id.tv_title_right);
		returnResult(add, direction);
		assertEquals("施工单位-项目经理", text(add, R.id.tv_employed));

		click(add, R.id.bt_addpush);
		waitUntil("push count drops", () -> HMApp.USER.pushCount == 2);
		InquiryListActivity sent = next(InquiryListActivity.class);
		assertEquals("发送的推送", text(sent, R.id.iv_title_label));
		seen(sent.getWindow().getDecorView(), "推送完成");
		assertEquals("防水卷材", text(main, R.id.tv_pushFromInfo));
		assertFalse(text(main, R.id.tv_pushToTime).isEmpty());

		InquiryApi.Push p = store().state(InquiryApi.State.class).pushes.get(0);
		// purpose was never set yet reads "采购", the form's default; cost is kept as a list string,
		// and the 2 s voice note gives audioTime 2.
		assertEquals(Arrays.asList("500平米", "任意", "高档", "采购", "[含税]", "2", "1"), Arrays.asList(p.count, p.brand,
				p.level, p.purpose, String.valueOf(p.cost), String.valueOf(p.audioTime), String.valueOf(p.notice)));
		// Of the three other users, only the one matching the area and directions is reached.
		assertEquals(Arrays.asList(shanghaiManager.personalId), p.reached);
		assertEquals(1, p.images.size());
		// The stored audio URL is cut at "/files/" to read the uploaded bytes from the store.
		assertArrayEquals(voice, store().file(p.audio.substring(p.audio.indexOf("/files/"))));
		assertEquals(2, me.pushCount);

		// a form left with a picture, then a push with a name only: it sends neither that picture
		// nor the first push's voice note
		click(main, R.id.layout_xunjia);
		InquiryAddActivity left = next(InquiryAddActivity.class);
		takePicture(left);
		// The picture from the abandoned form must not carry over.
		left.finish();
		click(main, R.id.layout_xunjia);
		InquiryAddActivity again = next(InquiryAddActivity.class);
		((EditText) again.findViewById(R.id.ed_name)).setText("石膏板");
		click(again, R.id.bt_addpush);
		waitUntil("push count drops", () -> HMApp.USER.pushCount == 1);
		InquiryApi.Push plain = store().state(InquiryApi.State.class).pushes.get(1);
		assertTrue(plain.images.isEmpty());
		// The second push sends neither the abandoned picture nor the first push's voice note.
		assertNull(plain.audio);
	}

	/** A picture from the camera: the camera app writes the photo where it was asked to. */
	private static void takePicture(Activity add) throws Exception {
		click(add, R.id.iv_add);
		// textView1 in the picker dialog is the camera choice.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.textView1));
		// The photo's bytes are written before the result arrives, because the app reads the
		// picture from that path.
		Files.write(new File(FileUtils.getTakePhotoPath(HMApp.PATH)).toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(add).getNextStartedActivity().getAction());
		// The result is sent back on the camera intent the app started.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		waitUntil("picture shown", () -> add.findViewById(R.id.ll_imgList).getVisibility() == View.VISIBLE);
	}

	@Test
	public void emptyNameIsCaughtOnTheScreenAndWithoutPushCreditTheServerRefuses() {
		UserRecord me = user("13900000025", "何采购", "110100105", "202");
		user("13900000026", "吕经理", "310100115", "301");
		MainTabActivity main = start(me);
		click(main, R.id.layout_xunjia);
		InquiryAddActivity add = next(InquiryAddActivity.class);
		click(add, R.id.bt_addpush);
		assertEquals("请输入材料名称", toast());
		// An empty name shows a toast and puts focus on the name field.
		assertTrue(add.findViewById(R.id.ed_name).hasFocus());

		((EditText) add.findViewById(R.id.ed_name)).setText("石膏板");
		click(add, R.id.bt_addpush);
		// With no push credits the server refuses and the app shows its refusal.
		waitUntil("refusal", () -> "推送服务条数不足，请先购买推送服务".equals(ShadowToast.getTextOfLatestToast()));
		idleFor(1500);
		// After waiting, no new screen was opened, so a refused push leaves the user on the form.
		assertNull(Screen.next());
		assertEquals(0, HMApp.USER.pushCount);
		// Nothing was stored and the credits stay at 0.
		assertTrue(store().state(InquiryApi.State.class).pushes.isEmpty());
	}
}
