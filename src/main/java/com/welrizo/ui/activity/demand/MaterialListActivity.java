/*
 * Reads a title, search filters, a query kind and an optional URL from the launching intent, then
 * hosts one MaterialListFragment that receives them as arguments. When the URL is the latest-query
 * path, a "更多" title button opens DemandActivity with a title, type and jump index picked from the
 * current query kind, then closes this screen. When the URL is the favorites path, a title icon
 * opens a drop-down of favorite categories, and each choice makes the hosted fragment reload from
 * another URL and query kind. initUI relies on the fields that intentData fills.
 */
package com.welrizo.ui.activity.demand;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.FragmentTool;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.view.popwindow.AbstractSpinerAdapter;
import com.hm.app.sdk.view.popwindow.CustemObject;
import com.hm.app.sdk.view.popwindow.CustemSpinerAdapter;
import com.hm.app.sdk.view.popwindow.SpinerPopWindow;
import com.hm.app.sdk.view5.material.MaterialImageView;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.comm.tool.CompatibilityTool;
import com.welrizo.comm.uitl.EnumUtil;
import com.welrizo.ui.activity.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class MaterialListActivity extends BaseFragmentActivity {
	int day;
	int month;
	int year;
	String new_type;
	String args_area;
	String args_key;
	String args_type;
	String args_url;
	public static final String ARGS_QUERY = "args_query";
	public static final String ARGS_NEW_TYPE = "args_new_query";
	@ViewInject(R.id.iv_title_right)
	MaterialImageView iv_title_right;
	@ViewInject(R.id.tv_title_right)
	MaterialTextView tv_title_right;
	@ViewInject(R.id.tv_title_label)
	MaterialTextView tv_title_label;
	MaterialListFragment fragment;
	/**
	 * The Refer default is overwritten in intentData by the intent extra, which is null when the
	 * extra is absent, so later code must handle null.
	 */
	EnumUtil.Query currentQuery = EnumUtil.Query.Refer;
	String args_materialType;

	@Override
	public void initView(Bundle savedInstanceState) {
		setSwpieBack();
		setContentView(R.layout.activity_container);
	}

	@Override
	public boolean intentData() {
		Intent intent = getIntent();
		// args_title has no declaration in this class, so it is inherited from
		// BaseFragmentActivity and is read again by initTitle in initUI.
		args_title = intent.getStringExtra("args_title");
		args_key = intent.getStringExtra("args_key");
		args_area = intent.getStringExtra("args_area");
		args_type = intent.getStringExtra("args_type");
		new_type = intent.getStringExtra(ARGS_NEW_TYPE);
		args_materialType = intent.getStringExtra("args_materialType");
		currentQuery = (EnumUtil.Query) intent.getSerializableExtra(ARGS_QUERY);
		// 加载URL
		args_url = intent.getStringExtra("args_url");
		// Only the title is required: key, area, type and URL may be missing. Without a title the
		// screen shows a toast, finishes, and returns false to report incomplete data.
		boolean hasTitle = args_title != null;
		if (!hasTitle) {
			showToast("参数不完整");
			finish();
		}
		// A missing or empty type becomes "1", so the fragment always sends a type filter;
		// launched without args_type, the request carries type=1.
		if (TextUtils.isEmpty(args_type))
			args_type = "1";
		return hasTitle;
	}

	@Override
	public void initUI() {
		super.initUI();
		initTitle(args_title);
		Bundle bundle = new Bundle();
		if (!TextUtils.isEmpty(args_url)) {
			bundle.putString("args_url", args_url);
			// 查询最新
			if (args_url.equals(HttpServicePath.QUERY_LAST)) {
				tv_title_right.setVisibility(View.VISIBLE);
				tv_title_right.setText("更多");
				tv_title_right.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 跳转到对应的查询页面
						Intent intent = null;
						// A null query falls back to Refer, so a launch without args_query opens
						// the 建材价格 page with jump index 2.
						switch (currentQuery != null ? currentQuery : EnumUtil.Query.Refer) {
						case Refer:
							intent = new Intent(ct, DemandActivity.class);
							intent.putExtra("args_title", "建材价格");
							intent.putExtra("args_type", "1");
							// Refer and Sct both open type "1" and differ only in jump index (2
							// and 1); Market and Inquiry both open type "2" with 3 and 4.
							intent.putExtra("args_jump_query", 2);
							break;
						case Market:
							intent = new Intent(ct, DemandActivity.class);
							intent.putExtra("args_title", "市场供求");
							intent.putExtra("args_type", "2");
							intent.putExtra("args_jump_query", 3);
							break;
						case Inquiry:
							intent = new Intent(ct, DemandActivity.class);
							intent.putExtra("args_title", "市场供求");
							intent.putExtra("args_type", "2");
							intent.putExtra("args_jump_query", 4);
							break;
						case Sct:
							intent = new Intent(ct, DemandActivity.class);
							intent.putExtra("args_title", "建材价格");
							intent.putExtra("args_type", "1");
							intent.putExtra("args_jump_query", 1);
							break;
						default:
							break;
						}
						// The intent stays null only in the default branch, and then the click
						// does nothing.
						if (intent != null) {
							IntentTool.startActivity(ct, intent);
							// This screen is closed after starting the query page, so it does not
							// stay below it on the back stack.
							finish(500);
						}
					}
				});
			}
			// 查询收藏
			else if (args_url.equals(HttpServicePath.QUERY_REFERPRICE_COLLECT)) {
				// 选择收藏类型
				View.OnClickListener clickListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 收藏类型
						final String[] types = getResources().getStringArray(
								R.array.collection_type);
						List<CustemObject> nameList = new ArrayList<CustemObject>();
						for (int i = 0; i < types.length; i++) {
							CustemObject obj = new CustemObject();
							obj.data = types[i];
							nameList.add(obj);
						}

						CustemSpinerAdapter adapterPopu = new CustemSpinerAdapter(
								ct);
						adapterPopu.refreshData(nameList, 0);
						final SpinerPopWindow popWindow = new SpinerPopWindow(
								ct);
						popWindow.setListBaground(getResources().getDrawable(
								R.drawable.dialog_box));
						popWindow.setAdatper(adapterPopu);
						popWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
							@Override
							public void onItemClick(int pos) {
								// The label is set for every position before the switch, including
								// positions with no matching reload.
								String label = types[pos];
								tv_title_label.setText(label);
								switch (pos) {
								case 0:
									// fragment is assigned at the end of initUI, and this runs
									// only on a later click, so it is set by then.
									fragment.updateUrl(
											HttpServicePath.QUERY_REFERPRICE_COLLECT,
											EnumUtil.Query.Refer);
									break;
								case 1:
									fragment.updateUrl(
											HttpServicePath.QUERY_SCT_PRICE_COLLECT,
											EnumUtil.Query.Sct);
									break;
								case 2:
									fragment.updateUrl(
											HttpServicePath.QUERY_MARKET_COLLECT,
											EnumUtil.Query.Market);
									break;
								case 3:
									fragment.updateUrl(
											HttpServicePath.QUERY_DEMAND_COLLECT,
											EnumUtil.Query.Inquiry);
									break;
								default:
									break;
								}
							}
						});
						popWindow.showShade(false);
						// The drop-down is one fifth of the screen width, for example 216 pixels
						// on a 1080-pixel-wide screen.
						popWindow.setWidth(CompatibilityTool.SCREEN_WIDTH / 5);
						popWindow.showAsDropDown(iv_title_right, 0, 0);
					}
				};
				// The starting state matches position 0 of the menu, and Refer replaces whatever
				// query came in the intent, so the favorites list opens on Refer.
				tv_title_label.setText("信息价");
				iv_title_right.setImageResource(R.drawable.icon_main_list);
				iv_title_right.setOnClickListener(clickListener);
				currentQuery = EnumUtil.Query.Refer;
			}
		}
		// These are put even when null; the fragment reads them back with getString and leaves out
		// every empty one from its request.
		bundle.putString("args_key", args_key);
		bundle.putString("args_area", args_area);
		bundle.putString("args_type", args_type);
		bundle.putString("args_materialType", args_materialType);
		// The query kind tells the fragment which URL to build when none is given and which result
		// class and row layout to use.
		bundle.putSerializable(ARGS_QUERY, currentQuery);
		fragment = new MaterialListFragment();
		fragment.setArguments(bundle);
		FragmentTool.replace(getSupportFragmentManager(), R.id.fl_container,
				fragment, false, false);
	}

}
