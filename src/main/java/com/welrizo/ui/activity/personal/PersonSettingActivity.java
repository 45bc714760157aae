/*
 * Shows a three-page profile screen: a pager that cannot be swiped holds a basic, a business and a
 * contact fragment, and the three tab labels switch between them. intentData resolves the profile
 * id, falling back to the signed-in user's id. initUI then hands that id to every fragment through
 * one shared bundle. The title-bar save button forwards to the basic or the contact fragment,
 * depending on the current page. Activity results are routed to the fragment that owns the request
 * code, so frg1st to frg3rd must already exist, which initUI guarantees.
 */
package com.welrizo.ui.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.hm.app.sdk.adapter.ViewPagerAdapter;
import com.hm.app.sdk.view.CustomViewPager;
import com.hm.app.sdk.view5.material.MaterialImageView;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.ui.activity.base.BaseFragmentActivity;
import com.welrizo.ui.activity.personal.basic.BasicPersonalActivity;
import com.welrizo.ui.activity.personal.business.BusinessPersonalActivity;
import com.welrizo.ui.activity.personal.contatc.ContatcPersonalActivity;

import java.util.ArrayList;
import java.util.List;

public class PersonSettingActivity extends BaseFragmentActivity {
	public static final int Active_Send = 300;

	@ViewInject(R.id.tv_2nd)
	MaterialTextView tv_2nd;

	@ViewInject(R.id.tv_1st)
	MaterialTextView tv_1st;

	@ViewInject(R.id.tv_3rd)
	MaterialTextView tv_3rd;

	@ViewInject(R.id.viewPager)
	CustomViewPager viewPager;

	BasicPersonalActivity frg1st;
	BusinessPersonalActivity frg2nd;
	ContatcPersonalActivity frg3rd;
	ViewPagerAdapter mAdapter;

	@ViewInject(R.id.tv_title_right)
	MaterialTextView tv_title_right;

	@ViewInject(R.id.iv_title_right)
	MaterialImageView iv_title_right;

	@ViewInject(R.id.layout_head)
	LinearLayout layout_head;

	List<Fragment> fragments;
	boolean isSelf;
	String arg_id, arg_title;

	@Override
	public void initView(Bundle savedInstanceState) {
		setSwpieBack();
		setContentView(R.layout.activity_person_setting);
	}

	@Override
	public boolean intentData() {

		Intent intent = getIntent();
		arg_id = intent.getStringExtra("args_id");
		arg_title = intent.getStringExtra("args_title");

		// A missing or empty id means the user's own profile, so isSelf is true both when no id is
		// passed and when the passed id equals the user's personalId.
		if (TextUtils.isEmpty(arg_id))
			arg_id = HMApp.USER.personalId;

		isSelf = arg_id.equals(HMApp.USER.personalId);

		return true;
	}

	@Override
	public void initUI() {
		super.initUI();
		initTitle("个人信息");
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setText("保存");
		// Only pages 0 and 2 have a save action; page 1 never reaches this listener because
		// onPageSelected hides the button there.
		tv_title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (viewPager.getCurrentItem() == 0) {
					frg1st.savaePersonalAttention();
				} else if (viewPager.getCurrentItem() == 2) {
					frg3rd.saveContatcInfo();
				}
			}
		});

		fragments = new ArrayList<Fragment>();

		// One bundle instance is shared by all three fragments, so each receives the same args_id.
		Bundle bundleMy = new Bundle();
		bundleMy.putString("args_id", arg_id);

		frg1st = new BasicPersonalActivity();
		frg1st.setArguments(bundleMy);

		frg2nd = new BusinessPersonalActivity();
		frg2nd.setArguments(bundleMy);

		frg3rd = new ContatcPersonalActivity();
		frg3rd.setArguments(bundleMy);

		fragments.add(frg1st);
		fragments.add(frg2nd);
		fragments.add(frg3rd);

		mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);

		// With swiping off, the tab labels are the only way to change pages. The offscreen limit
		// equals the page count (3), so all fragments stay created while the user switches tabs.
		viewPager.setSlideable(false);
		viewPager.setOffscreenPageLimit(fragments.size());
		viewPager.setAdapter(mAdapter);

		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Any clicked view other than tv_1st or tv_2nd maps to page 2; for example, tv_3rd
				// selects the contact page.
				viewPager.setCurrentItem(v.getId() == R.id.tv_1st ? 0
						: (v.getId() == R.id.tv_2nd ? 1 : 2));
			}
		};

		tv_1st.setOnClickListener(clickListener);
		tv_2nd.setOnClickListener(clickListener);
		tv_3rd.setOnClickListener(clickListener);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// The selected tab gets the first color and the other two get the second.
				tv_1st.setTextColor(position == 0 ? 0XFF5AB1F7 : 0XFF808080);
				tv_2nd.setTextColor(position == 1 ? 0XFF5AB1F7 : 0XFF808080);
				tv_3rd.setTextColor(position == 2 ? 0XFF5AB1F7 : 0XFF808080);

				tv_title_right.setVisibility(position == 1 ? View.GONE
						: View.VISIBLE);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// A positive blog count opens the business page first, and the listener is already
		// attached, so the save button is hidden too. Resetting the counter means the next launch
		// opens on page 0 again.
		if (HMApp.USER.latestBlogCount > 0)
			viewPager.setCurrentItem(1);

		HMApp.USER.latestBlogCount = 0;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only successful results are routed. Codes 1001 and 1002 go to the basic fragment, 21006
		// and 21008 to the business fragment, and 31005 to the contact fragment; any other code is
		// ignored here.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case 1001:
			case 1002:
				frg1st.onResult(requestCode, data);
				break;

			case 21006:
			case 21008:
				frg2nd.onResult(requestCode, data);
				break;

			case 31005:
				frg3rd.onResult(requestCode, data);
				break;
			}
		}
	}

}
