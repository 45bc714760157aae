/*
 * Lists purchasable goods, each showing a count, a price and an optional discount. A tap either
 * goes to a caller-supplied listener, which finds the goods under tag R.id.v, or opens a
 * confirmation dialog whose Buy button calls buy. buy stores the goods in currentGoods, shows
 * loading and posts the goods id, plus an optional area, via Http2Service with reply code 103. The
 * handler ends loading, checks the result and reports currentGoods and a success flag to the
 * BuyCallBack.
 */
package com.welrizo.ui.adapter;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.activity.BaseFragmentActivity;
import com.hm.app.sdk.view5.materialdesign.widgets.Dialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.domain.pay.HttpGoodsDomain;
import com.welrizo.ui.activity.personal.payservice.MyPayActivity;
import com.welrizo.ui.helper.PayHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsAdapter extends BaseAdapter {
	/**
	 * May be null; when set, it is called after every reply with code 103, whether or not the
	 * purchase succeeded.
	 */
	PayHelper.BuyCallBack callBack;
	public void setItemClickListener(View.OnClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	BaseFragmentActivity ct;
	List<HttpGoodsDomain> list;
	String title;
	/**
	 * When non-null, it replaces the built-in confirmation dialog for every row.
	 */
	View.OnClickListener itemClickListener;

	public GoodsAdapter(BaseFragmentActivity ct, String title,
			List<HttpGoodsDomain> list, PayHelper.BuyCallBack callBack,View.OnClickListener itemClickListener) {
		this.ct = ct;
		this.title = title;
		this.callBack = callBack;
		this.list = list;
		this.itemClickListener = itemClickListener;
	}

	public GoodsAdapter(BaseFragmentActivity ct, String title,
			List<HttpGoodsDomain> list, PayHelper.BuyCallBack callBack) {
		this(ct, title, list, callBack, null);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer rather than the goods; code in this adapter
		// reads goods straight from list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ct).inflate(
					R.layout.item_payment, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setContent(list.get(position));
		if (itemClickListener != null) {
			// Stored under the key R.id.v so it sits alongside the ViewHolder tag; the external
			// listener can read the goods with v.getTag(R.id.v).
			convertView.setTag(R.id.v, list.get(position));
			convertView.setOnClickListener(itemClickListener);
		}else {
			// A new listener is set on each bind so it captures this row's position even when the
			// view is recycled.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final HttpGoodsDomain data = list.get(position);
					String html = "<br/>"
							+ "<font size=\"3\" color=\"#212121\">即将购买 </font>"
							+ "<font size=\"1\" color=\"#ff5722\">" + data.count
							+ "</font>"
							+ "<font size=\"3\" color=\"#5477A7\">&nbsp;" + title
							+ "</font>" + "<br/><br/>"
							+ "<font size=\"3\" color=\"#212121\"> 价格：</font>"
							+ "<font size=\"3\" color=\"#ff5722\">"
							+ data.amount
							+ "</font>"
							+ "<font size=\"3\" color=\"#212121\"> &nbsp;元，从搜材通余额支付</font>"
							+ "<br/><br/>";
					// The balance line is added only when MyPayActivity.data has been loaded.
					if (MyPayActivity.data != null) {
						html += "<font size=\"3\" color=\"#212121\"> 搜材通余额："
								+ "</font>"
								+ "<font size=\"3\" color=\"#ff5722\">"
								+ MyPayActivity.data.getWallet()
								+ " 元"
								+ "</font>" + "<br/><br/>";
					}
					TextView textView = new TextView(ct);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					textView.setText(Html.fromHtml(html));
					final Dialog dialog = new Dialog(ct, "请确认", textView);
					dialog.show();
					dialog.setOnAcceptButtonClickListener("购买",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The dialog closes before the request starts; the null area
									// means no area parameter is sent.
									dialog.cancel();
									buy(data, null);
								}
							});
					dialog.setOnCancelButtonClickListener("取消",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.cancel();
								}
							});
				}
			});
		}
		return convertView;
	}

	HttpGoodsDomain currentGoods;
	/**
	 * dispatchMessage is overridden, so every message lands here. Loading is cancelled first; code
	 * 103 is the buy reply, and any other code goes to ct.checkError.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			ct.cancelLoading();
			switch (msg.what) {
			case 103:
				HttpResultDomain domain = (HttpResultDomain) msg.obj;
				// b reports whether HttpResultTool found no errors; a success tip is shown only
				// then, but the callback gets b either way.
				boolean b = HttpResultTool.checkErrors(ct, domain);
				if (b) {
					ct.showTips(R.drawable.tips_success, domain.message);
				}
				if (callBack != null) {
					// currentGoods is whatever the latest buy call stored, not necessarily the
					// goods this reply was for.
					callBack.call(currentGoods, b);
				}
				break;

			default:
				ct.checkError(msg);
				break;
			}
		}

	};

	class ViewHolder {

		@ViewInject(R.id.tv_uint)
		TextView tv_uint;
		@ViewInject(R.id.tv_price)
		TextView tv_price;
		@ViewInject(R.id.iv_discount)
		ImageView iv_discount;
		@ViewInject(R.id.tv_discount)
		TextView tv_discount;

		public void setContent(HttpGoodsDomain data) {
			// For count 100 and amount 50, the row shows the purchase text before "100" and "50"
			// followed by the currency text.
			tv_uint.setText("购买" + data.count);
			tv_price.setText(data.amount + "元");
			// A discount of 0 hides both the badge and its text; a discount of 8 shows the badge
			// and "8" followed by the discount suffix.
			if (data.discount == 0) {
				iv_discount.setVisibility(View.GONE);
				tv_discount.setVisibility(View.GONE);
			} else {
				iv_discount.setVisibility(View.VISIBLE);
				tv_discount.setVisibility(View.VISIBLE);
				tv_discount.setText(data.discount + "折");
			}
		}

	}
		
	public void buy(HttpGoodsDomain data, String area) {
		// Null data returns before any loading is shown or request is sent.
		if (data == null) {
			return;
		}
		this.currentGoods = data;
		ct.showLoading(ct);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", data.id);
		// A null or empty area leaves the area parameter out, so the request carries only the id.
		if (!TextUtils.isEmpty(area)) {
			params.put("area", area);
		}
		Http2Service.doPost(HttpResultDomain.class,
				HttpServicePath.BUY_REFER_PUSH, params, handler,
				103);
	}
	
}
