/*
 * Hosts a demand list fragment under a title bar and lets the user choose the region it filters
 * by. intentData reads the extras and defaults args_type to "1". initUI passes the extras to
 * DemandFragment when args_type is "1" and to DemandFragment2 otherwise, then wires the title
 * buttons. It also starts a background thread that waits for a location fix to preselect a region,
 * or falls back to a fixed one. Tapping the region label opens CityActivity with request code 100.
 * onActivityResult sends the chosen regions (100), types (101) or directions (102) to the
 * fragment. Every cast of fragment repeats the args_type test used when it was created, so the two
 * must stay in step.
 */
package com.welrizo.ui.activity.demand;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.location.BDLocation;
import com.hm.app.sdk.tool.FragmentTool;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.tool.SharedPreferencesTool;
import com.hm.app.sdk.view5.material.MaterialImageView;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.business.baidulocation.LocationProvider;
import com.welrizo.comm.tool.CityTool;
import com.welrizo.comm.uitl.EnumUtil;
import com.welrizo.comm.uitl.PathUtil;
import com.welrizo.domain.HttpObject;
import com.welrizo.domain.queryJobDirection.HttpQueryDirectionDomain;
import com.welrizo.ui.activity.base.BaseFragmentActivity;
import com.welrizo.ui.activity.base.BaseListFragment;
import com.welrizo.ui.activity.base.CityActivity;
import com.welrizo.ui.activity.search.SearchActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DemandActivity extends BaseFragmentActivity {
	@ViewInject(R.id.tv_title_label)
	MaterialTextView tv_title_label;
	BaseListFragment fragment;
	public static final String ARGS_JUMP_TYPE = "args_jump_query";
	public static final String ARGS_QUERY = "args_query";
	public static final String ARGS_NEW_TYPE = "args_new_query";
	int jumpType;
	String args_area;
	String args_key;
	String args_type;
	String new_type;
	String args_materialType;
	String args_url;

	@ViewInject(R.id.iv_title_right)
	MaterialImageView iv_title_right;
	@ViewInject(R.id.iv_title_right2)
	MaterialImageView iv_title_right2;

	@Override
	public void initView(Bundle savedInstanceState) {
		setSwpieBack();
		setContentView(R.layout.activity_container);
	}

	@Override
	public boolean intentData() {
		Intent intent = getIntent();
		// Returns true whatever extras are present, so this activity never refuses its intent
		// here.
		args_title = intent.getStringExtra("args_title");
		args_key = intent.getStringExtra("args_key");
		args_area = intent.getStringExtra("args_area");
		args_type = intent.getStringExtra("args_type");
		new_type = intent.getStringExtra(ARGS_NEW_TYPE);
		jumpType = intent.getIntExtra(ARGS_JUMP_TYPE, 0);
		args_materialType = intent.getStringExtra("args_materialType");
		currentQuery = (EnumUtil.Query) intent.getSerializableExtra(ARGS_QUERY);
		args_url = intent.getStringExtra("args_url");
		boolean flag = args_title != null;
		if (TextUtils.isEmpty(args_type))
			args_type = "1";
		return true;
	}

	@Override
	public void initUI() {
		super.initUI();
		initTitle(args_title);
		Bundle bundle = new Bundle();
		// args_url is put only when non-empty, so the fragment sees no key rather than an empty
		// value.
		if (!TextUtils.isEmpty(args_url))
			bundle.putString("args_url", args_url);
		bundle.putString("args_key", args_key);
		bundle.putString("args_area", args_area);
		bundle.putInt(ARGS_JUMP_TYPE, jumpType);
		bundle.putString("args_materialType", args_materialType);
		bundle.putSerializable(ARGS_QUERY, currentQuery);
		// Any args_type other than "1" yields DemandFragment2, which is why each later cast tests
		// for "1" and treats everything else as DemandFragment2.
		fragment = args_type.equals("1") ? new DemandFragment() : new DemandFragment2();
		fragment.setArguments(bundle);
		iv_title_right.setImageResource(R.drawable.icon_search);
		iv_title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				IntentTool.startActivity(ct, SearchActivity.class);
			}
		});
		// The add button is wired only for type "2"; other non-"1" types still get DemandFragment2
		// but no add button.
		if (args_type.equals("2")) {
			iv_title_right2.setImageResource(R.drawable.icon_add);
			iv_title_right2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					((DemandFragment2) fragment).addClick();
				}
			});
		}

		FragmentTool.replace(getSupportFragmentManager(), R.id.fl_container, fragment, false, false);
		tv_title_label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ct, com.welrizo.ui.activity.base.CityActivity.class);
				// The dialog title and the third args_singular flag both depend on whether the
				// query is Market.
				intent.putExtra("args_title", currentQuery == EnumUtil.Query.Market ? "供应地区选择" : "报价地区选择");
				// Hands CityActivity the static RegionList of whichever fragment class is active.
				intent.putExtra("args_list", (Serializable) (args_type.equals("1") ? DemandFragment.RegionList : DemandFragment2.RegionList));
				intent.putExtra("args_singular", new boolean[] { true, true, currentQuery == EnumUtil.Query.Market });
				intent.putExtra("args_showCheck", new boolean[] { false, true, true });
				// Request code 100 is matched by case 100 in onActivityResult.
				IntentTool.startActivityForResult((Activity) ct, intent, 100);
			}
		});
		// Polls once a second: check, sleep, count. After the sixth failed check and sleep, i
		// reaches 6 and the fixed fallback area is used. Views are touched only through
		// UIHandler.post because this runs off the main thread. Any exception, including an
		// interrupt during sleep, is printed and the thread ends without setting a region.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					int i = 0;
					while (true) {
						if (LocationProvider.getInstance().isSuccessfulPositioning() == LocationProvider.LocationType.SCUCESS) {
							BDLocation area = LocationProvider.getInstance().getLocation();
							// When no area matches the city name, the posted block does nothing
							// and the label stays as it was.
							final HttpObject curretnArea = CityTool.getAreaByName((String) area.getCity());
							UIHandler.post(new Runnable() {
								@Override
								public void run() {
									if (curretnArea != null) {
										curretnArea.checked = true;
										tv_title_label.setText(curretnArea.name);
										Drawable drawable = getResources().getDrawable(R.drawable.icon_arrow_down);
										// 这一步必须要做,否则不会显示.
										drawable.setBounds(5, 0, 32, 22);
										// 在TextView右边显示
										tv_title_label.setCompoundDrawables(null, null, drawable, null);
										// The fragment's region filter is replaced with a
										// one-element list holding the located area.
										List<HttpObject> RegionList = new ArrayList<HttpObject>();
										RegionList.add(curretnArea);
										if (args_type.equals("1"))
											((DemandFragment) fragment).setRegionList(RegionList);
										else
											((DemandFragment2) fragment).setRegionList(RegionList);
									}
								}
							});
							return;
						}
						Thread.sleep(1000);
						if (++i > 5) {
							UIHandler.post(new Runnable() {
								@Override
								public void run() {
									// The fallback is looked up by a fixed name; if no area
									// matches, nothing changes.
									final HttpObject curretnArea = CityTool.getAreaByName("成都市");
									if (curretnArea != null) {
										curretnArea.checked = true;
										tv_title_label.setText(curretnArea.name);
										Drawable drawable = getResources().getDrawable(R.drawable.icon_arrow_down);
										// 这一步必须要做,否则不会显示.
										drawable.setBounds(5, 0, 32, 22);
										// 在TextView右边显示
										tv_title_label.setCompoundDrawables(null, null, drawable, null);
										List<HttpObject> RegionList = new ArrayList<HttpObject>();
										RegionList.add(curretnArea);
										if (args_type.equals("1"))
											((DemandFragment) fragment).setRegionList(RegionList);
										else
											((DemandFragment2) fragment).setRegionList(RegionList);
									}
								}
							});
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Default query kind, overwritten in intentData by the extra, which yields null if that extra
	 * is absent.
	 */
	EnumUtil.Query currentQuery = EnumUtil.Query.Refer;
	int year, month, day;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled or failed results are ignored and the current filters stay.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 100:
				// A non-empty choice saves the first region's name to shared preferences. An empty
				// one gets the fallback area added instead. The label shows the first name and
				// appends a suffix when more than one region is chosen.
				List<HttpObject> RegionList = (List<HttpObject>) intent.getExtras().get("args_list");
				if (RegionList != null) {
					if (RegionList.size() > 0)
						SharedPreferencesTool.setEditor(ct, PathUtil.SP_CITY_NAME, RegionList.get(0).name);
					else{
						HttpObject curretnArea = CityTool.getAreaByName("成都市");
						RegionList.add(curretnArea);
					}
					if (args_type.equals("1"))
						((DemandFragment) fragment).setRegionList(RegionList);
					else
						((DemandFragment2) fragment).setRegionList(RegionList);
					Drawable drawable = getResources().getDrawable(R.drawable.icon_arrow_down);
					// 这一步必须要做,否则不会显示.
					drawable.setBounds(5, 0, 32, 22);
					// 在TextView右边显示
					tv_title_label.setCompoundDrawables(null, null, drawable, null);
					tv_title_label.setText(RegionList.get(0).name + (RegionList.size() > 1 ? "等" : ""));
				}
				break;
			case 101:
				// Type and direction results go to the fragment without changing the title label.
				List<HttpObject> TypeList = (List<HttpObject>) intent.getExtras().get("args_list");
				if (TypeList != null) {
					if (args_type.equals("1"))
						((DemandFragment) fragment).setTypeList(TypeList);
					else
						((DemandFragment2) fragment).setTypeList(TypeList);
				}
				break;
			case 102:
				List<HttpQueryDirectionDomain.HttpQueryDirectionData> DirectionList = (List<HttpQueryDirectionDomain.HttpQueryDirectionData>) intent.getExtras().get("args_list");
				if (DirectionList != null) {
					if (args_type.equals("1"))
						((DemandFragment) fragment).setDirectionList(DirectionList);
					else
						((DemandFragment2) fragment).setDirectionList(DirectionList);
				}
				break;
			default:
				break;
			}
		}
	}

}
