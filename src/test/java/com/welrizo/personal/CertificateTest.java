/*
 * Tests certificate screens: adding a certificate, approval, and mending or deleting a refused
 * one. The tests use MeTestCase's helpers to start the tabs, look up the user and supply a photo.
 * certificates() walks from the Me tab to a certificate list, and refused() seeds a refused
 * specialist certificate straight into PersonalApi.Personal state before any screen opens. In this
 * code, authentication 2 with an error text is the refused state, shown as a mend prompt.
 * Authentication 3 is approved, shown as certified, and it raises the user's businessAuth or
 * specialistAuth to 3.
 */
package com.welrizo.personal;

import static com.welrizo.Screen.next;
import static com.welrizo.Screen.row;
import static com.welrizo.Screen.seen;
import static com.welrizo.Screen.shows;
import static com.welrizo.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.welrizo.R;
import com.welrizo.Screen;
import com.welrizo.android.app.HMApp;
import com.welrizo.ui.activity.main.MainTabActivity;
import com.welrizo.ui.activity.personal.PersonSettingActivity;
import com.welrizo.ui.activity.personal.business.BusinessPersonalAddCertificationActivity;
import com.welrizo.ui.activity.personal.business.BusinessPersonalCertificationActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import standin.PersonalApi;

/**
 * Certificates: added with a picture they are approved at once, which makes the user a certified
 * business (or specialist); one without a picture is refused and may be mended or deleted.
 */
public class CertificateTest extends MeTestCase {

	/**
	 * A named certificate with a picture is approved on save. The main tab then has to be paused
	 * and resumed before the app's user state learns of it.
	 */
	@Test
	public void businessLicenceIsApproved() throws Exception {
		ActivityController<MainTabActivity> c = startMain();
		MainTabActivity main = c.get();
		Screen.click(main, R.id.rb_5th);
		Activity list = certificates(main, R.id.ll_businessAuth);
		Screen.click(list, R.id.iv_title_right);
		Activity add = next(BusinessPersonalAddCertificationActivity.class);
		Screen.type(add, R.id.et_certificationName, "营业执照");
		Screen.click(add, R.id.iv_add);
		// A picture is present, which is what makes this save approve rather than refuse.
		takePhoto(add, png());
		Screen.click(add, R.id.tv_title_right);
		Screen.waitForToast("操作成功");
		// Saving opens a fresh certificate list, which must show the new row as certified.
		Activity again = next(BusinessPersonalCertificationActivity.class);
		View item = row(seen(again.getWindow().getDecorView(), "营业执照"));
		assertEquals("已认证", text(item.findViewById(R.id.tv_status)));
		assertEquals(3, me().businessAuth);
		// the tab's counters bring it to the app: no "+" any more, and the business page says so
		again.finish();
		list.finish();
		// Pausing and resuming the main tab makes it reload the counters, which is how HMApp.USER
		// comes to hold the new businessAuth.
		c.pause().resume();
		waitUntil("business certified", () -> HMApp.USER.businessAuth == 3);
		Screen.click(main, R.id.layout_person);
		Activity edit = next(PersonSettingActivity.class);
		assertEquals("已认证", text(edit, R.id.tv_businessAuth));
		Screen.click(edit, R.id.ll_businessAuth);
		Activity list2 = next(BusinessPersonalCertificationActivity.class);
		// The list's empty view stays hidden because the approved certificate is there.
		assertEquals(View.GONE, list2.findViewById(R.id.empty).getVisibility());
		Screen.click(list2, R.id.iv_title_right);
		// The title button no longer acts: it neither closes the list nor starts any screen.
		assertFalse(list2.isFinishing() || shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
	}

	@Test
	public void refusedCertificateIsMendedWithAPicture() throws Exception {
		// The refused certificate is seeded before the tab opens, so the first load already shows
		// it.
		refused("一级建造师");
		Activity list = certificates(meTab(), R.id.ll_specialistAuth);
		View item = row(seen(list.getWindow().getDecorView(), "一级建造师"));
		assertEquals("修改", text(item.findViewById(R.id.tv_status)));
		// renamed only: still no picture, still refused
		item.performClick();
		Activity edit = next(BusinessPersonalAddCertificationActivity.class);
		assertEquals("一级建造师", text(edit, R.id.et_certificationName));
		Screen.type(edit, R.id.et_certificationName, "一级建造师证");
		Screen.click(edit, R.id.tv_title_right);
		Screen.waitForToast("操作成功");
		// Without a picture, even a renamed certificate stays refused at 2.
		assertEquals(2, cert().authentication);
		assertEquals("一级建造师证", cert().certificationName);
		// with a picture: approved
		Activity list2 = next(BusinessPersonalCertificationActivity.class);
		row(seen(list2.getWindow().getDecorView(), "一级建造师证")).performClick();
		Activity edit2 = next(BusinessPersonalAddCertificationActivity.class);
		// bt_change replaces the picture on an existing certificate.
		Screen.click(edit2, R.id.bt_change);
		takePhoto(edit2, png());
		Screen.click(edit2, R.id.tv_title_right);
		// Approval reaches the store asynchronously, so the test waits for authentication 3.
		waitUntil("approved", () -> cert().authentication == 3);
		assertNotNull(cert().certificationImage);
		// Approving a specialist certificate raises specialistAuth and counts one approved
		// certificate.
		assertEquals(3, me().specialistAuth);
		assertEquals(1, me().certAuthCount);
	}

	@Test
	public void refusedCertificateIsDeleted() {
		refused("园林师");
		Activity list = certificates(meTab(), R.id.ll_specialistAuth);
		View item = row(seen(list.getWindow().getDecorView(), "园林师"));
		// A long press on the row's image is what offers deletion.
		item.findViewById(R.id.iv_img).performLongClick();
		Screen.clickText(Screen.dialog(), "确定删除资质");
		Screen.waitForToast("删除成功");
		assertTrue(store().state(PersonalApi.Personal.class).certs.isEmpty());
		assertFalse(shows(list, "园林师"));
		// certCount falls from the 1 that refused() set to 0.
		assertEquals(0, me().certCount);
	}

	@Test
	public void newCertificateNeedsNameAndPicture() {
		// The name is checked before the picture, so each submit here shows only the first missing
		// field.
		Activity list = certificates(meTab(), R.id.ll_businessAuth);
		Screen.click(list, R.id.iv_title_right);
		Activity add = next(BusinessPersonalAddCertificationActivity.class);
		Screen.click(add, R.id.tv_title_right);
		assertEquals("请输入资质名称", Screen.toast());
		Screen.type(add, R.id.et_certificationName, "营业执照");
		Screen.click(add, R.id.tv_title_right);
		assertEquals("请添加资质图片", Screen.toast());
		// Gives any request time to reach the store before proving that nothing was saved.
		idleFor(500);
		assertTrue(store().state(PersonalApi.Personal.class).certs.isEmpty());
	}

	/** Profile, business page, then the certificates behind one of its rows. */
	private static Activity certificates(MainTabActivity main, int row) {
		Screen.click(main, R.id.layout_person);
		Activity edit = next(PersonSettingActivity.class);
		// tv_2nd turns the settings screen to its business page, where the certificate rows live.
		Screen.click(edit, R.id.tv_2nd);
		Screen.click(edit, row);
		return next(BusinessPersonalCertificationActivity.class);
	}

	/** A specialist certificate sent without a picture (so refused), on the server. */
	private static void refused(String name) {
		PersonalApi.Cert c = new PersonalApi.Cert();
		// The id comes from the store's own sequence, so it doesn't collide with records the
		// server creates.
		c.id = store().nextId();
		c.personalId = me().personalId;
		c.type = 2;
		c.certificationName = name;
		c.authentication = 2;
		c.error = "未上传资质图片";
		store().state(PersonalApi.Personal.class).certs.add(c);
		// Adding to state alone leaves the user's count untouched, so it is set to match the one
		// certificate.
		me().certCount = 1;
	}

	private static PersonalApi.Cert cert() {
		// Each test seeds or adds a single certificate, so index 0 is the one under test.
		return store().state(PersonalApi.Personal.class).certs.get(0);
	}
}
