/*
 * Shows the user's followed material categories and lets them add or remove follows through the
 * server. loadInitData queries the list, and its reply (what 100) refills TypeList, publishes it
 * as HMApp.USER.collectMt and rebuilds the adapter. Adding goes through a MaterialActivity picker,
 * and saveLabel then sends the whole returned list with type 1. Removing starts from an item tap,
 * which stores tagId and opens a confirm dialog whose left button sends that one id with type 2.
 * Both writes reply with what 103, which on success reloads the list, so the screen redraws from
 * the server's copy.
 */
package com.welrizo.ui.activity.personal.basic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.tool.ViewTool;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.uitl.EnumUtil;
import com.welrizo.domain.HttpObject;
import com.welrizo.domain.HttpObjectList;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.ui.activity.base.BaseFragmentActivity;
import com.welrizo.ui.activity.base.MaterialActivity;
import com.welrizo.ui.widget.customlistView.CustomAdapter;
import com.welrizo.ui.widget.customlistView.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BasciPersonalCollectMtActivity extends BaseFragmentActivity {

	@ViewInject(R.id.tv_addLable)
	MaterialTextView tv_addLable;
	@ViewInject(R.id.LL_LableList)
	CustomListView LL_LableList;

	/**
	 * Rebuilt by setUI on every successful list load, so it holds whichever list TypeList referred
	 * to at that moment.
	 */
	private Adapter adapter;
	private Dialog dialog;
	private EditText info;
	private String lableText;
	private int dialogStatus;
	private View include_small_line;
	private TextView tv_textNumber;
	/**
	 * Set to true after every follow or unfollow reply, whether or not the server reported
	 * success.
	 */
	public static boolean needRefresh = false;
	/**
	 * Id of the category the user last tapped; deleteLable sends exactly this value, so it must be
	 * set by an item click before the confirm button is pressed.
	 */
	private String tagId = null;
	private String tagPersonalId = null;
	/**
	 * Request code 0x65 (101) for the category picker; onActivityResult matches the result on it.
	 */
	public static final int Type_Selection = 0x65;
	private List<HttpObject> TypeList = new ArrayList<HttpObject>();

	@Override
	public void initView(Bundle arg0) {
		setSwpieBack();
		setContentView(R.layout.activity_lable);
	}

	@Override
	public void initUI() {
		super.initUI();
		initTitle("常用品类");
		tv_addLable.setOnClickListener(click);
		loadInitData();
	}

	@Override
	protected void loadInitData() {
		setLoadProgerss(true);
		Map<String, String> params = new HashMap<String, String>();
		Http2Service.doPost(HttpObjectList.class,
				HttpServicePath.QUERY_COLLECT_MT, params, handler, 100);
	}

	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			setProgerssDismiss();
			cancelLoading();
			switch (msg.what) {
			case 100:
				HttpObjectList tgList = (HttpObjectList) msg.obj;
				// Only a reply that passes checkErrors touches the list; on failure the old
				// contents stay on screen.
				if (HttpResultTool.checkErrors(ct, tgList)) {
					TypeList.clear();
					for (HttpObject httpObject : tgList.data) {
						// Stores clones rather than the reply's own objects, so later edits to
						// TypeList do not change the parsed response.
						TypeList.add(httpObject.clone());
					}

					// The add button reads this shared list to enforce the limit of 10, so it must
					// be updated on every load.
					HMApp.USER.collectMt = TypeList;
					// On the first load a second setUI is also queued 100 ms later, on top of the
					// immediate call below; later loads only take the immediate path.
					if (adapter == null) {
						UIHandler.postDelayed(new Runnable() {
							public void run() {
								setUI();
							}
						}, 100);
					}
					setUI();
				}

				break;
			case 103:
				HttpResultDomain lableInfo = (HttpResultDomain) msg.obj;
				// A success shows the server's message and reloads the list; a failure leaves the
				// list as it was.
				if (HttpResultTool.checkErrors(ct, lableInfo)) {
					showTips(R.drawable.tips_success, lableInfo.message);
					loadInitData();
				}
				needRefresh = true;
				break;
			default:
				checkError(msg);
				break;
			}
		}
	};

	/**
	 * Follows every category in TypeList (type 1) in one request, with the ids sent as a
	 * JSON-style string array. It needs at least one item, which onActivityResult ensures by
	 * calling it only for a non-empty list.
	 */
	private void saveLabel() {
		showLoading(ct);
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "1");
		// For ids a and b the loop builds ["a","b"," and substring drops the trailing "," (3
		// chars) to leave ["a","b; appending "] gives ["a","b"].
		String type = "[\"";
		for (HttpObject str : TypeList) {
			type += str.id + "\",\"";
		}
		type = type.substring(0, type.length() - 3);
		type += "\"]";
		params.put("materialType", type);
		Http2Service.doPost(HttpResultDomain.class,
				HttpServicePath.COLLECT_MT, params, handler, 103);
	}

	/**
	 * A new adapter is built on every call instead of notifying the old one, because TypeList may
	 * have been replaced by a new list object since the last call.
	 */
	public void setUI() {
		adapter = new Adapter(TypeList);
		LL_LableList.setAdapter(adapter);
		LL_LableList.setDividerHeight(30);
		LL_LableList.setDividerWidth(20);
	}

	/**
	 * Builds a fresh Dialog on each call and keeps it in dialog, info, tv_textNumber and
	 * include_small_line for the click handler. Status 1 hides the input area and shows only the
	 * unfollow question.
	 */
	public void showAddLableDialog(String title, int status) {
		dialogStatus = status;
		View layout = LayoutInflater.from(ct).inflate(
				R.layout.dialog_add_lable, null);
		dialog = new Dialog(ct, R.style.check_photodailog_style);
		TextView titleText = (TextView) layout.findViewById(R.id.tv_title);
		titleText.setText(title);
		LinearLayout LL_lableLayout = (LinearLayout) layout
				.findViewById(R.id.ll_lableLyout);
		TextView tv_delet = (TextView) layout.findViewById(R.id.tv_delet);
		if (status == 1) {
			LL_lableLayout.setVisibility(View.GONE);
			tv_delet.setVisibility(View.VISIBLE);
			tv_delet.setText("您确定要取消关注所选分类吗？");
		}
		info = (EditText) layout.findViewById(R.id.et_lableInfo);
		info.setOnClickListener(click);
		tv_textNumber = (TextView) layout.findViewById(R.id.tv_textNumber);
		include_small_line = layout.findViewById(R.id.include_small_line);
		layout.findViewById(R.id.tv_left).setOnClickListener(click);
		layout.findViewById(R.id.tv_right).setOnClickListener(click);
		dialog.setContentView(layout);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Appends to TypeList and redraws; adapter must already exist, so setUI has to have run first.
	 */
	public void saveLableinfo(HttpObject lable) {
		TypeList.add(lable);
		adapter.notifyDataSetChanged();

	}

	/**
	 * Unfollows a single category (type 2) whose id was stored in tagId by the item click; the
	 * reply goes to case 103 like a follow.
	 */
	public void deleteLable() {
		showLoading(ct);
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "2");
		params.put("materialType", "[\"" + tagId + "\"]");
		Http2Service.doPost(HttpResultDomain.class,
				HttpServicePath.COLLECT_MT, params, handler, 103);
	}

	/**
	 * List adapter for the category chips; a null list is replaced by an empty one so getCount
	 * never fails on null.
	 */
	class Adapter extends CustomAdapter {
		List<HttpObject> tags;

		/**
		 * 构造方法
		 * 
		 */
		public Adapter(List<HttpObject> tags) {
			this.tags = tags == null ? new ArrayList<HttpObject>() : tags;
		}

		/**
		 * 
		 * 移除指定条目
		 */
		public void removeData(int index) {
			tags.remove(index);
			notifyDataSetChanged();
		}

		/**
		 * 
		 * 给类别赋值
		 */
		public void setData(List<HttpObject> list) {
			this.tags = list;
			notifyDataSetChanged();
		}

		/**
		 * 
		 * 获取数据
		 */
		public List<HttpObject> getData() {
			return tags;
		}

		@Override
		public int getCount() {
			return tags.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// 类别
			if (convertView == null) {

				// Inflates a new row only when the list hands in no reusable view; otherwise the
				// recycled view is relabelled below.
				convertView = inflater.inflate(R.layout.item_tag_lable, null);
			}

			TextView lableText = (TextView) convertView.findViewById(R.id.tv_label);
			
			lableText.setText(tags.get(position).getFullNameByType(EnumUtil.ObjectType.Material));

			// 取消操作
			lableText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					itemNumber = position;
					// Looks the id up through the activity's adapter field, which setUI points at
					// the adapter currently shown.
					tagId = adapter.getData().get(itemNumber).id;
					showAddLableDialog("取消关注", 1);
				}
			});

			return convertView;
		}
	}

	private int itemNumber;

	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_left:
				ViewTool.hideSoftInputFromWindow(info);
				// The confirm button sends the unfollow before closing the dialog; the list only
				// changes once the 103 reply triggers a reload.
				deleteLable();
				dialog.dismiss();
				break;

			case R.id.tv_right:// 退出
				ViewTool.hideSoftInputFromWindow(info);
				dialog.dismiss();
				break;

			case R.id.et_lableInfo:
				include_small_line
						.setBackgroundColor(getResources().getColor(
								R.color.blue1));
				info.setHint("");
				break;
			case R.id.tv_addLable:
				// The limit is checked against the last loaded server list, so at 10 follows the
				// picker is never opened.
				if (HMApp.USER.collectMt != null
	                    && HMApp.USER.collectMt.size() >= 10) {
	                showToast("你最多可以关注10个品类");
	                return;
	            } 
				Intent intent = new Intent(ct, MaterialActivity.class);
                intent.putExtra("args_title", "关注品类选择");
                intent.putExtra("args_singular", new boolean[]{true,true,false});
                intent.putExtra("args_showCheck", new boolean[]{false,true,true});
                intent.putExtra("args_checkChild", new boolean[]{false,false,true});
                // The picker's selection comes back to onActivityResult under Type_Selection.
                IntentTool.startActivityForResult((Activity)ct, intent, Type_Selection);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Type_Selection:
				// The picker's list replaces TypeList outright; the adapter built earlier still
				// holds the old list until the next successful load rebuilds it.
				TypeList = (List<HttpObject>) data.getExtras().get(
						"args_list");
				if (TypeList == null)
					TypeList = new ArrayList<HttpObject>();
				// An empty selection sends nothing, which also keeps saveLabel from running on an
				// empty list.
				if(TypeList.size()>0){
				saveLabel();
				}
				break;
			default:
				break;
			}
		}

	}
}
