/*
 * Shows what the user has bought: remaining counts, money amounts and per-area query time. Each
 * onResume posts QUERY_PERSONAL_PAY. The handler stores the reply in the static data field and
 * mirrors counts and money into HMApp.USER, so other screens see current values. It then calls
 * setUI, which renders the values, showing grey "----" or hiding rows for zero amounts. Four
 * buttons open the usage-record screens.
 */
package com.welrizo.ui.activity.personal.payservice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.tool.StringTool;
import com.welrizo.domain.pay.HttpPersonalPayDomain;
import com.welrizo.ui.activity.base.BaseFragmentActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 我已购买的服务
 */
public class MyPayActivity extends BaseFragmentActivity implements View.OnClickListener {

	@ViewInject(R.id.layout_total)
	LinearLayout layout_total;	// 总的
	@ViewInject(R.id.tv_total)
	TextView tv_total;			// 老人钱包总钱数
	@ViewInject(R.id.layout_present)
	LinearLayout layout_present;// 赠送
	@ViewInject(R.id.tv_present)
	TextView tv_present;		// 赠送钱数
	@ViewInject(R.id.layout_balance)
	LinearLayout layout_balance;// 余额
	@ViewInject(R.id.tv_balance)
	TextView tv_balance;		// 余额钱数
	@ViewInject(R.id.tv_referCount)
	TextView tv_referCount;		// 信息推送服务
	@ViewInject(R.id.tv_referTime)
	TextView tv_referTime;		// 智能问题每个区域余额
	@ViewInject(R.id.tv_pushCount)
	TextView tv_pushCount;		// 智能推送余额
	@ViewInject(R.id.tv_wallet)
	TextView tv_wallet;			// 老人帮
	@ViewInject(R.id.tv_go_query)
	MaterialTextView tv_go_query; //查看次数咨询使用记录
	@ViewInject(R.id.tv_go_querytime)
	MaterialTextView tv_go_querytime;	// 查看时间咨询使用记录
	@ViewInject(R.id.tv_go_push)
	MaterialTextView tv_go_push;	// 推送服务使用记录
	@ViewInject(R.id.tv_go_bag)
	MaterialTextView tv_go_bag;		// 老人帮使用记录
	
	/**
	 * Static, so it survives across instances. A non-null value tells onResume that this is a
	 * reload rather than the first load.
	 */
	public static HttpPersonalPayDomain.HttpPersonalPayData data;

	@Override
	public void initView(Bundle savedInstanceState) {
		setSwpieBack();
		setContentView(R.layout.activity_mypay);
	}

	@Override
	public void initUI() {
		super.initUI();
		initTitle("我已购买的服务");
		// 加载进度条
		setLoadProgerss(true);
	}

	/**
	 * 设置UI界面
	 */
	private void setUI() {
		// A zero count shows a grey "----" instead of "剩余 0 条".
		if(data.referCount==0){
			tv_referCount.setTextColor(Color.parseColor("#3e3e3e"));
			tv_referCount.setText("----");
		}else{
			setTextHtml(tv_referCount, "剩余", "条", data.referCount);
		}
		if(data.pushCount==0){
			tv_pushCount.setTextColor(Color.parseColor("#3e3e3e"));
			tv_pushCount.setText("----");
		}else{
			setTextHtml(tv_pushCount, "剩余", "条", data.pushCount);
		}
		// The present and fund rows are hidden when their amount is zero.
		if(data.present==0){
			layout_present.setVisibility(View.GONE);
		}else{
			layout_present.setVisibility(View.VISIBLE);
			tv_present.setText(StringTool.getDoubleStr(data.present));
		}
		if(data.fund==0){
			layout_balance.setVisibility(View.GONE);
		}else{
			layout_balance.setVisibility(View.VISIBLE);
			tv_balance.setText(StringTool.getDoubleStr(data.fund));
		}
		
		// The total row shows when both amounts are nonzero, or when their sum is not positive.
		// With present 0 and fund 50 it is hidden; with both 0 it is shown.
		if((data.present!=0&&data.fund!=0)||!((data.fund+data.present)>0)){
			layout_total.setVisibility(View.VISIBLE);
			// The zero test reads the wallet field, but the displayed amount comes from
			// getWallet().
			if(data.wallet==0){
				tv_wallet.setTextColor(Color.parseColor("#3e3e3e"));
				tv_wallet.setText("----");
			}else{
				setTextHtml(tv_wallet, "", "元", data.getWallet());
			}
		}else{
			layout_total.setVisibility(View.GONE);
		}
		
		if(data.referTime==null||data.referTime.size()==0){
			tv_referTime.setTextColor(Color.parseColor("#3e3e3e"));
			tv_referTime.setText("----");
		}else{
			String time = "";
			for(HttpPersonalPayDomain.HttpPersonalPayData.HttpPersonalArea area:data.referTime){
				// Each area adds "name - time<br/>".
				time+=area.areaName+" - "+area.time+"<br/>";
			}
			// Strips the trailing "<br/>", which is 5 characters. The list is non-empty here, so
			// at least one break exists.
			time = time.substring(0, time.length()-5);
			setTextHtml(tv_referTime, "", "", time);
		}
		// Listeners are set on every setUI call, replacing the previous ones.
		tv_go_query.setOnClickListener(this);
		tv_go_querytime.setOnClickListener(this);
		tv_go_push.setOnClickListener(this);
		tv_go_bag.setOnClickListener(this);
	}
	private void setTextHtml(TextView tv, String first, String last,Object middle){
		// first is drawn grey, then middle and last in the accent colour. Example: first "剩余",
		// middle 3, last "条" gives grey "剩余 " then orange "3条".
		String html = "<font size=\"3\" color=\"#3e3e3e\">"+first+" </font><font size=\"3\" color=\"#e64a19\">"+middle+last+"</font>";
		tv.setText(Html.fromHtml(html));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_go_query:		// 查看次数咨询使用记录
			IntentTool.startActivity(ct, QueryServiceActivity.class);
			break;
		case R.id.tv_go_querytime: // 查看时间咨询使用记录
			// Opens the same screen as the count records, adding args_value "time".
			Intent intent = new Intent(ct, QueryServiceActivity.class);
			intent.putExtra("args_value", "time");
			IntentTool.startActivity(ct, intent);
			break;
		case R.id.tv_go_push:		// 推送服务使用记录
			IntentTool.startActivity(ct, PushServiceActivity.class);
			break;
		case R.id.tv_go_bag:		// 老人帮使用记录
			IntentTool.startActivity(ct, BagServiceActivity.class);
			break;
		}
	}

	@Override
	protected void loadInitData() {
		Class<HttpPersonalPayDomain> c = HttpPersonalPayDomain.class;
		Map<String, String> params = new HashMap<String, String>();
		Http2Service.doPost(c, HttpServicePath.QUERY_PERSONAL_PAY, params, handler, 100);
	}

	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Indicators are cleared for every message, including errors.
			cancelLoading();
			setProgerssDismiss();
			switch (msg.what) {
			case 100:
				HttpPersonalPayDomain domain = (HttpPersonalPayDomain) msg.obj;
				if (HttpResultTool.checkErrors(ct, domain)) {
					data = domain.data;
					HMApp.USER.referCount = data.referCount;
					HMApp.USER.pushCount = data.pushCount;
					HMApp.USER.wallet = data.wallet;
					HMApp.USER.present = data.present;
					HMApp.USER.fund = data.fund;
					setUI();
				}
				break;
			default:
				checkError(msg);
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Data is refetched on every resume, for example after returning from a purchase screen. A
		// reload shows a loading dialog over the old content.
		if (data != null) {
			showLoading(ct);
		}
		loadInitData();
	}
}
