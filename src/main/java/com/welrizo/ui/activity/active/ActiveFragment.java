/*
 * Shows a paged list of posts fetched over HTTP, with a tip row spliced into it, a type filter and
 * keyword search. The arguments set the mode: a personal id or a latest url changes the request
 * URL, and either of them or a search key hides the header and the post button. loadInitData
 * builds the request, and handler takes the reply, replacing or extending loadDataList; a fresh
 * first page also rebuilds the adapter through setUI. searchContent is static, so a keyword set by
 * one instance or cleared by refresh() is shared by every ActiveFragment instance. refresh(item)
 * patches a single row after a detail screen returns.
 */
package com.welrizo.ui.activity.active;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.tool.ViewTool;
import com.hm.app.sdk.view.popwindow.AbstractSpinerAdapter;
import com.hm.app.sdk.view.popwindow.CustemObject;
import com.hm.app.sdk.view.popwindow.CustemSpinerAdapter;
import com.hm.app.sdk.view.popwindow.SpinerPopWindow;
import com.hm.app.sdk.view.pullrefresh.PauseOnScrollListener;
import com.hm.app.sdk.view5.floatingaction.FloatingActionButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.tool.CompatibilityTool;
import com.welrizo.domain.queryBlog.HttpActiveDomain;
import com.welrizo.ui.activity.base.BaseListFragment;
import com.welrizo.ui.activity.main.MainTabActivity;
import com.welrizo.ui.adapter.ActiveViewHolder;
import com.welrizo.ui.adapter.TipViewHolder;
import com.welrizo.ui.helper.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActiveFragment extends BaseListFragment{
	
	/**
	 * Request code for the post screen that the floating button starts; the hosting activity
	 * matches it in onActivityResult to reload the list.
	 */
	public final static int Active_Send = 300;
	/**
	 * Rows backing the adapter; it may hold one null entry at index 1 for the tip row, so every
	 * reader checks for null.
	 */
	List<HttpActiveDomain.HttpActiveData> loadDataList = new ArrayList<HttpActiveDomain.HttpActiveData>();
	/**
	 * Last page fetched by load-more; its items are copied into loadDataList by addAll.
	 */
	List<HttpActiveDomain.HttpActiveData> loadMoreList = new ArrayList<HttpActiveDomain.HttpActiveData>();
	@ViewInject(R.id.layout_head)
	RelativeLayout layout_head;
	@ViewInject(R.id.tv_query)
	TextView tv_query;
	@ViewInject(R.id.ll_query)
	LinearLayout ll_query;
	@ViewInject(R.id.v_shade)
	View v_shade;
	ListAdapter adapter;
	@ViewInject(R.id.lv_action)
	FloatingActionButton lv_action;
	/**
	 * Trimmed keyword, sent as the content parameter when it is non-empty.
	 */
	public static String searchContent;

	int queryType = 1;//查询类型，对应下拉列表的位置加1
	String arg_id;//个人主页查询id
	String arg_url;//最新活动to查询
	
	@Override
	protected View initView(LayoutInflater inflater) {
		// A non-empty args_key overwrites the shared keyword; an empty or missing one leaves
		// whatever keyword an earlier screen set.
		if(getArguments() != null){
			arg_id = getArguments().getString("args_id");
			arg_url = getArguments().getString("args_url");
			String key = getArguments().getString("args_key");
			if(!TextUtils.isEmpty(key)){
				searchContent = key.trim();
			}
		}
		return inflater.inflate(R.layout.frg_active_main, null);
	}
	
	/**
	 * Runs after each successful first-page load, so the header listeners, the adapter and the
	 * scroll listener are set again each time; initHead must come before initList because initList
	 * reads the button visibility that initHead sets.
	 */
	protected void setUI(){
		initHead();
		initList();
	}
	
	/**
	 * Drops the keyword both here and in MainTabActivity before reloading, so the reload fetches
	 * the unfiltered list of the current type.
	 */
	public void refresh(){
		searchContent = null;
		MainTabActivity.active_Search = null;
		loadNewData();
	}
	
	// Replaces or removes the row of the post that came back from its detail. The null tip row is
	// skipped, here as in the loop below.
	public void refresh(HttpActiveDomain.HttpActiveData item){
		for(int i = 0; i < loadDataList.size(); i ++){
			HttpActiveDomain.HttpActiveData data = loadDataList.get(i);
			if(data != null && data.id.equals(item.id)){
				if(item.isDel){
					// A deleted post is removed and the list redrawn; the visible-row pass below
					// is skipped because the row is gone.
					loadDataList.remove(i);
					adapter.notifyDataSetChanged();
					return;
				}else{
					// Replacing the item does not notify the adapter; the on-screen row is patched
					// below, and off-screen rows pick up the new item when they are next bound.
					loadDataList.set(i, item);
				}
				break;
			}
		}
		
		// Only attached child views are scanned, and the pass stops after the first matching row.
		for(int i = 0; i < actualListView.getChildCount(); i ++){
			ActiveViewHolder holder = (ActiveViewHolder) actualListView.getChildAt(i).getTag();
			if(holder == null || holder.getData() == null) continue;
			HttpActiveDomain.HttpActiveData data = holder.getData();
			if(data.id.equals(item.id)){
				holder.refresh(item);
				break;
			}
		}
	}
	
	private void initHead(){
		// The header, the double-tap scroll and the post button belong to the main list only; any
		// personal id, latest url or search key argument hides the header and the button.
		if(TextUtils.isEmpty(arg_id) && TextUtils.isEmpty(arg_url)
				 && (getArguments() == null || TextUtils.isEmpty(getArguments().getString("args_key"))) ){
			ViewTool.setOnDoubleClickListener(layout_head, new ViewTool.OnDoubleClickListener() {
				@Override
				public void OnSingleClick(View v) {
				}
				@Override
				public void OnDoubleClick(View v) {
					actualListView.setSelection(0);
				}
			});
			ll_query.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					final String[] types = getResources().getStringArray(R.array.active_type);
					List<CustemObject> nameList = new ArrayList<CustemObject>();
					for(int i = 0; i < types.length; i++){
						CustemObject object = new CustemObject();
						object.data = types[i];
						nameList.add(object);
					}
					CustemSpinerAdapter mAdapter = new CustemSpinerAdapter(ct);
					mAdapter.refreshData(nameList, 0);
					SpinerPopWindow mSpinerPopWindow = new SpinerPopWindow(ct);
					mSpinerPopWindow.setAdatper(mAdapter);
					mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
						@Override
						public void onItemClick(int pos) {
							tv_query.setText(types[pos]);
							// Choosing a type clears any keyword, so the filter applies to the
							// whole list.
							searchContent = null;
							MainTabActivity.active_Search = null;
							// Spinner positions start at zero while the type sent to the server
							// starts at 1: picking the third entry sends queryType 3.
							queryType = pos+1;
							showLoading(ct, "查询中");
							loadNewData();
						}
					});
					mSpinerPopWindow.setWidth(CompatibilityTool.SCREEN_WIDTH);
					mSpinerPopWindow.showAsDropDown(v_shade);//这里是指点击该控件后会弹出信息的控件名称
				}
			});
		}else{
			layout_head.setVisibility(View.GONE);
			lv_action.setVisibility(View.GONE);
		}
	}
	
	//--------------------------------------搜索--------------------------------------
	
	public void startSearchContent() {
		// The reload starts before the spinner is shown, and the spinner is skipped when the
		// fragment was opened with a search key argument; errors are printed and swallowed.
		try {
			loadNewData();
			if(getArguments() == null || TextUtils.isEmpty(getArguments().getString("args_key"))){
				showLoading(ct);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void showSearchDialog() {
		final DialogHelper.DialogComment dialog = new DialogHelper.DialogComment(ct, "搜索", "输入搜索关键字");
		dialog.setCommentClicker(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				String content = dialog.ed_comment.getText().toString().trim();
				setSearchContent(content);
				startSearchContent();
			}
		});
		dialog.setCommentOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent keyevent) {
				// Enter runs the same search as the button; returning false leaves the key event
				// to the default handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					dialog.cancel();
					String content = dialog.ed_comment.getText().toString().trim();
					setSearchContent(content);
					startSearchContent();
				}
				return false;
			}
		});
		dialog.show();
	}
	public void setSearchContent(String content) {
		searchContent = content;
	}
	
	//------------------------------------------------------------------------------

	int width;
	private void initList(){
		DisplayMetrics metric = new DisplayMetrics();
		((Activity)ct).getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels - ViewTool.dip2px(ct, 81);
		adapter = new ListAdapter();
		actualListView.setAdapter(adapter);
		lv_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started on the host activity, so the Active_Send result arrives in that
				// activity's onActivityResult.
				IntentTool.startActivityForResult((Activity) ct, ActivePostActivity.class, Active_Send);
			}
		});
		// The button is handed to the scroll listener only when initHead left it visible.
		actualListView.setOnScrollListener(new PauseOnScrollListener(mPullRefreshListView
				, lv_action.getVisibility() == View.GONE ? null : lv_action));
		
	}
	//获取初始数据处理
 	protected void loadInitData(){
 		// page, pageSize and what are inherited; queryType and the keyword narrow the query.
 		Map<String,String> params = new HashMap<String, String>();
 		params.put("page", String.valueOf(page));
 		params.put("pageSize", String.valueOf(pageSize));
 		params.put("queryType", String.valueOf(queryType));
 		if(!TextUtils.isEmpty(searchContent)){
			params.put("content", searchContent);
		}
 		String url = HttpServicePath.QUERY_BLOG;
		if(!TextUtils.isEmpty(arg_id)){
			params.put("queryPersonalId", arg_id);
			url = HttpServicePath.QUERY_PERSONAL_BLOG;
		}
		// A latest url wins over a personal id: with both set, the personal-blog URL is replaced,
		// though queryPersonalId stays in the params.
		if(!TextUtils.isEmpty(arg_url)){
			url = HttpServicePath.QUERY_LATEST_BLOG;
		}
		Http2Service.doPost(HttpActiveDomain.class, url, params,
				handler, what);
	}
 	Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			// Every reply first ends the pull refresh and hides both progress indicators, whatever
			// its outcome.
			onPullDownUpRefreshComplete();
			setProgerssDismiss();
			cancelLoading();
			switch (msg.what) {
			case 100:
				// 初始化请求数据
				HttpActiveDomain activeDomain = (HttpActiveDomain) msg.obj;
				boolean loaded = HttpResultTool.checkErrors(ct, activeDomain);
				if (loaded) {
					loadDataList = activeDomain.data;
					// A null data array becomes an empty list, so the size checks and the adapter
					// still work.
					if (loadDataList == null) loadDataList = new ArrayList<>();
					// Counted before the tip row is inserted, so the count covers only real posts.
					hasMoreData(loadDataList.size());
					setUI();
				}
				// Also runs when the reply failed, and then checks the list kept from before.
				if(!TextUtils.isEmpty(searchContent) && loadDataList.size() == 0){
					TextView tv_message = (TextView) actualListView
							.getEmptyView().findViewById(R.id.empty);
					tv_message.setText("无搜索结果");
				}
				// A null entry at index 1 marks the tip row that getView draws with TipViewHolder.
				// It is inserted only into a freshly loaded non-empty list and only when the tip is
				// due. The adapter reads the field directly, so it sees the insert.
				if(loaded && loadDataList.size() > 0 && TipViewHolder.needShowByType(TipViewHolder.Type.Circle)){
					loadDataList.add(1, null);
				}
				// Returns instead of breaking, so a first-page reply never reaches checkError.
				return;
			case 102:
				// 加载更多
				HttpActiveDomain loadMoreDomain = (HttpActiveDomain) msg.obj;
				if (HttpResultTool.checkErrors(ct, loadMoreDomain)) {
					if (loadMoreList != null) {
						// The old batch is already copied into loadDataList, so clearing it does
						// not shrink the list.
						loadMoreList.clear();
					}
					loadMoreList = loadMoreDomain.data;
					if (loadMoreList == null || loadMoreList.size() == 0) {
						showToast("没有更多");
						onPullDownUpRefreshComplete(false);
					} else {
						loadDataList.addAll(loadMoreList);
						adapter.notifyDataSetChanged();
					}
				} else {
					loadMoreError(true);
					showToast(loadMoreDomain.message);
				}
				break;
			}
			// Reached by load-more replies and by any other message code.
			checkError(msg);
		};
	};

	/**
	 * Reads the loadDataList field directly, so replacing the field or inserting into it shows up
	 * on the next notify or layout.
	 */
	public class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return loadDataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row data.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void refresh() {
			// Reloads the list one second later on a Handler bound to the calling thread's looper.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadNewData();
				}
			}, 1000L);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View result;
			// Tip views are built anew on each call and never tagged, so a recycled tip view fails
			// the tag check below and is replaced by a fresh post holder.
			if(loadDataList.get(position) == null){
				TipViewHolder holder = new TipViewHolder(ct);
				result = holder.getConvertView();
				ViewUtils.inject(holder, result);
				holder.setContent(result, TipViewHolder.Type.Circle);
			}else{
				ActiveViewHolder holder;
				if (convertView == null || convertView.getTag() == null) {
					holder = new ActiveViewHolder(ct, this);
					convertView = holder.getConvertView();
					ViewUtils.inject(holder, convertView);
					convertView.setTag(holder);
				} else {
					holder = (ActiveViewHolder) convertView.getTag();
				}
				holder.setContent(convertView, loadDataList.get(position),
						true, true);
				result = convertView;
			}
			return result;
		}
	}

}
