package com.welrizo.inquiry;

import static com.welrizo.Screen.click;
import static com.welrizo.Screen.next;
import static com.welrizo.Screen.row;
import static com.welrizo.Screen.seen;
import static com.welrizo.Screen.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.hm.app.sdk.tool.FileUtils;
import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.android.app.HMApp;
import com.welrizo.ui.activity.inquiry.InquiryListActivity;
import com.welrizo.ui.activity.inquiry.InquiryResultActivity;
import com.welrizo.ui.activity.main.MainTabActivity;
import com.welrizo.ui.widget.RippleBackground;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.InquiryApi;
import standin.UserRecord;

/** Jobs 3 and 4: the pushes I sent and the pushes I received. */
public class InquiryListTest extends InquiryTestCase {

	@Test
	public void sentListPlaysTheVoiceNoteAndShowsWhoWasReached() throws Exception {
		UserRecord me = user("13900000031", "周采购", "110100105", "202");
		user("13900000032", "吴经理", "310100115", "301");
		user("13900000033", "郑经理", "110100101", "302");
		me.pushCount = 1;
		byte[] voice = "#!AMR\n note".getBytes("UTF-8");
		// The voice bytes go up with the push; audioTime 4 is what the row shows as "4s".
		pushFrom(me, params("name", "大理石", "level", "普通", "purpose", "采购", "audioTime", "4"), voice);
		String id = store().state(InquiryApi.State.class).pushes.get(0).id;

		MainTabActivity main = start(me);
		click(main, R.id.rb_4th);
		click(main, R.id.ll_A_Ppush);
		InquiryListActivity list = next(InquiryListActivity.class);
		View row = row(seen(list.getWindow().getDecorView(), "推送完成"));
		// With no area or direction given, both other users are reached; nobody has replied yet.
		assertEquals("2", text(row, R.id.tv_pushNumber));
		assertEquals("0", text(row, R.id.tv_replyNumber));
		assertEquals("4s", text(row, R.id.tv_audioTime));

		// the voice note is fetched from the server into the audio folder and played from there
		String path = FileUtils.getAudioPath(HMApp.PATH) + id + ".amr";
		// Tells the shadow player the file at that path lasts 4000 ms, so it can be prepared and
		// played.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(4000, 0));
		final MediaPlayer[] player = new MediaPlayer[1];
		// A one-element array lets the lambda store the player it is handed.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = mp);
		click(row, R.id.rl_paly);
		waitUntil("playing", () -> player[0] != null && player[0].isPlaying());
		// The played file holds exactly the uploaded bytes, so it was fetched from the server.
		assertArrayEquals(voice, Files.readAllBytes(new File(path).toPath()));

		click(row, R.id.ll_push);
		InquiryResultActivity result = next(InquiryResultActivity.class);
		RippleBackground radar = (RippleBackground) result.findViewById(R.id.content);
		waitUntil("the radar runs", radar::isRippleAnimationRunning);
		waitUntil("everyone shown", () -> text(result, R.id.tv_label).equals("本次共通知（2）人"));
		// One child per reached person is placed on the radar.
		assertEquals(2, ((AbsoluteLayout) result.findViewById(R.id.layout)).getChildCount());
		click(result, R.id.tv_jump);
		// The skip button closes the result screen.
		assertTrue(result.isFinishing());
	}

	@Test
	public void receivedPushIsAnsweredInAChatWithTheSender() throws Exception {
		UserRecord sender = user("13900000041", "冯采购", "110100105", "202");
		UserRecord me = user("13900000042", "陈经理", "310100115", "301");
		sender.pushCount = 1;
		pushFrom(sender, params("name", "花岗岩", "count", "200平米", "level", "中档", "purpose", "了解行情"), null);

		MainTabActivity main = start(me);
		click(main, R.id.rb_4th);
		click(main, R.id.ll_ReceivePush);
		InquiryListActivity list = next(InquiryListActivity.class);
		View row = row(seen(list.getWindow().getDecorView(), "冯采购"));
		assertEquals("经销商-采购", text(row, R.id.tv_direcation));
		// click returns the tapped view, which is kept to check its label after the reply.
		TextView reply = (TextView) click(row, R.id.bt_reply);
		ChattingActivity chat = next(ChattingActivity.class);
		// After replying, the button reads "查看" (view).
		assertEquals("查看", reply.getText().toString());
		assertEquals(sender.mobile, chat.getIntent().getStringExtra("recipients"));
		assertEquals("冯采购", text(chat, R.id.im_chat_title));
		// The chat input is filled in advance with the push's details, one per line.
		assertTrue(text(chat, R.id.im_input).contains("材料名称：花岗岩\n数量：200平米\n档次：中档\n用途：了解行情"));
		InquiryApi.State state = store().state(InquiryApi.State.class);
		assertEquals(1, state.pushes.get(0).replyCount);
		// A reply bumps the push's replyCount and adds a notice to the sender's assistant
		// messages.
		assertEquals("陈经理回复了您的询价", state.helper.get(state.helper.size() - 1).content);
		// answered: the button now opens the chat without a second reply
		click(reply);
		assertEquals(ChattingActivity.class, next(ChattingActivity.class).getClass());
		// A second tap opens the chat again but does not reply again, so replyCount stays 1.
		assertEquals(1, state.pushes.get(0).replyCount);
	}

	@Test
	public void pushesReachOnlyUsersInTheAreaAndDirectionAndOnlyTheyMayAnswer() throws Exception {
		UserRecord me = user("13900000071", "曹采购", "110100105", "202");
		UserRecord pudong = user("13900000072", "许经理", "310100115", "301");
		user("13900000073", "邓设计", "310100104", "401");
		UserRecord beijing = user("13900000074", "袁经理", "110100108", "301");
		me.pushCount = 2;
		pushFrom(me, params("name", "玻璃", "level", "普通", "purpose", "采购", "assess", "[\"310\"]",
				"jobDirection", "[\"301\",\"302\"]"), null);
		pushFrom(me, params("name", "木门", "level", "普通", "purpose", "采购", "assess", "[\"440\"]"), null);
		InquiryApi.Push glass = store().state(InquiryApi.State.class).pushes.get(0);
		InquiryApi.Push doors = store().state(InquiryApi.State.class).pushes.get(1);
		assertEquals(Arrays.asList(pudong.personalId), glass.reached);
		// The glass push reached someone and the door push reached nobody; they get different
		// status values.
		assertEquals(Arrays.asList(2, 3), Arrays.asList(glass.status, doors.status));
		assertTrue(replyFrom(beijing, glass.id).contains("推送不存在"));
		// Users the push did not reach can neither answer it nor read it.
		assertTrue(call(pudong, "push/queryPushPersonal.action", params("pushId", glass.id), null).contains("推送不存在"));
		assertEquals(0, glass.replyCount);

		MainTabActivity main = start(me);
		click(main, R.id.rb_4th);
		click(main, R.id.ll_A_Ppush);
		InquiryListActivity list = next(InquiryListActivity.class);
		// the one nobody got went to manual service and has no result screen
		click(row(seen(list.getWindow().getDecorView(), "搜材通人工服务中")), R.id.ll_push);
		// Tapping the push that reached nobody opens no result screen.
		assertNull(Screen.next());
		seen(list.getWindow().getDecorView(), "推送完成");
	}
}
