/*
 * Shows a paged list of price or demand records fetched by HTTP POST, with a row layout chosen by
 * query kind. initView reads filters, URL and query kind from the arguments and sets 20 rows per
 * page; loadInitData builds the request, and the reply reaches handler under message code 100 for
 * a first page or 102 for a further one. Code 100 replaces loadDataList and installs a new adapter
 * through setUI, while 102 appends to it; ListAdapter reads loadDataList on every call. updateUrl
 * lets the host switch source and restart from page 1.
 */
package com.welrizo.ui.activity.demand;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.view.pullrefresh.PauseOnScrollListener;
import com.hm.app.sdk.view5.floatingaction.FloatingActionButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.uitl.EnumUtil;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.domain.queryRefer.HttpQueryDemandDomain;
import com.welrizo.domain.queryRefer.HttpQueryReferDomain;
import com.welrizo.ui.activity.base.BaseListFragment;
import com.welrizo.ui.adapter.InquiryViewHolder2;
import com.welrizo.ui.adapter.MaterialViewHolder;
import com.welrizo.ui.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialListFragment extends BaseListFragment {
	/**
	 * These start at 0, and loadInitData sends each only when it is above zero, so at 0 the date
	 * filters are left out.
	 */
	int day;
	int month;
	int year;
	String args_area;
	String args_key;
	String args_type;
	String args_url;
	public static final String ARGS_QUERY = "args_query";
	@ViewInject(R.id.lv_action)
	FloatingActionButton lv_action;
	ListAdapter adapter;
	String args_materialType;
	EnumUtil.Query currentQuery = EnumUtil.Query.Refer;

	@SuppressWarnings("rawtypes")
	List loadDataList = new ArrayList();
	@SuppressWarnings("rawtypes")
	List loadMoreList = new ArrayList();

	@Override
	protected View initView(LayoutInflater inflater) {
		if (getArguments() != null) {
			args_key = getArguments().getString("args_key");
			args_area = getArguments().getString("args_area");
			args_materialType = getArguments().getString("args_materialType");
			currentQuery = (EnumUtil.Query) getArguments()
					.getSerializable(ARGS_QUERY);
			args_url = getArguments().getString("args_url");
			args_type = getArguments().getString("args_type");
		}
		pageSize = 20;
		return inflater.inflate(R.layout.activity_list_fragment, null);
	}

	@Override
	protected void setUI() {
		initList();
	}

	/**
	 * The list is cleared and redrawn first so old rows vanish while loading; what 100 makes the
	 * reply replace the list rather than append, and page 1 restarts paging.
	 */
	public void updateUrl(String url, EnumUtil.Query query) {
		args_url = url;
		currentQuery = query;
		loadDataList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		showLoading(ct);
		what = 100;
		page = 1;
		loadInitData();
	}

	@Override
	protected void loadInitData() {
		Map<String, String> params = new HashMap<String, String>();
		// 分页
		params.put("page", String.valueOf(page));
		params.put("pageSize", String.valueOf(pageSize));
		// 下面的由具体页面决定
		if (year > 0)
			params.put("year", String.valueOf(year));
		if (month > 0)
			params.put("month", String.valueOf(month));
		if (day > 0)
			params.put("day", String.valueOf(day));
		if (!TextUtils.isEmpty(args_area))
			params.put("area", args_area);
		if (!TextUtils.isEmpty(args_materialType))
			params.put("materialType", args_materialType);
		if (!TextUtils.isEmpty(args_key))
			params.put("name", args_key);
		if (!TextUtils.isEmpty(args_type))
			params.put("type", args_type);
		// An explicit URL always wins; only without one is the URL picked from the query kind.
		String url = args_url;
		if (url == null) {
			// 计算查询链接
			if (currentQuery == EnumUtil.Query.Refer) {
				url = HttpServicePath.QUERY_REFER;
			} else if (currentQuery == EnumUtil.Query.Sct) {
				url = HttpServicePath.QUERY_SCT;
			} else if (currentQuery == EnumUtil.Query.Market) {
				// 市场价：供求信息
				url = HttpServicePath.QUERY_MARKET;
			} else if (currentQuery == EnumUtil.Query.Inquiry) {
				// 采购信息
				url = HttpServicePath.QUERY_DEMAND;
			}
		}
		// The reply class is chosen by the same Inquiry test the handler uses for its casts, so
		// both must change together: Inquiry yields HttpQueryDemandDomain, all else
		// HttpQueryReferDomain.
		Http2Service.doPost((Class<?>) (
				currentQuery == EnumUtil.Query.Inquiry ? HttpQueryDemandDomain.class
						: HttpQueryReferDomain.class), url, params, handler,
				what);
	}

	@SuppressWarnings("unchecked")
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Refresh, progress and loading indicators are cleared before any branch, so they
			// close on errors and unknown codes too.
			onPullDownUpRefreshComplete();
			setProgerssDismiss();
			cancelLoading();
			switch (msg.what) {
			case 100:
				HttpResultDomain queryReferDomain = (HttpResultDomain) msg.obj;
				if (HttpResultTool.checkErrors(ct, queryReferDomain)) {
					if (currentQuery == EnumUtil.Query.Inquiry) {
						// The field now points to the reply's list; the adapter reads the field on
						// each call, so it sees the new rows.
						loadDataList = ((HttpQueryDemandDomain) queryReferDomain).data;
					}else{
						loadDataList = ((HttpQueryReferDomain) queryReferDomain).data;
					}
					if (loadDataList == null) {
						loadDataList = new ArrayList();
					}
					hasMoreData(loadDataList.size());
					// 更新到界面
					setUI();
					if (loadDataList.size() == 0) {
						// The empty tip shows only without an explicit URL, so favorites lists
						// stay blank, and the scroll-to-top button is hidden either way.
						if (TextUtils.isEmpty(args_url)) {
							showTips(R.drawable.tips_error, "没有找到相关数据");
						}
						lv_action.setVisibility(View.GONE);
						return;
					}
					lv_action.setVisibility(View.VISIBLE);
				}
				// Code 100 returns here, so only code 102 and other codes reach checkError.
				return;
			case 102:
				HttpResultDomain loadMoreDomain = (HttpResultDomain) msg.obj;
				if (HttpResultTool.checkErrors(ct, loadMoreDomain)) {
					// The previous page was already copied into loadDataList by addAll, so
					// clearing it leaves displayed rows intact.
					if (loadMoreList != null) loadMoreList.clear();
					if (currentQuery == EnumUtil.Query.Inquiry) {
						loadMoreList = ((HttpQueryDemandDomain) loadMoreDomain).data;
					}else{
						loadMoreList = ((HttpQueryReferDomain) loadMoreDomain).data;
					}
					// An empty or null page ends paging: a toast, and completion with false.
					if (loadMoreList == null || loadMoreList.size() == 0) {
						showToast("没有更多");
						onPullDownUpRefreshComplete(false);
					} else {
						loadDataList.addAll(loadMoreList);
						adapter.notifyDataSetChanged();
					}
				} else {
					// A failed further page is reported through loadMoreError and the server's
					// message.
					loadMoreError(true);
					showToast(loadMoreDomain.message);
				}
				break;
			default:
				break;
			}
			checkError(msg);
		}
	};

	private void initList() {
		adapter = new ListAdapter();
		actualListView.setAdapter(adapter);
		lv_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actualListView.setSelection(0);
			}
		});
		actualListView.setOnScrollListener(new PauseOnScrollListener(
				mPullRefreshListView,lv_action));
	}

	class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return loadDataList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position, not the record; holders take rows from the list passed
			// to setContent.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("unchecked")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// The holder type is fixed when a row view is created; recycled views keep their
				// holder from the tag.
				if (currentQuery == EnumUtil.Query.Inquiry) {
					holder = new InquiryViewHolder2(ct);
				} else {
					holder = new MaterialViewHolder(ct, currentQuery);
				}
				convertView = holder.getConvertView();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.setContent(convertView, loadDataList, position);
			return convertView;
		}

	}

}
