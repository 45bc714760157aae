/*
 * Lets the user buy query service packages, either counted packages or time-based ones, and a
 * time-based purchase needs a chosen region. loadInitData posts a request with handler and code
 * 100. dispatchMessage stores the response's data, and setUI then builds one grid from
 * data.referCount and one from data.referTime, hiding the section of any list that is empty. A
 * non-empty args_value extra shows only the time section and opens region picking at once. The
 * picker's result reaches onActivityResult and sets curretnArea, and a time purchase is confirmed
 * in a dialog before the adapter's buy receives the region's id.
 */
package com.welrizo.ui.activity.personal.payservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.view5.materialdesign.widgets.Dialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.uitl.EnumUtil;
import com.welrizo.domain.HttpObject;
import com.welrizo.domain.pay.HttpGoodsDomain;
import com.welrizo.domain.pay.HttpGoodsListDomain;
import com.welrizo.ui.activity.base.BaseFragmentActivity;
import com.welrizo.ui.activity.base.CityActivity;
import com.welrizo.ui.adapter.GoodsAdapter;
import com.welrizo.ui.helper.PayHelper;
import com.welrizo.ui.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryServiceActivity extends BaseFragmentActivity {


	@ViewInject(R.id.tv_area)
	TextView tv_area;
	@ViewInject(R.id.layout_area)
	LinearLayout layout_area;

	@ViewInject(R.id.gv_time)
	MyGridView gv_time;
	@ViewInject(R.id.gv_count)
	MyGridView gv_count;

	@ViewInject(R.id.layout_time)
	LinearLayout layout_time;
	@ViewInject(R.id.layout_count)
	LinearLayout layout_count;

	/**
	 * Intent extra read in intentData; only whether it is empty matters here.
	 */
	String args_value;
	@Override
	public void initView(final Bundle savedInstanceState) {
		setContentView(R.layout.activity_service_query);
	}



	@Override
	public boolean intentData() {
		args_value = getIntent().getStringExtra("args_value");
		if (!TextUtils.isEmpty(args_value)) {
			layout_count.setVisibility(View.GONE);
			layout_time.setVisibility(View.VISIBLE);
			goArea();
		}
		return  true;
	}
	/**
	 * Starts CityActivity for a result with request code Region_Selection, which onActivityResult
	 * matches; the three boolean arrays are options read by CityActivity.
	 */
	private void goArea() {
		Intent intent = new Intent(ct, CityActivity.class);
		intent.putExtra("args_title", "购买信息价查询地区选择");
		intent.putExtra("args_singular", new boolean[] { true, true, true });
		intent.putExtra("args_showCheck", new boolean[] { false, true, false });
		intent.putExtra("args_showList", new boolean[] { true, true, false });
		IntentTool.startActivityForResult((Activity) ct, intent, Region_Selection);
	}



	@Override
	public void initUI() {
		super.initUI();
		initTitle("信息价服务");
		loadInitData();
	}
	HttpGoodsListDomain.HttpGoodsListData data;
	/**
	 * Called only from the handler after checkErrors passes, so data has been assigned by then.
	 */
	private void setUI() {
		if (data.referCount != null && data.referCount.size() > 0) {
			gv_count.setAdapter(new GoodsAdapter(this, "信息价服务", data.referCount, new PayHelper.BuyCallBack() {
				@Override
				public void call(HttpGoodsDomain goods, boolean result) {
					if (result) {
						// A successful counted purchase adds the bought count to the in-memory
						// HMApp.USER.referCount before calling finish(500).
						HMApp.USER.referCount += goods.getCount();
						finish(500);
					}
				}
			}));
		} else {
			layout_count.setVisibility(View.GONE);
		}

		if (data.referTime != null && data.referTime.size() > 0) {
			// The adapter is final so the click listener and the dialog's accept button below can
			// call its buy.
			final GoodsAdapter adapter = new GoodsAdapter(this, "信息价服务", data.referTime, new PayHelper.BuyCallBack() {
				@Override
				public void call(HttpGoodsDomain goods, boolean result) {
					if (result) {
						finish(500);
					}
				}
			});
			adapter.setItemClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no region chosen, a click only reopens the picker and the clicked item
					// is not kept, so the user has to tap it again after picking.
					if (curretnArea == null) {
						goArea();
						return;
					}

					// The goods object comes from the view tag keyed R.id.v, and an untagged view
					// is ignored. This local hides the activity's data field inside the listener.
					final HttpGoodsDomain data = (HttpGoodsDomain) v.getTag(R.id.v);
					if (data == null) {
						return;
					}
					// HTML rendered by Html.fromHtml: the region's full name, the goods count,
					// then its amount; a count of 12 and an amount of 300 put 12 on the count line
					// and 300 on the price line.
					String msg = "<br/>" +
							"<font size=\"3\" color=\"#212121\">即将购买 </font>" +
							"<br/><font size=\"1\" color=\"#5477A7\">" +  curretnArea.getFullNameByType(EnumUtil.ObjectType.Area) + "</font>" +
							"<br/><font size=\"1\" color=\"#ff5722\">" + data.count + "</font><font size=\"3\" color=\"#5477A7\">&nbsp;信息价服务</font>" +
							"<br/><br/><font size=\"3\" color=\"#212121\"> 价格：</font><font size=\"3\" color=\"#ff5722\">" + data.amount + "</font><font size=\"3\" color=\"#212121\"> &nbsp;元，从搜材通余额支付</font>" +
							"<br/><br/>";
					// The balance line is added only when MyPayActivity's static data is already
					// loaded.
					if (MyPayActivity.data != null) {
						msg += "<font size=\"3\" color=\"#212121\"> 搜材通余额：</font><font size=\"3\" color=\"#ff5722\">" + MyPayActivity.data.getWallet() + " 元</font>" +
								"<br/><br/>";
					}

					TextView view = new TextView(ct);
					view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					view.setText(Html.fromHtml(msg));
					final Dialog dialog = new Dialog(ct, "请确认", view);
					dialog.show();
					dialog.setOnAcceptButtonClickListener("购买", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
							// The dialog is cancelled first, then the purchase goes through the
							// adapter with the selected region's id.
							adapter.buy(data, curretnArea.id);
						}
					});
					dialog.setOnCancelButtonClickListener("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
				}
			});
			gv_time.setAdapter(adapter);
		} else {
			layout_time.setVisibility(View.GONE);
		}

		layout_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goArea();
			}
		});
	}

	/**
	 * First region of the latest picker result; it stays null until a selection returns and gates
	 * every time-package click.
	 */
	HttpObject curretnArea;



	@Override
	protected void loadInitData() {
		// Posts an empty parameter map; 100 is the message code that dispatchMessage handles as
		// this request's result.
		setLoadProgerss(true);
		final Class<HttpGoodsListDomain> cls = HttpGoodsListDomain.class;
		final Map<String, String> hashMap = new HashMap<>();
		Http2Service.doPost(cls, HttpServicePath.QUERY_PERSONAL_REFER_PAY, hashMap, handler, 100);
	}


	final int Region_Selection = 100;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with Region_Selection is handled, so a cancelled pick leaves curretnArea
		// unchanged.
		switch (resultCode) {
			case Activity.RESULT_OK:
				switch (requestCode) {
					case Region_Selection: {
						// args_list holds the picked regions; only the first becomes curretnArea,
						// and an empty or null list keeps the previous choice. The area text turns
						// dark once a region is set.
						List<HttpObject> RegionList = (List) data.getExtras().get("args_list");
						if (RegionList != null && RegionList.size() > 0) {
							this.RegionList = RegionList;
							curretnArea = RegionList.get(0);
							tv_area.setTextColor(0xff333333);
							tv_area.setText(curretnArea.getFullNameByType(EnumUtil.ObjectType.Area));
						}
					}
						break;
				}
				break;
		}
	}
	/**
	 * Holds the last picker list; only its first element is read.
	 */
	List<HttpObject> RegionList = new ArrayList<>();
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			cancelLoading();
			setProgerssDismiss();
			switch (msg.what) {
				case 100:
					HttpGoodsListDomain http = (HttpGoodsListDomain) msg.obj;
					// When checkErrors returns false the UI is not built.
					if (!HttpResultTool.checkErrors(ct, http)) {
						return;
					}
					data = http.data;
					setUI();
					break;

				default:
					// Any code other than 100 goes to checkError.
					checkError(msg);
					break;
			}
		}
	};
}
