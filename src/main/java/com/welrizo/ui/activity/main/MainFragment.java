/*
 * Builds the home screen. It inflates the layout, wires the search icon and shortcut tiles to
 * launch other activities, and posts a query whose reply comes back to the handler with code 100.
 * On a reply with status 0 the handler stores the result, rebuilds the image banner from its image
 * list and fills the count labels here and in RenMaiFragment. The query is sent from setUI and
 * again on every onResume. When DemandFragment's region list is non-empty, it is sent as "area".
 */
package com.welrizo.ui.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.business.ad.AdTool;
import com.hm.app.sdk.tool.IntentTool;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.business.http.Http2Service;
import com.welrizo.comm.uitl.EnumUtil;
import com.welrizo.domain.HttpImageDomain;
import com.welrizo.domain.HttpObject;
import com.welrizo.domain.main.HttpMainDomain;
import com.welrizo.ui.activity.active.ActiveListActivity;
import com.welrizo.ui.activity.base.BaseFragment;
import com.welrizo.ui.activity.base.WebActivity;
import com.welrizo.ui.activity.demand.DemandActivity;
import com.welrizo.ui.activity.demand.DemandFragment;
import com.welrizo.ui.activity.demand.MaterialListActivity;
import com.welrizo.ui.activity.demand.SupplierListActivity;
import com.welrizo.ui.activity.personal.seting.UserFeedbackActivity;
import com.welrizo.ui.activity.search.SearchActivity;
import com.welrizo.ui.activity.supplier.RenMaiFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Hidden in setUI and shown only by initHead once a reply carries at least one image; the
	 * AdTool banner is built inside it.
	 */
	@ViewInject(R.id.rl_slide_view)
	RelativeLayout rl_slide_view;
	@ViewInject(R.id.iv_search)
	ImageView iv_search;

	@ViewInject(R.id.ll_newMarket)
	LinearLayout ll_newMarket;
	@ViewInject(R.id.ll_newRefer)
	LinearLayout ll_newRefer;
	@ViewInject(R.id.ll_newUser)
	LinearLayout ll_newUser;
	@ViewInject(R.id.ll_newExpert)
	LinearLayout ll_newExpert;

	@ViewInject(R.id.tv_newMarket)
	TextView tv_newMarket;
	@ViewInject(R.id.tv_newRefer)
	TextView tv_newRefer;
	@ViewInject(R.id.tv_newUser)
	TextView tv_newUser;
	@ViewInject(R.id.tv_newExpert)
	TextView tv_newExpert;
	@ViewInject(R.id.tv_fankui)
	TextView tv_fankui;

	/**
	 * Holds the search text, which is read and trimmed when the search icon is tapped and then
	 * cleared.
	 */
	@ViewInject(R.id.ed_comment)
	EditText ed_comment;

	@ViewInject(R.id.rl_zx)
	RelativeLayout rl_zx;
	@ViewInject(R.id.rl_jc)
	RelativeLayout rl_jc;
	@ViewInject(R.id.rl_sq)
	RelativeLayout rl_sq;
	@ViewInject(R.id.rl_sc)
	RelativeLayout rl_sc;

	/**
	 * Replaced on each successful reply. The banner click callback indexes into it, so its order
	 * must match the URL list handed to AdTool.
	 */
	List<HttpImageDomain> imageList;

	HttpMainDomain mainDomain;

	final int QR_requestCode = 201 + 2;

	/**
	 * Set in initView to a quarter of the screen width minus 3 pixels.
	 */
	int width = 0;

	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			// Matches the what code 100 passed to Http2Service.doPost in loadInitData.
			case 100:
				mainDomain = (HttpMainDomain) msg.obj;
				// A null reply or a non-zero status still overwrites mainDomain but leaves the
				// banner and labels as they were.
				if (null != mainDomain && mainDomain.status == 0) {
					imageList = mainDomain.data.images;
					initHead();
					HttpMainDomain.HttpMainData.HttpMainDataStatis statis = mainDomain.data.statis;
					if (statis != null) {
						tv_newMarket.setText(statis.sctCount + "");
						tv_newRefer.setText(statis.referCount + "");
						tv_newUser.setText(statis.marketCount + "");
						tv_newExpert.setText(statis.demandCount + "");
						// These labels are static fields of RenMaiFragment, so the counts reach
						// that screen from here, each with a " 人" suffix.
						RenMaiFragment.tv_newrenmai.setText(statis.personalCount
								+ " 人");

						RenMaiFragment.tv_my_friend_count.setText(statis.friendCount+" 人");
						RenMaiFragment.tv_my_watch_count.setText(statis.noticeCount+" 人");
						RenMaiFragment.tv_my_follow_count.setText(statis.followerCount+" 人");
					}
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected View initView(LayoutInflater inflater) {

		DisplayMetrics metric = new DisplayMetrics();
		((Activity) ct).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		// Integer division comes first, so a 1080 px wide screen gives 1080 / 4 = 270, then 270 -
		// 3 = 267.
		width = metric.widthPixels / 4 - 3;

		return inflater.inflate(R.layout.frg_home_main, null);
	}

	@Override
	protected void loadInitData() {
		Map<String, String> params = new HashMap<String, String>();

		// The area parameter is added only for a non-null, non-empty region list; otherwise the
		// query is posted with an empty parameter map.
		if (null != DemandFragment.RegionList
				&& DemandFragment.RegionList.size() > 0) {
			// Joins the region list into the single string value sent under "area".
			String area = HttpObject
					.toArray(DemandFragment.RegionList);
			params.put("area", area);
		}
		Http2Service.doPost(HttpMainDomain.class,
				HttpServicePath.QUERY_FIRST, params,
				handler, 100);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-queries on every resume so the counts and banner refresh when the user returns to
		// this screen.
		loadInitData();
	}

	@Override
	protected void setUI() {
		initSearch();
		initBottom();
		loadInitData();
		// The banner starts hidden and stays so until a reply with images reaches initHead.
		rl_slide_view.setVisibility(View.GONE);
	}

	private void initHead() {
		// A missing or empty list returns early, so a banner shown by an earlier reply stays
		// visible with its old images.
		if (imageList == null || imageList.size() == 0) {
			return;
		} else {
			rl_slide_view.setVisibility(View.VISIBLE);
		}

		// URLs are collected in imageList order, which lets the click index from AdTool map
		// straight back to the matching entry.
		ArrayList<String> urlList = new ArrayList<String>();
		for (HttpImageDomain userImage : imageList) {
			urlList.add(userImage.imgUrl);
		}
		
		// Each successful reply builds a new AdTool on the same layout.
		AdTool adTool = new AdTool(ct,ImageView.ScaleType.FIT_XY,urlList,new AdTool.AdOnClickCallBack() {
			@Override
			public void setOnAdClickListener(int index) {
				
				Intent intent = new Intent(ct,WebActivity.class);
				intent.putExtra("args_title", "");
				// Opens the tapped image's link url in WebActivity with an empty title.
				intent.putExtra("args_url", imageList.get(index).url);
				IntentTool.startActivity( ct, intent);
				
			}
		});
		adTool.initAdView(rl_slide_view);
		
	}

	private void initSearch() {
		iv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ct, SearchActivity.class);
				// The trimmed text is passed even when empty, so tapping with no input still opens
				// SearchActivity.
				intent.putExtra("key", ed_comment.getText().toString().trim());
				intent.putExtra("type", 1);
				IntentTool.startActivity( ct, intent);
				ed_comment.setText("");
			}
		});
	}

	/**
	 * All nine views share this fragment's onClick, which picks the target screen by view id.
	 */
	private void initBottom() {
		rl_zx.setOnClickListener(this);
		rl_jc.setOnClickListener(this);
		rl_sq.setOnClickListener(this);
		rl_sc.setOnClickListener(this);
		ll_newMarket.setOnClickListener(this);
		ll_newRefer.setOnClickListener(this);
		ll_newUser.setOnClickListener(this);
		ll_newExpert.setOnClickListener(this);
		tv_fankui.setOnClickListener(this);
	}

	/**
	 * Returns "HH:mm" when time falls on today's year, month and day, otherwise "yyyy-MM-dd". A
	 * stamp from this morning gives, for example, "09:30", while one from yesterday gives the full
	 * date.
	 */
	public String formatTime(long time) {
		Date dt = new Date(time);
		Date now = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
		String timeText;
		// The Date getters read the default time zone, so "today" follows the device's local
		// calendar, not UTC.
		if (now.getDate() == dt.getDate() && now.getYear() == dt.getYear()
				&& now.getMonth() == dt.getMonth()) {
			timeText = format2.format(new Date(time));
		} else {
			timeText = format.format(new Date(time));
		}
		return timeText;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// The four list tiles all open MaterialListActivity with HttpServicePath.QUERY_LAST and
		// differ only in title, args_type and the EnumUtil.Query value.
		switch (v.getId()) {
		case R.id.rl_sq:
			intent = new Intent(ct, ActiveListActivity.class);
			intent.putExtra("args_title", "商圈");
			break;
		case R.id.rl_zx:
			intent = new Intent(ct, SupplierListActivity.class);
			intent.putExtra("args_title", "咨询专家");
			intent.putExtra("args_query_type", "2");
			break;
		case R.id.rl_jc:
			intent = new Intent(ct, DemandActivity.class);
			intent.putExtra("args_title", "建材价格");
			intent.putExtra("args_type", "1");
			break;
		case R.id.rl_sc:
			intent = new Intent(ct, DemandActivity.class);
			intent.putExtra("args_title", "市场供求");
			intent.putExtra("args_type", "2");
			break;
		case R.id.ll_newMarket:
			intent = new Intent(ct, MaterialListActivity.class);
			intent.putExtra("args_title", "最新市场价");
			intent.putExtra("args_type", "5");
			intent.putExtra("args_url", HttpServicePath.QUERY_LAST);
			intent.putExtra("args_query", EnumUtil.Query.Sct);
			break;
		case R.id.ll_newRefer:
			intent = new Intent(ct, MaterialListActivity.class);
			intent.putExtra("args_title", "最新信息价");
			intent.putExtra("args_type", "1");
			intent.putExtra("args_url", HttpServicePath.QUERY_LAST);
			intent.putExtra("args_query", EnumUtil.Query.Refer);
			break;
		case R.id.ll_newUser:
			intent = new Intent(ct, MaterialListActivity.class);
			intent.putExtra("args_title", "新增供应");
			intent.putExtra("args_type", "2");
			intent.putExtra("args_url", HttpServicePath.QUERY_LAST);
			intent.putExtra("args_query", EnumUtil.Query.Market);
			break;
		case R.id.ll_newExpert:
			intent = new Intent(ct, MaterialListActivity.class);
			intent.putExtra("args_title", "新增求购");
			intent.putExtra("args_type", "7");
			intent.putExtra("args_url", HttpServicePath.QUERY_LAST);
			intent.putExtra("args_query", EnumUtil.Query.Inquiry);
			break;
		case R.id.tv_fankui:
			intent = new Intent(ct, UserFeedbackActivity.class);
			break;
		}
		// An unmatched id leaves intent null, so nothing is launched.
		if (intent != null)
			IntentTool.startActivity(ct, intent);
	}
}
