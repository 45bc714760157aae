/*
 * Wallet page. initUI shows the shortfall that intentData read from the intent, then starts the
 * balance request. The reply arrives in handler with what 100, the code passed to doPost.
 */
package com.welrizo.ui.activity.personal.payservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.domain.pay.HttpPersonalPayDomain;
import com.welrizo.ui.activity.base.BaseFragmentActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的钱包：余额，以及支付时差的金额（args_value）。充值走支付服务，这里不做。
 */
public class BagServiceActivity extends BaseFragmentActivity {

	@ViewInject(R.id.tv_wallet)
	TextView tv_wallet; // 余额
	@ViewInject(R.id.tv_diff)
	TextView tv_diff; // 还差

	String diff;

	@Override
	public void initView(Bundle savedInstanceState) {
		setSwpieBack();
		setContentView(R.layout.activity_service_bag);
	}

	@Override
	public boolean intentData() {
		// Null when the caller sent no args_value, which makes initUI hide tv_diff.
		diff = getIntent().getStringExtra("args_value");
		return true;
	}

	@Override
	public void initUI() {
		super.initUI();
		initTitle("我的钱包");
		if (TextUtils.isEmpty(diff)) {
			tv_diff.setVisibility(View.GONE);
		} else {
			tv_diff.setText("本次支付还差：" + diff + "元");
		}
		loadInitData();
	}

	@Override
	protected void loadInitData() {
		setLoadProgerss(true);
		Map<String, String> params = new HashMap<String, String>();
		// The request sends an empty parameter map. 100 is the message code that handler matches.
		Http2Service.doPost(HttpPersonalPayDomain.class, HttpServicePath.QUERY_PERSONAL_PAY, params, handler, 100);
	}

	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// dispatchMessage itself is overridden, so every message, success or error, ends the
			// progress display first.
			setProgerssDismiss();
			switch (msg.what) {
			case 100:
				HttpPersonalPayDomain domain = (HttpPersonalPayDomain) msg.obj;
				if (HttpResultTool.checkErrors(ct, domain)) {
					tv_wallet.setText("余额：" + domain.data.getWallet() + "元");
				}
				break;
			default:
				checkError(msg);
				break;
			}
		};
	};
}
