/*
 * Shows a person's posts in a pager, defaulting to the signed-in user when no "args_id" extra is
 * given. For that user it adds a second tab fed by a different URL, an add button that opens the
 * post editor, and visible tab headers whose taps and colours follow the pager. Results from the
 * editor or from a post detail screen are routed to the fragment of the page being shown so it can
 * refresh.
 */
package com.welrizo.ui.activity.active;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.adapter.ViewPagerAdapter;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.view.CustomViewPager;
import com.hm.app.sdk.view5.material.MaterialImageView;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.domain.queryBlog.HttpActiveDomain;
import com.welrizo.ui.activity.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class MyActiveActivity extends BaseFragmentActivity implements
		ActiveListInterface
{
	@ViewInject(R.id.viewPager)
	CustomViewPager		viewPager;

	List<Fragment>		fragments;

	ViewPagerAdapter	mAdapter;

	@ViewInject(R.id.tv_my)
	MaterialTextView				tv_my;

	@ViewInject(R.id.tv_new)
	MaterialTextView				tv_new;

	@ViewInject(R.id.iv_title_right)
	MaterialImageView iv_title_right;

	@ViewInject(R.id.layout_head)
	LinearLayout		layout_head;

	boolean				isSelf;

	String				arg_id, arg_title;

	ActiveFragment		frgMy, frgNew;

	public static final int Active_Send = 300;

	@Override
	public void initView(Bundle savedInstanceState)
	{
		setSwpieBack();
		setContentView(R.layout.activity_my_active);
	}

	@Override
	public boolean intentData()
	{
		Intent intent = getIntent();

		arg_id = intent.getStringExtra("args_id");
		arg_title = intent.getStringExtra("args_title");

		// A missing or empty id means the signed-in user, and isSelf compares the chosen id with
		// that user's id.
		if (TextUtils.isEmpty(arg_id))
		{
			arg_id = HMApp.USER.personalId;
		}

		isSelf = arg_id.equals(HMApp.USER.personalId);
		return true;
	}

	@Override
	public void initUI()
	{
		super.initUI();
		initTitle(isSelf ? "我的动态" : arg_title);

		if (isSelf)
		{
			iv_title_right.setImageResource(R.drawable.icon_add);
			iv_title_right.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Active_Send tags the editor's result so onActivityResult refreshes frgMy.
					IntentTool.startActivityForResult((Activity) ct,
							ActivePostActivity.class, Active_Send);

				}
			});
			layout_head.setVisibility(View.VISIBLE);
		}
		fragments = new ArrayList<Fragment>();

		Bundle bundleMy = new Bundle();
		bundleMy.putString("args_id", arg_id);
		frgMy = new ActiveFragment();
		frgMy.setArguments(bundleMy);

		fragments.add(frgMy);

		if (isSelf)
		{
			Bundle bundleNew = new Bundle();
			bundleNew.putString("args_url", HttpServicePath.QUERY_REFERPRICE_COLLECT);
			frgNew = new ActiveFragment();
			frgNew.setArguments(bundleNew);
			fragments.add(frgNew);
		}

		mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setSlideable(true);
		// The limit equals the fragment count, so every page stays alive and switching tabs does
		// not rebuild them.
		viewPager.setOffscreenPageLimit(fragments.size());
		viewPager.setAdapter(mAdapter);

		OnClickListener clickListener = new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// tv_my selects page 0; any other header, here tv_new, selects page 1.
				viewPager.setCurrentItem(v.getId() == R.id.tv_my ? 0 : 1);
			}
		};

		tv_my.setOnClickListener(clickListener);
		tv_new.setOnClickListener(clickListener);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int position)
			{
				// The selected tab gets the highlight colour and the other one grey.
				tv_my.setTextColor(position == 0 ? 0xFF5AB1F7 : 0xFF808080);
				tv_new.setTextColor(position == 1 ? 0xFF5AB1F7 : 0xFF808080);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}
		});

		// Unread new posts open tab 1 first, then the counter is reset so the next visit starts on
		// tab 0.
		if (HMApp.USER.latestBlogCount > 0)
		{
			viewPager.setCurrentItem(1);
		}
		HMApp.USER.latestBlogCount = 0;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case Active_Send:
				frgMy.refresh();
				break;
			case 5000:
				// Code 5000 carries a post sent back as "data" by a detail screen; it goes to the
				// fragment of the page being shown, and to tab 1 only when that tab exists.
				HttpActiveDomain.HttpActiveData item = (HttpActiveDomain.HttpActiveData) intent.getExtras().get("data");
				if (item != null)
				{
					if (viewPager.getCurrentItem() == 0)
						frgMy.refresh(item);
					else if (frgNew != null)
						frgNew.refresh(item);

				}
				break;
			}
		}
	}

	@Override
	public void refresh()
	{
		// Refreshes whichever page is currently shown.
		if (viewPager.getCurrentItem() == 0)
			frgMy.refresh();
		else
			frgNew.refresh();

	}

}
