/*
 * Lets the user pick an attention group and returns it to the calling screen. Six radio buttons
 * select a group type from "0" to "5". Each change posts a FocusGroup query with that type and the
 * intent's queryType, and the handler fills the list with the groups it gets back. Tapping a group
 * returns its id and name plus the current type as RESULT_OK, then closes the screen. The type
 * field is shared: the radio listener updates it and the item click reports it, and the listener
 * is attached before setStatus so the preselected type triggers the first query.
 */
package com.welrizo.ui.activity.personal.attention;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.hm.app.HttpServicePath;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.domain.queryAttention.HttpAttentionListDomain;
import com.welrizo.ui.activity.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttentionGroupActivity extends BaseFragmentActivity {

	@ViewInject(R.id.FG)
	RadioGroup FG;

	@ViewInject(R.id.FG1)
	RadioButton FG1;

	@ViewInject(R.id.FG2)
	RadioButton FG2;

	@ViewInject(R.id.FG3)
	RadioButton FG3;

	@ViewInject(R.id.FG4)
	RadioButton FG4;

	@ViewInject(R.id.FG5)
	RadioButton FG5;

	@ViewInject(R.id.FG6)
	RadioButton FG6;

	@ViewInject(R.id.lv_focusGroupList)
	ListView lv_focusGroupList;

	private FocusGroupAdapter adapter;

	private String type, args_query_type;

	List<HttpAttentionListDomain.AttentionData> GroupDataList = new ArrayList<HttpAttentionListDomain.AttentionData>();

	@Override
	public void initView(Bundle savedInstanceState) {
		setSwpieBack();
		setContentView(R.layout.activity_attention_group);
	}

	@Override
	public void initUI() {
		super.initUI();
		initTitle("分组信息");

		FG.setOnCheckedChangeListener(FGchanger);
		initList();

		// A null or unrecognised type checks no button, so no query is sent and the list stays
		// empty until the user picks one.
		type = getIntent().getStringExtra("type");
		args_query_type = getIntent().getStringExtra("args_query_type");
		setStatus(type);

	}

	public void setStatus(String type) {
		if (type != null) {
			if (type.equals("0")) {
				FG1.setChecked(true);
			} else if (type.equals("1")) {
				FG2.setChecked(true);
			} else if (type.equals("2")) {
				FG3.setChecked(true);
			} else if (type.equals("3")) {
				FG4.setChecked(true);
			} else if (type.equals("4")) {
				FG5.setChecked(true);
			} else if (type.equals("5")) {
				FG6.setChecked(true);
			}

		}

	}

	private void initList() {
		adapter = new FocusGroupAdapter(ct);
		lv_focusGroupList.setAdapter(adapter);
		lv_focusGroupList.setOnItemClickListener(itemclick);
	}

	private AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The position indexes the adapter's current data, which the handler replaces after
			// every successful query.
			Intent inn = new Intent(AttentionGroupActivity.this,
					AttentionPersonalActivity.class);
			inn.putExtra("id", adapter.getData(position).id);
			inn.putExtra("type", AttentionGroupActivity.this.type);
			inn.putExtra("name", adapter.getData(position).name);
			AttentionGroupActivity.this.setResult(RESULT_OK, inn);
			finish(200);
		}
	};

	private RadioGroup.OnCheckedChangeListener FGchanger = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			switch (checkedId) {
			case R.id.FG1:
				type = "0";
				qureayData(type);
				break;

			case R.id.FG2:
				type = "1";
				qureayData(type);
				break;

			case R.id.FG3:
				type = "2";
				qureayData(type);
				break;

			case R.id.FG4:
				type = "3";
				qureayData(type);
				break;

			case R.id.FG5:
				type = "4";
				qureayData(type);
				break;

			case R.id.FG6:
				type = "5";
				qureayData(type);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Every message first dismisses the progress indicators, error messages included. Only code
	 * 103, the one qureayData posts with, is parsed as a group list; anything else goes to
	 * checkError.
	 */
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			setProgerssDismiss();
			cancelLoading();

			switch (msg.what) {
			case 103:
				HttpAttentionListDomain AttentionGroupData = (HttpAttentionListDomain) msg.obj;
				// The list is replaced only when checkErrors passes; on failure the previously
				// shown groups remain.
				if (HttpResultTool.checkErrors(ct, AttentionGroupData)) {

					GroupDataList = AttentionGroupData.data;
					adapter.setData(GroupDataList);

				}
				break;

			default:
				checkError(msg);
				break;
			}

		}

	};

	/**
	 * The loading indicator started here is ended by the handler's cancelLoading. The request code
	 * 103 passed to doPost is what the handler switches on to recognise this response.
	 */
	public void qureayData(String tpe) {
		showLoading(ct);
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", tpe);
		params.put("queryType", args_query_type);
		Http2Service.doPost(HttpAttentionListDomain.class,
				HttpServicePath.FocusGroup, params, handler,
				103);
	}
}
