/*
 * Opens the share board on the main screen and taps its tiles. It checks that every tile is shown
 * and closes the board, that each tile reports its platform (the last one reports doSelf), and
 * that a finished share is reported through the handler. It also checks that a share within 3 s of
 * the last one is not reported again. ShareTool.shareTime is static, holds the time of the last
 * reported share, and is reset before each test.
 */
package com.welrizo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hm.app.HttpServicePath;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.welrizo.AppTestCase;
import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.account.Steps;
import com.welrizo.comm.tool.ShareTool;
import com.welrizo.domain.HttpShareDomain;
import com.welrizo.ui.activity.main.MainTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Sharing through the share board over the social-share stand-in. */
public class ShareTest extends AppTestCase {

	/**
	 * The order matches the platforms expected in boardReportsPlatformChosen; the last tile
	 * reports doSelf instead of a platform.
	 */
	static final String[] TILES = { "微信", "朋友圈", "QQ", "QQ空间", "新浪微博", "商圈" };

	MainTabActivity main;

	@Before
	public void mainScreen() {
		// shareTime is static and survives from one test to the next, so every test starts from 0,
		// as if nothing had been shared.
		ShareTool.shareTime = 0;
		Steps.savedUser("13800000017", "陈工");
		main = (MainTabActivity) Steps.startApp();
	}

	/** Taps a tile of the board shown last; the board closes. */
	private static void tap(String tile) {
		Dialog board = ShadowDialog.getLatestDialog();
		Screen.clickText(board.getWindow().getDecorView(), tile);
		// Any tile closes the board, so every tap needs a fresh board.
		assertFalse(board.isShowing());
	}

	@Test
	public void inviteFriendsThroughBoard() {
		Screen.click(main, R.id.rb_5th);
		Screen.click(main, R.id.layout_invite);
		// The social invite entry opens the share board as the newest dialog.
		Screen.clickText(Screen.dialog(), "社交邀请");
		for (String tile : TILES)
			assertTrue(tile, Screen.shows(Screen.dialog(), tile));
		tap("QQ");
		assertTrue(ShareTool.shareTime != 0);
	}

	@Test
	public void boardReportsPlatformChosen() {
		final List<Object> heard = new ArrayList<Object>();
		com.hm.share_lib.ShareTool.ShareListener listener = new com.hm.share_lib.ShareTool.ShareListener() {
			public void onStart() {
			}

			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				heard.add(platform);
			}

			public void doSelf() {
				heard.add("doSelf");
			}
		};
		for (String tile : TILES) {
			// A new board for each tile, because the previous tap closed it.
			ShareTool.show(main, new HttpShareDomain(), null, listener);
			tap(tile);
			idleFor(0);
		}
		assertEquals(Arrays.asList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, "doSelf"), heard);
	}

	@Test
	public void finishedShareIsReportedWithPlatformType() {
		final List<Integer> replies = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				replies.add(msg.what);
			}
		};
		HttpShareDomain share = new HttpShareDomain();
		// A url and an empty params map let the report fill in "type".
		share.share_url = HttpServicePath.QUERY_FIRST;
		share.share_params = new HashMap<String, String>();
		ShareTool.show(main, share, handler);
		tap("朋友圈");
		idleFor(0);
		// The moments tile sets type "5".
		assertEquals("5", share.share_params.get("type"));
		// The reply reaches the handler only after the report's request returns, hence the wait.
		waitUntil("the report's reply", () -> replies.contains(ShareTool.HTTP_SHARE));
		// a second share within 3 s is not reported again
		ShareTool.show(main, share, handler);
		tap("QQ");
		idleFor(0);
		// The type is still "5", because the share within 3 s set no new one.
		assertEquals("5", share.share_params.get("type"));
		ShareTool.shareTime -= 3000; // the last one 3 s ago
		ShareTool.show(main, share, handler);
		tap("QQ");
		idleFor(0);
		// A last share 3 s back is old enough, so QQ is reported and sets type "3".
		assertEquals("3", share.share_params.get("type"));
	}
}
