/*
 * Shows the signed-in user's tags as a list and lets the user add a tag through a dialog or delete
 * one by tapping it. The list on screen is the same List object as HMApp.USER.tags, so the
 * adapter's add and remove also change the global user tags. Opening the dialog records whether it
 * adds or deletes. Confirming sends a POST whose reply comes back to the handler as code 103 or
 * DELETE_LABLE, and the list changes only when HttpResultTool.checkErrors accepts that reply.
 */
package com.welrizo.ui.activity.personal.basic;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.ViewTool;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.domain.HttpTagDomain;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.ui.activity.base.BaseFragmentActivity;
import com.welrizo.ui.widget.customlistView.CustomAdapter;
import com.welrizo.ui.widget.customlistView.CustomListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BasciPersonalLableActivity extends BaseFragmentActivity {
	@ViewInject(R.id.LL_LableList)
	CustomListView LL_LableList;

	@ViewInject(R.id.tv_addLable)
	MaterialTextView tv_addLable;

	/**
	 * Underline view inside the current dialog; it and the other dialog views below are reassigned
	 * each time showAddLableDialog inflates a new layout.
	 */
	private View include_small_line;
	private List<HttpTagDomain> dataLable;// 标签集合
	private TextView tv_textNumber;// 输入的字符个数
	private EditText info;// 标签输入框
	private Dialog dialog;
	private Adapter adapter;// 标签适配器
	private String lableText;
	/**
	 * Id of the tag last tapped in the list; it stays null until a list item is tapped, and
	 * deleteLable sends it as it is.
	 */
	private String tagId = null;
	private String tagPersonalId = null;
	/**
	 * Position of the tag last tapped, used by the handler to remove that row once the delete
	 * request succeeds.
	 */
	private int itemNumber;
	private int dialogStatus;// 区分是添加还是删除 0是添加，1是删除

	@Override
	public void initView(Bundle savedInstanceState) {
		setSwpieBack();
		setContentView(R.layout.activity_lable);

	}

	@Override
	public void initUI() {
		initTitle("个人标签");
		tv_addLable.setOnClickListener(click);
		addLableList();
		super.initUI();
	}

	/** 设置标签数据 */
	public void addLableList() {
		// No copy is made: the adapter works on HMApp.USER.tags itself, which keeps the 50-tag
		// check in the click listener in step with additions and deletions.
		dataLable = HMApp.USER.tags;
		adapter = new Adapter(ct, dataLable);
		LL_LableList.setAdapter(adapter);
		LL_LableList.setDividerHeight(30);
		LL_LableList.setDividerWidth(20);
	}

	/** 添加或者删除标签 */
	public void showAddLableDialog(String title, int status) {
		dialogStatus = status;
		View layout = LayoutInflater.from(ct).inflate(
				R.layout.dialog_add_lable, null);
		dialog = new Dialog(ct, R.style.check_photodailog_style);
		TextView titleText = (TextView) layout.findViewById(R.id.tv_title);
		titleText.setText(title);
		LinearLayout lableLayout = (LinearLayout) layout
				.findViewById(R.id.ll_lableLyout);
		TextView delet = (TextView) layout.findViewById(R.id.tv_delet);
		// For a delete the text input area is hidden and the delete prompt shown; in add mode the
		// XML defaults are left as they are.
		if (status == 1) {
			lableLayout.setVisibility(View.GONE);
			delet.setVisibility(View.VISIBLE);
		}
		info = (EditText) layout.findViewById(R.id.et_lableInfo);
		info.addTextChangedListener(watcher);
		info.setOnClickListener(click);
		tv_textNumber = (TextView) layout.findViewById(R.id.tv_textNumber);
		include_small_line = (View) layout.findViewById(R.id.include_small_line);
		layout.findViewById(R.id.tv_left).setOnClickListener(click);
		layout.findViewById(R.id.tv_right).setOnClickListener(click);
		dialog.setContentView(layout);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/** 保存标签 */
	public void saveLableinfo(HttpTagDomain tag) {
		// getData returns the adapter's live list, so the add also changes HMApp.USER.tags;
		// setData then only refreshes the view.
		List<HttpTagDomain> list = adapter.getData();
		list.add(tag);
		adapter.setData(list);
	}

	/** 添加标签 */
	public void addLable(String info) {
		showLoading(ct);
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", info);
		params.put("tagPersonalId", HMApp.USER.personalId);
		// The reply is parsed as HttpResultDomainLable so the handler can read the created tag
		// from its data field.
		Http2Service.doPost(HttpResultDomainLable.class,
				HttpServicePath.ADD_lABLE, params, handler,
				103);

	}

	/** 删除标签 */
	public void deleteLable() {
		showLoading(ct);
		Map<String, String> params = new HashMap<String, String>();
		params.put("tagPersonalId", HMApp.USER.personalId);
		params.put("tagId", tagId);
		Http2Service.doPost(HttpResultDomain.class, HttpServicePath.DELETE_lABLE,
				params, handler, DELETE_LABLE);
	}

	private static final int DELETE_LABLE = 589;

	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			// Every reply, including those passed on to checkError, first clears the progress and
			// loading indicators shown before the request.
			setProgerssDismiss();
			cancelLoading();
			switch (msg.what) {
			case 103:// 添加标签
				HttpResultDomainLable data = (HttpResultDomainLable) msg.obj;
				if (HttpResultTool.checkErrors(ct, data)) {
					showTips(R.drawable.tips_success, "添加成功");
					saveLableinfo(data.data);
				}
				break;
			case DELETE_LABLE:// 删除标签
				HttpResultDomain resultData = (HttpResultDomain) msg.obj;
				if (HttpResultTool.checkErrors(ct, resultData)) {
					showTips(R.drawable.tips_success, resultData.message);
					adapter.removeData(itemNumber);
				}
				break;
			default:
				checkError(msg);
				break;
			}
		};
	};

	/** 点击事件 */
	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.et_lableInfo:// 当输入框点击时，边框高亮，并将提示信息去除
				include_small_line.setBackgroundColor(getResources().getColor(
						R.color.blue1));
				info.setHint("");
				break;
			// Confirm sends either an add with the typed text or a delete of the tapped tag's id,
			// as dialogStatus decides, and closes the dialog without waiting for the reply.
			case R.id.tv_left:// 完成
				ViewTool.hideSoftInputFromWindow(info);
				if (dialogStatus == 0) {
					lableText = info.getText().toString();
					addLable(lableText);
				} else if (dialogStatus == 1) {
					deleteLable();
				}
				dialog.dismiss();
				break;
			case R.id.tv_right:// 取消
				ViewTool.hideSoftInputFromWindow(info);
				dialog.dismiss();
				break;
			case R.id.tv_addLable:// 添加标签
				// Cap check on the global list: with 49 tags the dialog opens, with 50 the toast
				// is shown instead.
				if (HMApp.USER.tags.size() < 50) {
					showAddLableDialog("添加标签", 0);
				} else {
					showToast("你最多可以拥有50个标签");
				}
				break;
			default:
				break;
			}
		}
	};

	/** 查询输入字符个数的监听 */
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Shows the current length over eight, e.g. typing three characters gives 3/8个字.
			tv_textNumber.setText(s.length() + "/8个字");
		}
	};

	/** 标签Adapter */
	public class Adapter extends CustomAdapter {

		private List<HttpTagDomain> data;
		private LayoutInflater inflater;

		@Override
		public int getCount() {
			// Both branches yield data.size().
			return data.size() == 0 ? 0 : data.size();
		}

		Adapter(Context ct, List<HttpTagDomain> data) {
			this.data = data;

			this.inflater = LayoutInflater.from(ct);
		}

		public List<HttpTagDomain> getData() {
			return data;
		}

		public void setData(List<HttpTagDomain> newData) {
			this.data = newData;
			notifyDataSetChanged();

		}

		public void removeData(int index) {
			data.remove(index);
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return super.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_tag_lable, null);
			}
			TextView lableText = (TextView) convertView
					.findViewById(R.id.tv_label);
			lableText.setText(data.get(position).name);
			// A new listener is set on each bind, so a recycled row always reports the position it
			// is currently bound to.
			lableText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stores position and id for the handler and deleteLable before opening the
					// dialog in delete mode.
					itemNumber = position;
					tagId = adapter.getData().get(itemNumber).id;
					showAddLableDialog("删除标签", 1);
				}
			});

			return convertView;
		}
	}
}
