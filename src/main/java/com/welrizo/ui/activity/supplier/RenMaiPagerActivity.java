/*
 * Shows two pages of user lists, each backed by a SupplierListFragment, for either the signed-in
 * user or another user given by args_id. intentData decides which user to show and whether it is
 * the signed-in one. initUI names the title and tabs from that, builds both fragments with the
 * same id but different query types, and keeps the tab colours in step with the pager. A positive
 * latestBlogCount on the shared user opens the second page first and is then cleared.
 */
package com.welrizo.ui.activity.supplier;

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
import com.welrizo.ui.activity.demand.SupplierListFragment;

import java.util.ArrayList;
import java.util.List;

public class RenMaiPagerActivity extends BaseFragmentActivity{
	public final static int Active_Send = 300;
    @ViewInject(R.id.layout_head)
    LinearLayout layout_head;
    @ViewInject(R.id.iv_title_right)
    MaterialImageView iv_title_right;
    @ViewInject(R.id.viewPager)
    CustomViewPager viewPager;
    @ViewInject(R.id.tv_my)
    MaterialTextView tv_my;
    @ViewInject(R.id.tv_new)
    MaterialTextView tv_new;



    /**
     * The order of this list is the pager index: frgMy is page 0 behind tv_my, and frgNew is page
     * 1 behind tv_new.
     */
    List<Fragment> fragments;
    ViewPagerAdapter mAdapter;
    SupplierListFragment frgMy,frgNew;

    String arg_id;
    String arg_title;
    boolean isSelf;
	@Override
	public void initView(Bundle savedInstanceState) {
		setSwpieBack();
		setContentView(R.layout.activity_my_active);
	}

	@Override
	public boolean intentData() {
        Intent intent = getIntent();
        arg_id = intent.getStringExtra("args_id");
        arg_title = intent.getStringExtra("args_title");
        // Without args_id the screen shows the signed-in user, HMApp.USER.personalId, and isSelf
        // is then true.
        if(TextUtils.isEmpty(arg_id)) arg_id = HMApp.USER.personalId;
        // isSelf chooses the fixed title and the "我" or "他" prefix of both tab labels in initUI;
        // when it is false, the title comes from args_title.
        isSelf = arg_id.equals(HMApp.USER.personalId);
		return true;
	}

	@Override
	public void initUI() {
		super.initUI();

        layout_head.setVisibility(View.VISIBLE);
        initTitle(isSelf ? "我的人脉" : arg_title);
        tv_my.setText((isSelf ? "我" : "他") + "的粉丝");
        tv_new.setText((isSelf ? "我" : "他") + "的关注");

        fragments = new ArrayList<Fragment>();

        Bundle bundleMy = new Bundle();
        bundleMy.putString("args_query_id", arg_id);
        // Page 0 queries type "3" under the tab ending in "的粉丝", and page 1 queries type "1" under
        // the tab ending in "的关注"; both use the same user id.
        bundleMy.putString("args_query_type", "3");
        frgMy = new SupplierListFragment();
        frgMy.setArguments(bundleMy);
        fragments.add(frgMy);

        Bundle bundleNew = new Bundle();
        bundleNew.putString("args_query_id", arg_id);
        bundleNew.putString("args_query_type", "1");
        frgNew = new SupplierListFragment();
        frgNew.setArguments(bundleNew);
        fragments.add(frgNew);

        mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setSlideable(true);
        // An offscreen limit equal to the page count (2) keeps both fragments alive while the
        // other page is shown.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(mAdapter);

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any view other than tv_my selects page 1; only tv_my and tv_new use this
                // listener.
                viewPager.setCurrentItem(v.getId() == R.id.tv_my ? 0 : 1);

            }
        };
        tv_my.setOnClickListener(clickListener);
        tv_new.setOnClickListener(clickListener);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The selected page's tab gets 0xFF5AB1F7 and the other tab gets 0xFF808080. This
                // listener is attached before the jump below, so that jump recolours the tabs.
                tv_my.setTextColor(position == 0 ? 0xFF5AB1F7 : 0xFF808080);
                tv_new.setTextColor(position == 1 ? 0xFF5AB1F7 : 0xFF808080);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // With latestBlogCount above zero the pager opens on page 1. The count is zeroed either
        // way, so the next launch starts on page 0 unless the count rises again.
        if(HMApp.USER.latestBlogCount > 0) {
            viewPager.setCurrentItem(1);
        }
        HMApp.USER.latestBlogCount = 0;
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }



}
