/*
 * Tests the inquiry page of the release screen reached from the supply tab: one button opens the
 * inquiry form and the other opens the list of sent pushes. A new user has sent nothing, so the
 * sent list ends in the empty-data toast.
 */
package com.welrizo.inquiry;

import static com.welrizo.Screen.click;
import static com.welrizo.Screen.next;
import static com.welrizo.Screen.text;
import static com.welrizo.Screen.toast;
import static org.junit.Assert.assertEquals;

import com.welrizo.R;
import com.welrizo.ui.activity.demand.ReleaseActivity;
import com.welrizo.ui.activity.inquiry.InquiryAddActivity;
import com.welrizo.ui.activity.inquiry.InquiryListActivity;
import com.welrizo.ui.activity.main.MainTabActivity;
import com.welrizo.ui.activity.personal.business.BusinessPersonAddProvideActivity;

import org.junit.Test;

/** Job 1: the inquiry page of "发布供求" starts an inquiry or opens the sent list. */
public class InquiryEntryTest extends InquiryTestCase {

	@Test
	public void inquiryPageStartsAnInquiryOrOpensTheSentList() {
		MainTabActivity main = start(user("13900000011", "王采购", "310100", "302"));
		click(main, R.id.layout_gongying);
		BusinessPersonAddProvideActivity provide = next(BusinessPersonAddProvideActivity.class);
		click(provide, R.id.iv_title_right);
		ReleaseActivity release = next(ReleaseActivity.class);
		// tv_query switches the release screen to its inquiry page, where the two buttons are.
		click(release, R.id.tv_query);
		click(release, R.id.tv_startInqury);
		assertEquals("智能询价", text(next(InquiryAddActivity.class), R.id.iv_title_label));
		// The release screen is still there, so the second button is tapped on it after the form
		// opened.
		click(release, R.id.tv_checkInquiry);
		assertEquals("发送的推送", text(next(InquiryListActivity.class), R.id.iv_title_label));
		waitUntil("the empty list", () -> "没有找到相关数据".equals(toast()));
	}
}
