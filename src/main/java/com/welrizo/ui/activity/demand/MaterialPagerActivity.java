/*
 * Builds a "我的收藏" screen with two swipeable pages, each a MaterialListFragment given a fixed
 * favorites URL and query kind: Refer favorites first, Sct favorites second. Two title tabs select
 * pages and the page-change listener recolors them, so tab ids, list order and colors all rely on
 * the indices 0 and 1.
 */
package com.welrizo.ui.activity.demand;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.adapter.ViewPagerAdapter;
import com.hm.app.sdk.view.CustomViewPager;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.comm.uitl.EnumUtil;
import com.welrizo.ui.activity.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class MaterialPagerActivity extends BaseFragmentActivity {

	@ViewInject(R.id.viewPager)
	CustomViewPager viewPager;
	@ViewInject(R.id.tv_refer)
	MaterialTextView tv_refer;
	@ViewInject(R.id.tv_market)
	MaterialTextView tv_market;

	List<Fragment> fragments;
	ViewPagerAdapter mAdapter;

	@Override
	public void initView(Bundle savedInstanceState) {
		setSwpieBack();
		setContentView(R.layout.activity_my_collection);
	}

	@Override
	public void initUI() {
		super.initUI();
		initTitle("我的收藏");
		// 创建一个fragment
		Bundle bundleMarket = new Bundle();
		// 传值
		bundleMarket.putString("args_url", HttpServicePath.QUERY_SCT_PRICE_COLLECT);
		// frgMarket carries the Sct favorites and is shown on the second page under tv_market.
		bundleMarket.putSerializable(MaterialListFragment.ARGS_QUERY, EnumUtil.Query.Sct);
		MaterialListFragment frgMarket = new MaterialListFragment();
		frgMarket.setArguments(bundleMarket);

		// 创建一个fragment
		Bundle bundleRefer = new Bundle();
		// 传值
		bundleRefer.putString("args_url", HttpServicePath.QUERY_REFERPRICE_COLLECT);
		bundleRefer.putSerializable(MaterialListFragment.ARGS_QUERY, EnumUtil.Query.Refer);
		MaterialListFragment frgRefer = new MaterialListFragment();
		frgRefer.setArguments(bundleRefer);

		fragments = new ArrayList<Fragment>();
		// Insertion order sets the page index: frgRefer is page 0, frgMarket page 1.
		fragments.add(frgRefer);
		fragments.add(frgMarket);

		// 为viewPager适配器
		mAdapter = new ViewPagerAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setSlideable(true);
		// The limit equals the page count, 2, so neither fragment is dropped when swiping and its
		// loaded list is kept.
		viewPager.setOffscreenPageLimit(fragments.size());
		viewPager.setAdapter(mAdapter);

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any view other than tv_refer selects page 1.
				viewPager.setCurrentItem(v.getId() == R.id.tv_refer ? 0 : 1);
			}
		};
		tv_refer.setOnClickListener(clickListener);
		tv_market.setOnClickListener(clickListener);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The selected tab gets 0xFF5AB1F7 and the other 0xFF808080; at position 1,
				// tv_market takes the first color and tv_refer the second.
				tv_refer.setTextColor(position == 0 ? 0xFF5AB1F7
						: 0xFF808080);
				tv_market.setTextColor(position == 1 ? 0xFF5AB1F7
						: 0xFF808080);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

}
