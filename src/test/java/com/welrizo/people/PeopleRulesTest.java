/*
 * Checks contact-side rules end to end by driving real screens under Robolectric. The rules
 * covered are scanning a card, who is kept out of the people lists, what the two follow lists
 * allow, and the tag limits. Each test first builds users in the shared store through the
 * PeopleTestCase helpers, then starts the main tabs with a saved login. It acts by view id or
 * visible text, and finally checks both the screen and the store. The store's Follows state ties
 * the tests together: they read it after UI actions to prove that a follow was recorded, or that
 * it survived a refused action.
 */
package com.welrizo.people;

import static com.welrizo.Screen.back;
import static com.welrizo.Screen.click;
import static com.welrizo.Screen.clickText;
import static com.welrizo.Screen.dialog;
import static com.welrizo.Screen.find;
import static com.welrizo.Screen.next;
import static com.welrizo.Screen.waitForText;
import static com.welrizo.Screen.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.hm.app.sdk.qr.CaptureActivity;
import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.ui.activity.demand.SupplierListActivity;
import com.welrizo.ui.activity.main.MainTabActivity;
import com.welrizo.ui.activity.personal.PersonInfoActivity;
import com.welrizo.ui.activity.personal.attention.AttentionPersonalActivity;
import com.welrizo.ui.activity.supplier.RenMaiListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.Follows;
import standin.UserRecord;

/** The rules the people screens rest on, and their error paths. */
public class PeopleRulesTest extends PeopleTestCase {

	/** A scanned card follows its owner once, after the profile shows; a second scan does not unfollow. */
	@Test
	public void scannedCardFollowsOnce() {
		UserRecord zhang = person("13900000001", "张伟", "华建", "采购");
		MainTabActivity main = start();
		// Runs the same scan twice. The first pass must follow and toast. The second pass must
		// leave the follow in place, proving that a repeat scan never turns it off.
		for (int i = 0; i < 2; i++) {
			click(main, R.id.rb_5th);
			click(main, R.id.layout_scan);
			CaptureActivity capture = next(CaptureActivity.class);
			// The decoded text ends with the card marker followed by the person's id, and the app
			// takes the id from it.
			capture.setResult(Activity.RESULT_OK, new Intent().putExtra("handleDecode", "http://download.example/app?_welrizo_" + zhang.personalId));
			back(main, capture, 203);
			PersonInfoActivity p = next(PersonInfoActivity.class);
			waitForText(p, "张伟的详情");
			// Only the first pass waits for the follow toast, because on the second pass the user
			// is already following.
			if (i == 0)
				waitForToast("关注成功");
			// Gives any request sent by the second scan time to reach the store before the check.
			// Without this wait, an unfollow arriving late could slip past the assertion.
			idleFor(1500);
			assertTrue(store().state(Follows.class).follows(me().personalId, zhang.personalId));
			// Closing the profile makes the next pass start again from the main tabs and wait for
			// a newly opened profile.
			p.finish();
		}
	}

	/** People who don't let themselves be found, and I myself, are left out of the people lists. */
	@Test
	public void hiddenPeopleLeftOut() {
		person("13900000001", "张伟", "华建", "采购");
		// Setting visible to 0 marks this second person as one who doesn't want to be found.
		person("13900000002", "王芳", "远大", "销售").visible = 0;
		MainTabActivity main = contacts();
		click(main, R.id.layout_more);
		RenMaiListActivity more = next(RenMaiListActivity.class);
		// Waiting for the visible person proves the list has loaded. Otherwise an empty list,
		// still loading, would pass the absence check below.
		waitForText(more, "张伟");
		click(main, R.id.layout_newrenmai);
		SupplierListActivity fresh = next(SupplierListActivity.class);
		waitForText(fresh, "张伟");
		// Both lists are checked for the hidden person and for the signed-in user's own name,
		// which me() sets.
		for (Activity a : new Activity[] { more, fresh })
			assertFalse(Screen.texts(a).contains("王芳") || Screen.texts(a).contains("李明"));
	}

	/**
	 * Follow lists: only the list of people I follow swipes, and fans have no menu; unfollowing with
	 * nobody checked is refused and the rows stay.
	 */
	@Test
	public void followListRules() {
		UserRecord zhang = person("13900000001", "张伟", "华建", "采购");
		follow(me(), zhang);
		follow(zhang, me());
		MainTabActivity main = contacts();
		click(main, R.id.layout_follow);
		AttentionPersonalActivity fans = next(AttentionPersonalActivity.class);
		waitForText(fans, "张伟");
		// The fans list hides the title's right-side button, so it offers no menu.
		assertEquals(View.GONE, fans.findViewById(R.id.iv_title_right).getVisibility());

		click(main, R.id.layout_friend);
		AttentionPersonalActivity friends = next(AttentionPersonalActivity.class);
		waitForText(friends, "张伟");
		assertEquals(View.VISIBLE, friends.findViewById(R.id.iv_title_right).getVisibility());
		FollowListTest.swipe(friends, row(root(friends), "张伟"));
		assertEquals(0, row(root(friends), "张伟").getScrollX());

		FollowListTest.menu(friends, 1);
		// Pressing delete with no row checked must be refused. The two assertions below prove that
		// neither the row on screen nor the follow in the store was removed.
		click(friends, R.id.bt_detel);
		waitForToast("请选择要取消关注的人");
		assertTrue(Screen.texts(friends).contains("张伟"));
		assertTrue(store().state(Follows.class).follows(me().personalId, zhang.personalId));
	}

	/** Tags: endorsing twice takes it back; a tag the person has is refused; at 50 tags no more are offered. */
	@Test
	public void tagRules() {
		UserRecord zhang = PersonPageTest.zhang();
		// zhang() already gives one tag, and this loop adds 48 more (i runs 1 to 48), making 49.
		// That is one short of the 50 cap, so a single successful add reaches the limit.
		for (int i = 1; i < 49; i++) {
			Map<String, Object> t = new LinkedHashMap<String, Object>();
			t.put("id", "x" + i);
			t.put("name", "标签" + i);
			zhang.tags.add(t);
		}
		PersonInfoActivity p = PersonPageTest.open("张伟");
		clickText(root(p), "一级建造师");
		waitForToast("推荐成功");
		// A second tap on the same tag withdraws the endorsement given by the first tap.
		clickText(root(p), "一级建造师");
		waitForToast("已取消推荐");
		// The count view sits in the same parent as the tag's text, and it is hidden again once
		// the endorsement is taken back.
		View count = ((View) find(root(p), "一级建造师").getParent()).findViewById(R.id.tv_count);
		assertEquals(View.GONE, count.getVisibility());

		// Adding a name the person already has is refused, so the count stays at 49. A new name
		// then brings it to 50.
		addTag(p, "一级建造师");
		waitForToast("已有这个标签");
		assertEquals(49, zhang.tags.size());
		addTag(p, "招投标");
		waitForToast("添加成功");
		assertEquals(50, zhang.tags.size());

		// Clearing the dialog record first means getLatestDialog stays null unless the add button
		// opens a new dialog. At 50 tags the button must only toast.
		ShadowDialog.reset();
		click(p, R.id.tv_tag_add);
		waitForToast("最多可以拥有50个标签");
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	/**
	 * Opens the add-tag dialog, types the name into its field and confirms with the dialog's left
	 * button. The same steps succeed in othersProfile.
	 */
	private static void addTag(PersonInfoActivity p, String name) {
		click(p, R.id.tv_tag_add);
		((EditText) dialog().findViewById(R.id.et_lableInfo)).setText(name);
		click(dialog().findViewById(R.id.tv_left));
	}
}
