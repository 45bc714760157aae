/*
 * Shows a paged list of the user's uploaded price-sheet images. Each request posts page and
 * pageSize to a query endpoint, and the reply arrives in the handler under message 100 for a full
 * load or 102 for the next page. Message 100 replaces loadDataList and builds a fresh adapter.
 * Message 102 appends to the existing list and refreshes the adapter. Each row takes its colour
 * and label from status, opens a preview on tap, and at status 3 offers a dialog that leads back
 * to the upload screen.
 */
package com.welrizo.ui.activity.supplier.photo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.view.photoview.PreviewDialogActivity;
import com.hm.app.sdk.view.pullrefresh.PauseOnScrollListener;
import com.hm.app.sdk.view5.floatingaction.FloatingActionButton;
import com.hm.app.sdk.view5.material.MaterialImageView;
import com.hm.app.sdk.view5.materialdesign.widgets.Dialog;
import com.hm.app.sdk.view5.materialdesign.widgets.RippleButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.domain.supplier.HttpPhotoSupplierDomain;
import com.welrizo.ui.activity.base.BaseListFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoManagerActivity extends BaseListFragmentActivity {	

	@ViewInject(R.id.iv_title_right) MaterialImageView iv_title_right;
	@ViewInject(R.id.lv_action) FloatingActionButton lv_action;

	/**
	 * Backing list for the adapter: a full load replaces this reference, and later pages are
	 * appended to it with addAll.
	 */
	List<HttpPhotoSupplierDomain.HttpPhotoSupplier> loadDataList = new ArrayList<HttpPhotoSupplierDomain.HttpPhotoSupplier>();
	/**
	 * Holds only the most recent extra page; its items are copied into loadDataList.
	 */
	List<HttpPhotoSupplierDomain.HttpPhotoSupplier> loadMoreList = new ArrayList<HttpPhotoSupplierDomain.HttpPhotoSupplier>();

	@Override
	public void initView(Bundle savedInstanceState) {
		// Sent as pageSize with each request.
		pageSize = 20;
		setSwpieBack();
		setContentView(R.layout.activity_supplier_photo_manager);
	}

	class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return loadDataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the record; read loadDataList for the data.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflation and injection run only for new rows; the holder is kept in the tag so
				// recycled rows skip the view lookup.
				convertView = inflater.inflate(R.layout.item_supplier_photo_manager, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			holder.setContent(position, convertView);
			// Set on every bind because recycled rows keep their old background; for example,
			// position 3 gets grey and position 4 gets white.
			convertView.setBackgroundResource(position % 2 == 0 ? R.drawable.bg_white_xml : R.drawable.bg_grey_xml);
			
			return convertView;
		}

		class ViewHolder {
			
			/**
			 * Reassigned on each bind, and the click listeners read this field when clicked, so
			 * they act on the row currently shown.
			 */
			HttpPhotoSupplierDomain.HttpPhotoSupplier data;
			@ViewInject(R.id.tv_name) TextView tv_name;
			@ViewInject(R.id.tv_time) TextView tv_time;
			@ViewInject(R.id.tv_status) RippleButton tv_status;
			
			public void setContent(int position, View convertView) {
				data = loadDataList.get(position);
				if (data != null) {
					tv_name.setText(data.name);
					tv_time.setText(data.time);
					// status must be 1 to 4 to index colors and labels; for example, status 3
					// selects index 2, the red colour and the third label.
					tv_status.setBackgroundColor(colors[data.status -1]);
					tv_status.setText(labels[data.status -1]);
					// Only failed uploads (status 3) show the error reason on click
					tv_status.setOnClickListener(data.status == 3 ? new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							final Dialog dialog = new Dialog(ct, "错误原因", data.getError());
							dialog.show();
							dialog.setOnAcceptButtonClickListener("重新上传", new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									// Opens the upload screen and then closes this list through
									// finish(500).
									IntentTool.startActivity(ct, PhotoSupplierActivity.class);
									finish(500);
								}
							});
							dialog.setOnCancelButtonClickListener("取消", new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
						}
					} : null);
					
					convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The preview gets a one-element list under the "extra_photos" key.
							ArrayList<String> photoList = new ArrayList<String>();
							photoList.add(data.url)	;
							Intent intent = new Intent(ct,PreviewDialogActivity.class);
							intent.putExtra("extra_photos", photoList);
							IntentTool.startActivity(ct, intent);
						}
					});
				}
			}
		}

	}

	ListAdapter adapter;

	@Override
	protected void loadInitData() {
		
		// page is inherited from the base list class; both values are sent as strings.
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("pageSize", String.valueOf(pageSize));
		Http2Service.doPost(HttpPhotoSupplierDomain.class,
				HttpServicePath.QUERY_MARKET_IMG_IMPORT, params,
				handler, what);
	}
	
	private void setUI() {
		// A new adapter is needed each time because message 100 replaces the loadDataList
		// reference.
		initList();
	}

	@Override
	public void initUI() {
		initTitle("图片报价管理");
		iv_title_right.setImageResource(R.drawable.icon_add);
		iv_title_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentTool.startActivity(ct, PhotoSupplierActivity.class);
			}
		});
	}


	/**
	 * colors and labels are indexed together by status minus one; the first two statuses share one
	 * colour.
	 */
	int[] colors = new int[] { 0xFF7CB342, 0xFF7CB342, 0xFFEF5350, 0xFF2196F3 };
	String[] labels = new String[] { "已上传", "处理中", "未成功", "已入库" };

	private void initList() {
		adapter = new ListAdapter();
		actualListView.setAdapter(adapter);
		
		// The floating button starts hidden and, when tapped, jumps the list back to the first
		// row.
		lv_action.setVisibility(View.GONE);
		lv_action.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				actualListView.setSelection(0);

			}
		});
		
		actualListView.setOnScrollListener(new PauseOnScrollListener(
				mPullRefreshListView, lv_action));

	}

	Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			// These completion steps run for every message, before its type is checked.
			onPullDownUpRefreshComplete();
			setProgerssDismiss(500);
			cancelLoading();

			switch (msg.what) {		
			
			case 100:
				HttpPhotoSupplierDomain personalList = (HttpPhotoSupplierDomain) msg.obj;
				if (HttpResultTool.checkErrors(ct, personalList)) {

					// Null data is treated as an empty list so the size checks and the adapter
					// still work.
					loadDataList = personalList.data;
					if (loadDataList == null) {
						loadDataList = new ArrayList<HttpPhotoSupplierDomain.HttpPhotoSupplier>();
					}
					hasMoreData(loadDataList.size());
					setUI();
					if (loadDataList.size() == 0) {
						showTips(R.drawable.tips_error, "没有找到相关数据");
					}
				}
				// Returning here skips the checkError call below; message 102 breaks out of the
				// switch and still reaches it.
				return;

			case 102:
				HttpPhotoSupplierDomain loadMoreDomain = (HttpPhotoSupplierDomain) msg.obj;
				if (HttpResultTool.checkErrors(ct, loadMoreDomain)) {
					// Clearing the previous page does not affect loadDataList, because addAll
					// copied its items earlier.
					if (loadMoreList != null) loadMoreList.clear();
					loadMoreList = loadMoreDomain.data;

					// An empty or missing page ends paging through
					// onPullDownUpRefreshComplete(false).
					if (loadMoreList == null || loadMoreList.size() == 0) {
						showToast("没有更多");
						onPullDownUpRefreshComplete(false);
					} else {
						loadDataList.addAll(loadMoreList);
						adapter.notifyDataSetChanged();
					}
				} else {
					// A failed page marks load-more as errored and shows the server's message.
					loadMoreError(true);
					showToast(loadMoreDomain.message);
				}
				break;
			}

			// Message types other than 100 also reach checkError.
			checkError(msg);
		}
	};

}
