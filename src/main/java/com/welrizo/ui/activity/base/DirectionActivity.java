/*
 * Lets the user pick job-direction tags, grouped under catalog names, and returns the picks to the
 * caller. intentData reads the launch extras, and initUI starts loading the tag list: from the
 * static directionList cache, or by a POST whose reply reaches handler with what 100. initData
 * groups the tags into map and marks preselected ones in checkeds. setUI then builds one titled
 * list per group, and every adapter draws from the shared checkeds map. The title-bar confirm
 * button collects the checked tags and returns them as the activity result.
 */
package com.welrizo.ui.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.ViewTool;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.domain.queryJobDirection.HttpQueryDirectionDomain;
import com.welrizo.domain.queryJobDirection.HttpQueryDirectionDomain.HttpQueryDirectionData;
import com.welrizo.ui.widget.customlistView.CustomAdapter;
import com.welrizo.ui.widget.customlistView.CustomListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从业方向标签活动类
 */
public class DirectionActivity extends BaseFragmentActivity {

	@ViewInject(R.id.layout_content)
	LinearLayout layout_content;
	@ViewInject(R.id.tv_title_right)
	MaterialTextView tv_title_right;

	boolean args_singular;// 单选
	boolean args_notNull;// 至少要填一个
	List<HttpQueryDirectionData> args_list;

	/**
	 * Static, so once the list has been fetched, later openings of this screen skip the request
	 * and reuse it.
	 */
	static List<HttpQueryDirectionData> directionList;
	List<ListAdapter> adapters;
	Map<String, List<HttpQueryDirectionData>> map;
	/**
	 * Keyed by the data object; a value can be false after an item is toggled off, so readers must
	 * check the value, not just the key.
	 */
	Map<HttpQueryDirectionData, Boolean> checkeds = new HashMap<HttpQueryDirectionData, Boolean>();

	HttpQueryDirectionDomain directionData;
	Handler handler = new Handler() {
		// Every reply first dismisses the progress indicators; what 100 is the request code passed
		// in loadInitData, and any other value goes to checkError.
		public void dispatchMessage(Message msg) {
			setProgerssDismiss();
			cancelLoading();
			switch (msg.what) {
			case 100:
				directionData = (HttpQueryDirectionDomain) msg.obj;
				// The list is cached and the UI built only when checkErrors accepts the reply.
				if (HttpResultTool.checkErrors(ct, directionData)) {
					directionList = directionData.data;
					initData();
					setUI();
				}
				break;
			default:
				checkError(msg);
				break;
			}
		}
	};

	public void initView(Bundle savedInstanceState) {
		setSwpieBack();
		setContentView(R.layout.nactivity_business_direction);
	}

	public boolean intentData() {
		Intent intent = getIntent();
		args_title = intent.getStringExtra("args_title");
		// Both flags default to true when the caller omits them.
		args_singular = intent.getBooleanExtra("args_singular", true);
		args_notNull = intent.getBooleanExtra("args_notNull", true);
		args_list = (List<HttpQueryDirectionData>) intent.getSerializableExtra("args_list");
		if (args_list == null)
			args_list = new ArrayList<HttpQueryDirectionData>();
		boolean bool = true;
		// A missing args_title shows a toast, finishes the activity and returns false.
		if (args_title == null)
			bool = false;
		if (!bool) {
			showToast("参数不完整");
			finish();
		}
		return bool;
	}

	public void initUI() {
		super.initUI();
		initTitle("从业方向标签");
		loadInitData();
	}

	protected void initTitle(String title) {
		super.initTitle(title);
		tv_title_right.setText("确定");
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Rebuilt from checkeds, skipping entries mapped to false.
				args_list = new ArrayList<HttpQueryDirectionData>();
				for (HttpQueryDirectionData data : checkeds.keySet()) {
					if (checkeds.get(data))
						args_list.add(data);
				}
				// When args_notNull is set, an empty selection shows a warning instead of
				// returning.
				if (args_notNull && args_list.size() == 0) {
					showTips(R.drawable.tips_warning, "请选择一个方向");
				} else {
					Intent intent = new Intent();
					intent.putExtra("args_list", (Serializable) args_list);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	private void initData() {
		map = new LinkedHashMap<String, List<HttpQueryDirectionDomain.HttpQueryDirectionData>>();
		// The LinkedHashMap keeps groups in the order their catalog names first appear, which sets
		// the order of the sections.
		for (HttpQueryDirectionData data : directionList) {
			List<HttpQueryDirectionData> list = map.get(data.catalogName);
			if (list == null) {
				list = new ArrayList<HttpQueryDirectionDomain.HttpQueryDirectionData>();
			}
			if (!list.contains(data))
				list.add(data);
			map.put(data.catalogName, list);
			for (HttpQueryDirectionData d : args_list) {
				if (data != null && d != null) {
					// Preselection matches by id, because entries in args_list arrive through the
					// intent and are separate objects.
					if (data.id.equals(d.id)) {
						checkeds.put(data, true);
					}
				}
			}
		}
	}

	private void setUI() {
		adapters = new ArrayList<ListAdapter>();
		adapters.clear();
		// Clearing the container keeps a repeated call from stacking duplicate sections.
		layout_content.removeAllViews();
		for (String title : map.keySet()) {
			adapters.add(addLayout(title, map.get(title)));
		}
	}

	private ListAdapter addLayout(String title, final List<HttpQueryDirectionData> list) {
		View layout = inflater.inflate(R.layout.item_business_direction, null);
		TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
		CustomListView listView = (CustomListView) layout.findViewById(R.id.listView);

		tv_title.setText(title);

		listView.setDividerHeight(30);
		listView.setDividerWidth(30);

		ListAdapter adapter = new ListAdapter(list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In single mode all marks are cleared before the toggle, so the lookup below
				// finds nothing and the tapped item always becomes checked. Tapping the selected
				// tag keeps it selected. Tapping another tag moves the selection.
				if (args_singular)
					checkeds.clear();
				HttpQueryDirectionData data = list.get(position);
				boolean checked = false;
				if (checkeds.get(data) != null)
					checked = checkeds.get(data);
				checkeds.put(data, !checked);
				// Every group's adapter is refreshed, because clearing in single mode can uncheck
				// items in other sections.
				for (ListAdapter listAdapter : adapters) {
					listAdapter.notifyDataSetChanged();
				}
			}
		});
		layout_content.addView(layout);
		return adapter;
	}

	class ListAdapter extends CustomAdapter {
		List<HttpQueryDirectionData> list;

		public ListAdapter(List<HttpQueryDirectionData> list) {
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// The TextView is built only when no recycled view is supplied; later calls just
			// restyle it.
			if (convertView == null) {
				TextView tv = new TextView(ct);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tv.setPadding(ViewTool.dip2px(ct, 20), ViewTool.dip2px(ct, 10), ViewTool.dip2px(ct, 20),
						ViewTool.dip2px(ct, 10));
				convertView = tv;
			}
			HttpQueryDirectionData data = list.get(position);
			boolean checked = false;
			// Looks up the checked state by id rather than by object. The first key with a
			// matching id decides the background.
			for (HttpQueryDirectionData d : checkeds.keySet()) {
				if (d.id.equals(data.id)) {
					checked = checkeds.get(d);
					break;
				}
			}
			((TextView) convertView).setBackgroundResource(checked ? R.drawable.shape_bluebg_greyborder
					: R.drawable.shape_whitebg_greyborder_xml);
			((TextView) convertView).setText(data.name);
			return convertView;
		}
	}

	protected void loadInitData() {
		// The request runs only when the static cache is empty; otherwise the cached list is
		// grouped and shown at once.
		if (directionList == null) {
			setLoadProgerss(true);
			Class<HttpQueryDirectionDomain> c = HttpQueryDirectionDomain.class;
			Map<String, String> params = new HashMap<String, String>();
			Http2Service.doPost(c, HttpServicePath.QUREY_DRECTION, params, handler, 100);
		} else {
			initData();
			setUI();
		}
	}
}
