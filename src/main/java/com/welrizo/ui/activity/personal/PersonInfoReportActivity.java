/*
 * Lets the user report another person. It loads the list of report reasons, shows them as a
 * single-choice list, and submits the chosen reason with optional text. initView sets the layout
 * and requests the reasons; the adapter is built only after they arrive under code 100. A tap on a
 * row marks that row in the shared loadDataList and stores its type. The title-bar submit button
 * posts the type, the target id and any text under code 678, and a successful reply closes the
 * screen.
 */
package com.welrizo.ui.activity.personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.ui.activity.base.BaseFragmentActivity;
import com.welrizo.ui.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonInfoReportActivity extends BaseFragmentActivity {
	@ViewInject(R.id.tv_title_right)
	MaterialTextView tv_title_right;
	@ViewInject(R.id.listView)
	MyListView listView;
	@ViewInject(R.id.et_accuse)
	EditText et_accuse;
	/**
	 * type stays null until a reason is tapped; the submit button checks it before posting.
	 */
	public String type, otherPersonalId;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_report);
		loadInitData();
	}

	@Override
	public boolean intentData() {
		Intent intent = getIntent();
		args_title = intent.getStringExtra("args_title");
		otherPersonalId = intent.getStringExtra("args_id");
		// Returns true only when a title is present; the screen finishes only when both the title
		// and the id are missing.
		boolean b = args_title != null;
		if (!b && otherPersonalId == null) {
			showToast("参数不完整");
			finish();
		}
		return b;
	}
	
	@Override
	protected void loadInitData() {
		// The reasons arrive in the handler under code 100, which then builds the list.
		Http2Service.doPost(HttpResultDomainReport.class, HttpServicePath.QUERY_ACCUSE, new HashMap<String, String>(), handler, 100);
	}

	private void initList() {
		// A new adapter is made on each load, and it reads loadDataList directly.
		Adapter adapter = new Adapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void initUI() {
		initTitle(args_title);
	}

	@Override
	protected void initTitle(final String title) {
		super.initTitle(title);
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setText("提交");
		tv_title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Submitting is blocked with a warning tip until a reason has been selected.
				if(type!=null) {
					upAccuse();
				}else {
					showTips(R.drawable.tips_warning,"请选择举报了理由");
				}
			}
		});
	}

	public void upAccuse() {
		String accuseInfo = et_accuse.getText().toString();
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("otherPersonalId", otherPersonalId);
		// The content key is left out entirely when the text box is empty.
		if (!TextUtils.isEmpty(accuseInfo)) {
			params.put("content", accuseInfo);
		}
		// Code 678 equals ADD_ACCUSE_CODE, so the reply reaches the submit branch of the handler.
		Http2Service.doPost(HttpResultDomain.class,HttpServicePath.ADD_ACCUSE, params, handler, 678);
	}
	
	public class Adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return loadDataList.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the reason object.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Index of the previously selected row; as an int field it starts at 0, not -1. So the
		 * first tap clears row 0 before marking its own row: tapping row 2 first leaves row 0
		 * false, row 2 true and cutom at 2.
		 */
		int cutom;
		public void changeboolean(int position) {
			if (cutom != -1)
				loadDataList.get(cutom).status = false;
			loadDataList.get(position).status = true;
			notifyDataSetChanged();
			cutom = position;
		}

		/**
		 * Clears every row's flag and then marks one, so exactly one row ends up selected.
		 */
		public void updata(int position) {
			for (int i = 0; i < getCount(); i++) {
				loadDataList.get(i).status = false;
			}
			loadDataList.get(position).status = true;
			notifyDataSetChanged();
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.item_report, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The listener is set on every bind, so a recycled view always acts for its current
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeboolean(position);
					// The reason type is stored after the row is marked, and submission sends this
					// type.
					type = loadDataList.get(position).type;
				}
			});
			holder.setContent(position);
			return convertView;
		}

		public class Holder {
			@ViewInject(R.id.tv_name)
			TextView tv_name;
			@ViewInject(R.id.cb_box)
			ImageView cb_box;
			@ViewInject(R.id.v_line)
			View v_line;
			HttpResultDomainReport.DataDomain data;

			public void setContent(int position) {
				data = loadDataList.get(position);
				if (data != null) {
					// The divider is hidden under the last row only.
					v_line.setVisibility(position == loadDataList.size() - 1 ? View.GONE
							: View.VISIBLE);
					tv_name.setText(data.name);
					cb_box.setImageResource(data.status ?  
							R.drawable.icon_choosed : R.drawable.icon_unchoose);
				} 
			}
		}
	}

	final int ADD_ACCUSE_CODE = 678;
	List<HttpResultDomainReport.DataDomain> loadDataList = new ArrayList<HttpResultDomainReport.DataDomain>();
	/**
	 * Every message first dismisses the progress display and the loading indicator, whatever its
	 * code.
	 */
	Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			setProgerssDismiss();
			cancelLoading();
			switch (msg.what) {
			case ADD_ACCUSE_CODE:{
				HttpResultDomain Domain = (HttpResultDomain) msg.obj;
				if (HttpResultTool.checkErrors(ct, Domain)) {
					// On success, shows the server's message as a tip and then closes through the
					// base class's finish(int).
					showTips(R.drawable.tips_success,Domain.message);
					finish(500);
				}
			}break;
			case 100: {
				HttpResultDomainReport activeDomain = (HttpResultDomainReport) msg.obj;
				if (HttpResultTool.checkErrors(ct, activeDomain)) {
					// The list reference is replaced, so initList builds a new adapter on the
					// fresh data.
					loadDataList = activeDomain.data;
					initList();
				}
			} break;
			default:
				checkError(msg);
				break;
			}
		}
	};
}
