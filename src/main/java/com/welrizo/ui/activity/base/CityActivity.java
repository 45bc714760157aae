/*
 * Lets the user pick areas from a three-column hierarchy (top level, second level, third level)
 * and returns the checked areas as the activity result. intentData reads the title, minimum level,
 * per-column flags and any preselected list, and falls back to the located city when no list is
 * given. initUI either fetches the area table over HTTP, with the handler caching it in
 * CityTool.areas and then calling setUI, or calls setUI directly. setUI seeds the static selection
 * in CityListAdapter and builds the columns in order, since each column is filled from the current
 * item of the one before it. The confirm button checks the level by id length, and finish clears
 * the static selection.
 */
package com.welrizo.ui.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.hm.app.HttpServicePath;
import com.hm.app.sdk.view5.material.MaterialImageView;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.business.baidulocation.LocationProvider;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.tool.CityTool;
import com.welrizo.domain.HttpObject;
import com.welrizo.domain.HttpObjectList;
import com.welrizo.ui.adapter.CityListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityActivity extends BaseFragmentActivity {

	/**
	 * The list views and adapters are static, so the static notifyDataSetChanged below can reach
	 * them without an instance.
	 */
	@ViewInject(R.id.lv1st)
	public static ListView lv1st;
	@ViewInject(R.id.lv2nd)
	public static ListView lv2nd;
	@ViewInject(R.id.lv3rd)
	public static ListView lv3rd;
	@ViewInject(R.id.iv_title_right)
	MaterialImageView iv_title_right;
	@ViewInject(R.id.tv_title_right)
	MaterialTextView tv_title_right;
	@ViewInject(R.id.layout_search)
	RelativeLayout layout_search;
	@ViewInject(R.id.layout_location)
	RelativeLayout layout_location;
	@ViewInject(R.id.tv_city)
	MaterialTextView tv_city;

	public static CityListAdapter adapter1, adapter2, adapter3;
	/**
	 * Per-column flags taken from the intent; index 0, 1 and 2 of each boolean-array extra map to
	 * columns 1, 2 and 3.
	 */
	boolean args_showCheck1 = true, args_showCheck2 = true,
			args_showCheck3 = true;

	HttpObject parent2nd, parent1st;

	@Override
	public void initView(Bundle savedInstanceState) {
		setSwpieBack();
		setContentView(R.layout.activity_city);
	}

	/**
	 * args_singular3 defaults to false while the other two default to true, unless the
	 * args_singular extra overrides all three.
	 */
	boolean args_singular1 = true, args_singular2 = true,
			args_singular3;
	List<HttpObject> args_list;
	boolean args_showList1 = true, args_showList2 = true,
			args_showList3 = true;
	/**
	 * -1 turns off the level check in the confirm handler.
	 */
	int minLevel = -1;

	@Override
	public boolean intentData() {

		Intent intent = getIntent();
		args_title = intent.getStringExtra("args_title");
		minLevel = intent.getIntExtra("args_minLevel", -1);
		// A missing list becomes an empty one, so the loops in the initListView methods can
		// iterate it without null checks.
		args_list = (List<HttpObject>) intent.getSerializableExtra("args_list");
		if (args_list == null) {
			args_list = new ArrayList<HttpObject>();
		}
		// When present, each array must hold at least three entries, because indexes 0 to 2 are
		// read unconditionally.
		boolean[] singular = intent.getBooleanArrayExtra("args_singular");
		if (singular != null) {
			args_singular1 = singular[0];
			args_singular2 = singular[1];
			args_singular3 = singular[2];
		}
		boolean[] showCheck = intent.getBooleanArrayExtra("args_showCheck");
		if (showCheck != null) {
			args_showCheck1 = showCheck[0];
			args_showCheck2 = showCheck[1];
			args_showCheck3 = showCheck[2];
		}
		boolean[] showList = intent.getBooleanArrayExtra("args_showList");
		if (showList != null) {
			args_showList1 = showList[0];
			args_showList2 = showList[1];
			args_showList3 = showList[2];
		}

		// 如果没有传入list，默认选中定位地市
		if (args_list == null || args_list.size() == 0) {
			// If positioning failed or the city name matches no area, args_list stays empty and no
			// row is preselected.
			LocationProvider locationProvider = LocationProvider.getInstance();
			if (locationProvider.isSuccessfulPositioning() == LocationProvider.LocationType.SCUCESS) {
				BDLocation location = locationProvider.getLocation();
				HttpObject currentArea = CityTool
						.getAreaByName(location.getCity());
				if (currentArea != null) {
					currentArea.checked = true;
					args_list = new ArrayList<HttpObject>();
					args_list.add(currentArea);
				}
			}
		}

		// Only args_title is required; without it the activity shows a toast, finishes, and
		// returns false.
		boolean checked = true;
		if (args_title == null) {
			checked = false;
		}
		if (!checked) {
			showToast("参数不完整");
			finish();
		}
		return checked;
	}

	@Override
	public void initUI() {

		super.initUI();
		layout_search.setVisibility(View.GONE);

		// CityTool.areas is a shared cache; null means the table has not been loaded yet, so the
		// UI is built only after the handler stores the response.
		if (CityTool.areas == null) {
			loadInitData();
		} else {
			setUI();
		}

	}

	private void setUI() {

		if (args_list != null) {
			// Replaces any previous selection in the adapter's static map with the passed entries,
			// keyed by id.
			CityListAdapter.checkeds.clear();
			for (HttpObject h : args_list) {
				CityListAdapter.checkeds.put(h.id, h);
			}
		}

		initTitle(args_title);
		if (LocationProvider.getInstance().isSuccessfulPositioning() != LocationProvider.LocationType.SCUCESS) {
			tv_city.setText("定位失败");
			tv_city.setOnClickListener(null);
		} else {
			BDLocation location = LocationProvider.getInstance().getLocation();
			final HttpObject currentArea = CityTool.getAreaByName(location
					.getCity());
			if (currentArea != null) {
				currentArea.checked = true;
				tv_city.setText(currentArea.name);
				// Tapping the located city replaces the whole selection, in args_list and both
				// static collections, with that single area, then rebuilds all three columns so
				// they re-centre on it.
				tv_city.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						args_list.clear();
						CityListAdapter.checkedsList.clear();
						CityListAdapter.checkeds.clear();
						args_list.add(currentArea);
						CityListAdapter.checkedsList.add(currentArea);
						CityListAdapter.checkeds.put(currentArea.id,
								currentArea);
						initListView1();
						initListView2();
						initListView3();
						adapter1.showSnackBar();
					}
				});
			}
		}
		{
			// The order matters: initListView2 reads adapter1.getCurrent() and initListView3 reads
			// adapter2.getCurrent().
			initListView1();
			initListView2();
			initListView3();
			adapter1.showSnackBar();
		}
	}

	@Override
	protected void initTitle(String title) {

		super.initTitle(title);

		tv_title_right.setText("确定");
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean pass = true;
				if (minLevel > -1) {
					pass = false;
					// Ids grow three characters per level, so minLevel 0 needs a 3-character id, 1
					// needs 6 and 2 needs 9; confirming passes only if at least one checked item
					// has exactly that length.
					int levelCount = 3 + minLevel * 3;
					for (HttpObject obj : CityListAdapter.checkedsList) {
						if (obj.id.length() == levelCount) {
							pass = true;
							break;
						}
					}
				}
				if (!pass) {
					showTips(R.drawable.tips_warning, "请选择具体的"
							+ (minLevel == 2 ? "区(县)" : "城市"));
				} else {
					Intent intent = new Intent();
					// The result is built before finish(), because the overridden finish clears
					// checkedsList.
					intent.putExtra("args_list", (Serializable) CityTool
							.listClone(CityListAdapter.checkedsList));
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	private void initListView1() {

		// The current top-level row is chosen first from a list entry whose parent is "root", then
		// from a top-level item that is the parent of a list entry, and otherwise defaults to row
		// 0.
		if (args_showList1) {
			adapter1 = new CityListAdapter(ct, CityTool.getRootList(), false);
			adapter1.setListViewID(R.id.lv1st);
			boolean isSet = false;
			for (HttpObject bean : args_list) {
				if (bean.parent != null && bean.parent.equals("root")) {
					isSet = true;
					adapter1.setCurrent(bean);
					break;
				}
			}
			if (!isSet) {
				for (HttpObject top : CityTool.getRootList()) {
					for (HttpObject bean : args_list) {
						if (bean.parent != null && bean.parent.equals(top.id)) {
							isSet = true;
							adapter1.setCurrent(top);
							break;
						}
						if (isSet) {
							break;
						}
					}
				}
			}
			if (!isSet) {
				adapter1.setCurrent(0);
			}
			adapter1.setSingular(args_singular1);
			adapter1.setShowCheck(args_showCheck1);
			adapter1.setOnChangeListener(new CityListAdapter.OnChangeListener() {

				// Checking a top-level row checks or unchecks every row in column 2 and empties
				// column 3.
				@Override
				public void onChildCheck(int position, boolean checked) {
					if (adapter2 != null) {
						adapter2.setAllChecked(checked);
					}
					if (adapter3 != null) {
						adapter3.setData(null);
					}
				}
			});
			lv1st.setAdapter(adapter1);
			lv1st.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Selecting a row loads its children by id into column 2 and clears column 3
					// until a second-level row is picked.
					adapter1.setCurrent(position);
					HttpObject bean = (HttpObject) adapter1.getItem(position);
					List<HttpObject> list = CityTool.getListByPid(bean.id);
					if (adapter2 != null) {
						adapter2.setData(list);
					}
					if (adapter3 != null) {
						adapter3.setData(null);
					}
				}
			});

		}
	}

	private void initListView2() {

		if (args_showList2) {
			// Column 2 is filled with the children of column 1's current item, so adapter1 must
			// already exist.
			adapter2 = new CityListAdapter(ct, CityTool.getListByPid(adapter1
					.getCurrent().id), true);
			adapter2.setListViewID(R.id.lv2nd);
			boolean isSet = false;
			for (HttpObject bean : args_list) {
				// A 6-character id marks a second-level entry; the first one in the list becomes
				// current.
				if (bean.id != null && bean.id.length() == 6) {
					isSet = true;
					adapter2.setCurrent(bean);
					break;
				}
			}
			if (!isSet) {
				adapter2.setCurrent(0);
			}
			adapter2.setSingular(args_singular2);
			adapter2.setShowCheck(args_showCheck2);
			adapter2.setOnChangeListener(new CityListAdapter.OnChangeListener() {

				// Check changes propagate upward through onAllCheck and downward through
				// onChildCheck, and openNext reuses the row-click path.
				@Override
				public void onAllCheck(boolean checked) {

					adapter1.setAllCheckedChange(checked);
				}

				@Override
				public void onChildCheck(int position, boolean checked) {
					if (adapter3 != null) {
						adapter3.setAllChecked(checked);
					}
				}

				@Override
				public void openNext(int position) {
					lv2nd.performItemClick(null, position, position);
				}
			});
			lv2nd.setAdapter(adapter2);
			lv2nd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					adapter2.setCurrent(position);
					HttpObject bean = (HttpObject) adapter2.getItem(position);
					List<HttpObject> list = CityTool.getListByPid(bean.id);
					if (adapter3 != null) {
						adapter3.setData(list);
					}
				}
			});

		}
	}

	private void initListView3() {

		if (args_showList3) {
			adapter3 = new CityListAdapter(ct, CityTool.getListByPid(adapter2
					.getCurrent().id), false);
			adapter3.setListViewID(R.id.lv3rd);
			for (HttpObject bean : args_list) {
				// A 9-character id is a third-level entry; its parent and grandparent are looked
				// up, and all three columns are re-pointed to them, overriding the choices made in
				// initListView1 and initListView2.
				if (bean.id == null || bean.id.length() != 9) {
					continue;
				}
				parent2nd = CityTool.getParentByPid(bean.parent);
				parent1st = CityTool.getParentByPid(parent2nd.parent);
				adapter1.setCurrent(parent1st);
				adapter2.setCurrent(parent2nd);
				adapter3.setCurrent(bean);
				break;
			}
			adapter3.setSingular(args_singular3);
			adapter3.setShowCheck(args_showCheck3);
			adapter3.setOnChangeListener(new CityListAdapter.OnChangeListener() {

				@Override
				public void onAllCheck(boolean checked) {

					adapter2.setAllCheckedChange(checked);
				}
			});
			lv3rd.setAdapter(adapter3);
		}
	}

	public static void notifyDataSetChanged() {

		adapter1.notifyDataSetChanged();
		// adapter2 and adapter3 stay null when their columns are hidden by args_showList, hence
		// the checks.
		if (adapter2 != null) {
			adapter2.notifyDataSetChanged();
		}
		if (adapter3 != null) {
			adapter3.notifyDataSetChanged();
		}
	}

	@Override
	public void finish() {

		// The selection lives in static fields of CityListAdapter, so it is cleared here to keep
		// the next opening from starting with this screen's selection.
		if (CityListAdapter.checkeds != null) {
			CityListAdapter.checkeds.clear();
		}
		if (CityListAdapter.checkedsList != null) {
			CityListAdapter.checkedsList.clear();
		}
		CityListAdapter.snackBar = null;
		super.finish();
	}

	@Override
	protected void onDestroy() {

		if (CityListAdapter.snackBar != null) {
			CityListAdapter.snackBar.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void loadInitData() {

		// The request passes 100 as the code that comes back as msg.what to the handler below.
		if (CityTool.areas == null) {
			setLoadProgerss(true);
			Http2Service.doPost(HttpObjectList.class,
					HttpServicePath.Query_All_Area, new HashMap<String, String>(),
					handler, 100);
		} else {
			setUI();
		}
	}

	Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			// Progress and loading indicators are dismissed for every message, whether it reports
			// success or failure.
			setProgerssDismiss();
			cancelLoading();
			switch (msg.what) {
			case 100:
				HttpObjectList bean = (HttpObjectList) msg.obj;
				// Only a response that passes the error check is cached globally, so later
				// openings skip the request; any other message code goes to checkError.
				if (HttpResultTool.checkErrors(ct, bean)) {
					CityTool.areas = bean.data;
					setUI();
				}
				break;

			default:
				checkError(msg);
				break;
			}
		}
	};
}
