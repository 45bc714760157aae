/*
 * Shows the push-service price and the user's remaining pushes, with a grid of purchasable
 * packages. initUI loads once by posting QUERY_PERSONAL_PUSH_PAY. The handler stores the reply and
 * calls setUI, which fills the label and binds GoodsAdapter. After a successful purchase,
 * HMApp.USER.pushCount is set and the screen closes with finish(500).
 */
package com.welrizo.ui.activity.personal.payservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.domain.pay.HttpGoodsDomain;
import com.welrizo.domain.pay.HttpPushDomain;
import com.welrizo.ui.activity.base.BaseFragmentActivity;
import com.welrizo.ui.adapter.GoodsAdapter;
import com.welrizo.ui.helper.PayHelper;
import com.welrizo.ui.widget.MyGridView;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送服务详情
 */
public class PushServiceActivity extends BaseFragmentActivity {

	@ViewInject(R.id.gv_push)
	MyGridView gv_push; // 商品列表
	@ViewInject(R.id.tv_lable)
	TextView tv_lable;// 商品列表描述

	HttpPushDomain.HttpPushData data;

	@Override
	public void initView(Bundle savedInstanceState) {
		setSwpieBack();
		setContentView(R.layout.activity_service_push);
	}

	@Override
	public void initUI() {
		super.initUI();
		initTitle("信息价服务");
		loadInitData();
	}

	/**
	 * 设置UI界面
	 */
	private void setUI() {
		// The price comes from data.amount and the remaining count from data.surplus.
		tv_lable.setText("智能推送功能，会将您提出的咨询问题按符合的条件智能的推送给最接近要求的相关人士，通过他们给您最直接最专业的解答和沟通。\n\n智能推送价格："+data.amount+"元/次\n\n当前您还剩余："
				+ data.surplus + "次");
		// A null or empty package list hides the grid.
		if(data.countPayType!=null&&data.countPayType.size()>0){
			gv_push.setAdapter(new GoodsAdapter(PushServiceActivity.this, "推送服务", data.countPayType,new PayHelper.BuyCallBack() {
				@Override
				public void call(HttpGoodsDomain goods, boolean status) {
					if(status){
						// The count is replaced by the package's count, not added to it. Closing
						// returns to MyPayActivity when opened from there, and its onResume
						// refetches.
						HMApp.USER.pushCount = goods.getCount();
						finish(500);
					}
				}
			}));
		}else{
			gv_push.setVisibility(View.GONE);
		}
	}

	@Override
	protected void loadInitData() {
		// The progress indicator is started here because loading happens only once, from initUI.
		setLoadProgerss(true);
		Class<HttpPushDomain> c = HttpPushDomain.class;
		Map<String, String> params = new HashMap<String, String>();
		Http2Service.doPost(c, HttpServicePath.QUERY_PERSONAL_PUSH_PAY, params, handler, 100);
	}

	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			cancelLoading();
			setProgerssDismiss();
			switch (msg.what) {
			case 100:
				HttpPushDomain domain = (HttpPushDomain) msg.obj;
				if (HttpResultTool.checkErrors(ct, domain)) {
					// The stored data is read only by setUI.
					data = domain.data;
					setUI();
				}
				break;
			default:
				checkError(msg);
				break;
			}
		};
	};
}
