/*
 * Hosts three fragments in a swipeable pager under a row of three header tabs. Tapping a tab jumps
 * to the page at the same index, and each page change recolors the tabs so only the current one is
 * highlighted. Activities started from the buy-request page return their results to this activity,
 * which forwards a chosen material type or a photo result to that same fragment instance.
 */
package com.welrizo.ui.activity.demand;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.hm.app.sdk.adapter.ViewPagerAdapter;
import com.hm.app.sdk.view.CustomViewPager;
import com.hm.app.sdk.view5.material.MaterialImageView;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.domain.HttpObject;
import com.welrizo.ui.activity.base.BaseFragmentActivity;
import com.welrizo.ui.activity.inquiry.InquiryFragment;
import com.welrizo.ui.activity.supplier.SupplierFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布供求
 */
public class ReleaseActivity extends BaseFragmentActivity {
    /**
     * Request code for the material type picker. It has the same value as
     * ReleaseBuyActivity.Type_Selection, which the buy fragment passes when it starts the picker
     * on this activity, so the result is matched here.
     */
    public static final int Type_Selection = 0x1F5;
    public static final int Active_Send = 0x12c;
    //控件
    @ViewInject(R.id.layout_head)
    LinearLayout layout_head;
    @ViewInject(R.id.tv_sell)
    MaterialTextView tv_sell;
    @ViewInject(R.id.tv_buy)
    MaterialTextView tv_buy;
    @ViewInject(R.id.tv_query)
    MaterialTextView tv_query;
    @ViewInject(R.id.iv_title_right)
    MaterialImageView iv_title_right;
    @ViewInject(R.id.viewPager)
    CustomViewPager viewPager;
    //其他
    String arg_type;
    boolean isSelf;
    ViewPagerAdapter mAdapter;
    List<Fragment> fragments;
    SupplierFragment supplierFragment;
    /**
     * Kept as a field so onActivityResult reaches the same instance the pager shows.
     */
    ReleaseBuyFragment buyFragment;
    InquiryFragment inquiryFragment;

    @Override
    public void initView(Bundle savedInstanceState) {
        setSwpieBack();
        setContentView(R.layout.activity_release);
    }

    @Override
    public boolean intentData() {
        arg_type = getIntent().getStringExtra("args_type");
        return true;
    }

    @Override
    public void initUI() {
        super.initUI();
        initTitle("发布供求");
        fragments = new ArrayList<Fragment>();
        supplierFragment = new SupplierFragment();
        buyFragment = new ReleaseBuyFragment();
        inquiryFragment = new InquiryFragment();
        fragments.add(supplierFragment);
        fragments.add(buyFragment);
        fragments.add(inquiryFragment);
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setSlideable(true);
        // A limit equal to the page count keeps all three fragments alive while the user switches
        // tabs, so their entered state is not torn down.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(mAdapter);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tab's index among layout_head's children is used as the page index, so the
                // header children must be the three tabs in page order. A view that is not a child
                // of the header matches nothing and the page stays put.
                for (int i = 0; i < layout_head.getChildCount(); i++) {
                    if (v == layout_head.getChildAt(i)) {
                        viewPager.setCurrentItem(i);
                        break;
                    }
                }
            }
        };
        tv_sell.setOnClickListener(clickListener);
        tv_buy.setOnClickListener(clickListener);
        tv_query.setOnClickListener(clickListener);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int num) {
                // Only the tab whose index equals the selected page gets the first color and the
                // other two get the second; for example, num 1 highlights tv_buy.
                tv_sell.setTextColor(num == 0 ? 0xFF5AB1F7 : 0xff808080);
                tv_buy.setTextColor(num == 1 ? 0xFF5AB1F7 : 0xff808080);
                tv_query.setTextColor(num == 2 ? 0xFF5AB1F7 : 0xff808080);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Type_Selection: {
                    // The picker returns a list under "args_list" and only its first element is
                    // used. An empty or missing list passes null, which clears the fragment's type
                    // label.
                    List<HttpObject> tempList = (List<HttpObject>) data.getExtras().get("args_list");
                    HttpObject type = null;
                    if (tempList != null && tempList.size() > 0) {
                        type = tempList.get(0);
                    }
                    buyFragment.setType(type);
                    break;
                }
                // Photo results are passed on to the fragment, which hands them to FileHelper
                // together with its own handler.
                case 1001:
                case 1002:
                    buyFragment.doPhoto(requestCode, data);
                    break;
            }
        }
    }

}
