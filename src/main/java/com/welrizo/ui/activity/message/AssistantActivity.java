/*
 * Shows the assistant's messages as a chat-style list, with the oldest at the top and the newest
 * at the bottom. loadInitData posts the current page and pageSize, and the reply reaches handler
 * under the code held in what: 100 replaces the list with the first page, and 102 adds an older
 * page to the front. Pulling down (onRefresh) asks for the next older page while hasMore is set,
 * and pulling up (onLoadMore) reloads page 1. ListAdapter and ViewHolder draw each entry of
 * loadDataList, picking a plain or a titled layout by its type.
 */
package com.welrizo.ui.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.view.desclistview.DescListView;
import com.hm.app.sdk.view5.MaterialRippleLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMImageLoader;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.domain.message.HttpAssistantDomain;
import com.welrizo.ui.activity.base.BaseFragmentActivity;
import com.welrizo.ui.activity.main.MainTabActivity;
import com.welrizo.ui.activity.personal.PersonInfoActivity;
import com.welrizo.ui.activity.personal.PersonSettingActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssistantActivity extends BaseFragmentActivity implements DescListView.IXListViewListener {
	ListAdapter adapter;
	@ViewInject(R.id.listView) DescListView listView;
	/**
	 * Row index to scroll to after a load; during an older-page load it first holds the old last
	 * index and is then turned into the number of rows added.
	 */
	int position = 0;
	/**
	 * Set by hasMoreData and cleared when an older page comes back empty; onRefresh checks it
	 * before asking for another page.
	 */
	boolean hasMore;

	/**
	 * Rows the adapter reads, oldest first, so the newest message is at the end.
	 */
	List<HttpAssistantDomain.HttpAssistantData> loadDataList = new ArrayList<HttpAssistantDomain.HttpAssistantData>();
	List<HttpAssistantDomain.HttpAssistantData> loadMoreList = new ArrayList<HttpAssistantDomain.HttpAssistantData>();
	int page = 1;
	int pageSize = 10;
	/**
	 * Message code the next reply is delivered under; onRefresh sets 102 and onLoadMore sets 100,
	 * and the value stays until one of them changes it.
	 */
	int what = 100;

	@Override
	public void initView(Bundle savedInstanceState) {
		setSwpieBack();
		setContentView(R.layout.activity_assistant);
	}

	@Override
	public void initUI() {
		super.initUI();
		initTitle("搜材通小助手");
		setLoadProgerss(true);
		loadInitData();
	}
	/**
	 * Runs after each successful first-page load, so a new adapter is built each time.
	 */
	protected void setUI() {
		//设置listView
		iniList();
		MainTabActivity.getInstance().setAssistantNumberStatus();
	}
	protected void hasMoreData(int size) {
		// A full page (10 of 10) means more may exist; a short one, such as 7, stops further
		// older-page requests.
		hasMore = size == pageSize;
	}
	private void iniList() {
		adapter = new ListAdapter();
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true, "");
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.getListView().setVerticalScrollBarEnabled(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				System.out.println(parent+"------"+position);
			}
		});
	}
	
	@Override
	protected void loadInitData() {
		Map<String,String> params = new HashMap<String,String>();
		params.put("page", String.valueOf(page));
		params.put("pageSize", String.valueOf(pageSize));
		Http2Service.doPost(HttpAssistantDomain.class, HttpServicePath.QUERY_HELPER, params, handler, what);
	}
	
	Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			try{
				// Stops both pull indicators and the progress before parsing, so they end even if
				// the handling below throws.
				listView.stopRefresh();
				listView.stopLoadMore();
				setProgerssDismiss();
				cancelLoading();
				
				HttpAssistantDomain result;
				switch(msg.what){
				case 102:
					result = (HttpAssistantDomain)msg.obj;
					if(HttpResultTool.checkErrors(ct, result)){
						loadMoreList.clear();
						loadMoreList = result.data;
					// An empty or missing page means nothing older is left.
					if( loadMoreList == null || loadMoreList.size() == 0){
						hasMore = false;
						showToast("没有更早的消息啦");
					}else{
						hasMoreData(loadMoreList.size());
						position = loadDataList.size()-1;
						// Inserting each item at index 0 reverses the page, so its last item ends
						// up as the top row.
						for(HttpAssistantDomain.HttpAssistantData data: loadMoreList)   
							loadDataList.add(0,data);
					
							adapter.notifyDataSetChanged();
							// Turns the old last index into the number of rows added, which is the
							// new index of the row that used to be on top: with 10 rows and 10
							// added, 9 becomes 20-1-9 = 10, so the view stays where the user was.
							position=loadDataList.size()-1-position;
							listView.setSelection(position);
						}
					}else{
						// Undoes the page++ from onRefresh so the same page is asked for again
						// next time.
						page--;
						showToast(result.message);
					}
					break;
				case 100:
					result = (HttpAssistantDomain)msg.obj;
					if(HttpResultTool.checkErrors(ct, result)){
						// The page is reversed so its first item ends up last, the row the list
						// scrolls to.
						Collections.reverse(result.data);
						loadDataList = result.data;
						hasMoreData(loadDataList.size());
						setUI();
					}
					if(adapter == null) iniList();
					// Scrolls to the last, newest row.
					position = loadDataList.size()-1;
					adapter.notifyDataSetChanged();
					listView.setSelection(position);	
					break;
				// Any other message code goes to checkError.
				default:
					checkError(msg);
					break;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public void onRefresh() {
		if(!hasMore){
			showToast("没有更早的消息啦");
			listView.stopRefresh();
		}else{
			// Waits 500 ms, then moves to the next page under code 102 so the reply is added to
			// the front.
			UIHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					page++;
					what = 102;
					loadInitData();
				}
			},500);
		}
	}

	@Override
	public void onLoadMore() {
		//上拉刷新
		UIHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Back to the first page and code 100, so the reply replaces the whole list
				// instead of being added to the front.
				page = 1;
				what = 100;
				loadInitData();
			}
		},500);
	}

	class ListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return loadDataList.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are reused: a view is inflated and its holder injected only when none is passed
			// in; otherwise the holder comes from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_assistant_2, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			}else
				holder = (ViewHolder)convertView.getTag();
			holder.setContent(convertView,position);
			return convertView;
		}
	}
	
	class ViewHolder{
		@ViewInject(R.id.v_bottom) View v_bottom;
		@ViewInject(R.id.tv_time) TextView tv_time;
		@ViewInject(R.id.layout_style_1) View layout_style_1;
		@ViewInject(R.id.layout_style_2) View layout_style_2;
		
		@ViewInject(R.id.tv_title_1) TextView tv_title_1;
		@ViewInject(R.id.tv_title_2) TextView tv_title_2;
		@ViewInject(R.id.tv_content) TextView tv_content;
		@ViewInject(R.id.layout_content) View layout_content;
		@ViewInject(R.id.v_line) View v_line;
		@ViewInject(R.id.layout_item) MaterialRippleLayout layout_item;
		@ViewInject(R.id.iv_head) ImageView iv_head;
		@ViewInject(R.id.tv_name) TextView tv_name;
		@ViewInject(R.id.tv_job) TextView tv_job;
		
		@ViewInject(R.id.tv_content_5) TextView tv_content_5;
		public void setContent(View convertView,int position){
			final HttpAssistantDomain.HttpAssistantData data = loadDataList.get(position);
			// The bottom spacer shows only under the last row.
			v_bottom.setVisibility(position == loadDataList.size()-1?View.VISIBLE:View.GONE);
			// The previous row's item, or the row itself at index 0.
			HttpAssistantDomain.HttpAssistantData next = loadDataList.get(position - 1 < 0 ? position : position - 1);
			// Rows 0, 10, 20 and so on pass 0 instead of the previous row's time; an empty result
			// hides the time label.
			String time = data.getTime(position%10 == 0 ? 0L : next.time);
			if(TextUtils.isEmpty(time)){
				tv_time.setVisibility(View.GONE);
			}else{
				tv_time.setVisibility(View.VISIBLE);
				tv_time.setText(time);
			}
			
			// Type 5 uses the plain layout with only the content; every other type uses the titled
			// layout.
			if(data.type == 5){
				layout_style_1.setVisibility(View.VISIBLE);
				layout_style_2.setVisibility(View.GONE);
				tv_content_5.setText(data.content);
			}else{
				layout_style_1.setVisibility(View.GONE);
				layout_style_2.setVisibility(View.VISIBLE);
				tv_title_1.setText(data.title);
				tv_title_2.setText(data.subTitle);
				tv_content.setText(data.content);
				// Type 1, or an entry with no source person, opens PersonSettingActivity on tap
				// and hides the person row.
				if(data.type == 1 || data.sourcePersonal == null){
					layout_content.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							IntentTool.startActivity(ct, PersonSettingActivity.class);
						}
					});
					v_line.setVisibility(View.GONE);
					layout_item.setVisibility(View.GONE);
				}else{
					// Clears a listener left over from a reused row, since this branch must not
					// open settings.
					layout_content.setOnClickListener(null);
					v_line.setVisibility(View.VISIBLE);
					layout_item.setVisibility(View.VISIBLE);
					v_line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					//头像
					HMImageLoader.displayImage(data.sourcePersonal.portrait, iv_head,
							data.sourcePersonal.isMan() ? R.drawable.iv_head_man : R.drawable.iv_head_woman);
					tv_name.setText(data.sourcePersonal.personalName);
					tv_job.setText(data.sourcePersonal.getPosition());
					// Tapping the person row opens PersonInfoActivity with the person's id under
					// args_id.
					layout_item.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ct,PersonInfoActivity.class);
							intent.putExtra("args_id", data.sourcePersonal.personalId);
							IntentTool.startActivity(ct, intent);
						}
					});
				}
			}
		}
	}

}
