/*
 * Runs a combined search over several result categories and shows each non-empty category as its
 * own section in one scroll view. loadInitData posts the shared static key and the type argument
 * to the QUERY endpoint, and the handler stores a successful reply in data and then calls
 * initItem. initItem clears every section, builds one row per result with the matching view
 * holder, hides the sections that have no results and attaches one listener to the eight "more"
 * headers, which open full list screens. Later, activityResult edits data.blog in place and
 * redraws only the activity section through setActiveLayout, so it needs a loaded result.
 */
package com.welrizo.ui.activity.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.tool.ViewTool;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.uitl.EnumUtil;
import com.welrizo.domain.query.HttpQueryAllDomain;
import com.welrizo.domain.queryBlog.HttpActiveDomain;
import com.welrizo.ui.activity.base.BaseFragment;
import com.welrizo.ui.activity.demand.MaterialListActivity;
import com.welrizo.ui.activity.demand.ReleaseBuyListActivity;
import com.welrizo.ui.activity.demand.SupplierListActivity;
import com.welrizo.ui.adapter.ActiveViewHolder;
import com.welrizo.ui.adapter.InquiryViewHolder2;
import com.welrizo.ui.adapter.MaterialViewHolder;
import com.welrizo.ui.adapter.PersonalViewHolder;

import java.util.HashMap;
import java.util.Map;

public class SearchAllFragment extends BaseFragment implements SearchActivity.OnSearchClickListener {

	/**
	 * Sent as queryType. It defaults to "1" and initView replaces it with the "type" int argument,
	 * so an argument of 3 becomes "3".
	 */
	String type = "1";
	/**
	 * Static, so every instance of this fragment reads and writes the same key. onSearchClick sets
	 * it, and loadInitData and the "more" titles read it.
	 */
	public static String key;
	/**
	 * Last successful query result. It stays null until the first good reply, and activityResult
	 * and setActiveLayout read it.
	 */
	HttpQueryAllDomain.HttpQueryAllData data;

	@ViewInject(R.id.layout_scroll)
	ScrollView layout_scroll;
	/**
	 * The layout_* containers receive one generated row per result, while the matching ll_*
	 * wrappers declared further down are the sections that get shown or hidden.
	 */
	@ViewInject(R.id.layout_refer)
	LinearLayout layout_refer;
	@ViewInject(R.id.layout_market)
	LinearLayout layout_market;
	@ViewInject(R.id.layout_sct)
	LinearLayout layout_sct;
	@ViewInject(R.id.layout_person)
	LinearLayout layout_person;
	@ViewInject(R.id.layout_specialist)
	LinearLayout layout_specialist;
	@ViewInject(R.id.layout_active)
	LinearLayout layout_active;
	@ViewInject(R.id.layout_demand)
	LinearLayout layout_demand;
	@ViewInject(R.id.layout_notice)
	LinearLayout layout_notice;
	/**
	 * Tapping this image runs a search with the current key. It is hidden once results arrive, and
	 * onSearchClick shows it again for an empty key.
	 */
	@ViewInject(R.id.layout_show)
	ImageView layout_show;
	/**
	 * Shown when there is nothing to display. Tapping it returns RESULT_OK to the caller and
	 * closes the activity.
	 */
	@ViewInject(R.id.iv_noresult)
	ImageView iv_noresult;

	/**
	 * Section headers that open the full list. All eight share the one listener that initItem
	 * builds.
	 */
	@ViewInject(R.id.layout_refer_more)
	RelativeLayout layout_refer_more;
	@ViewInject(R.id.layout_market_more)
	RelativeLayout layout_market_more;
	@ViewInject(R.id.layout_sct_more)
	RelativeLayout layout_sct_more;
	@ViewInject(R.id.layout_person_more)
	RelativeLayout layout_person_more;
	@ViewInject(R.id.layout_specialist_more)
	RelativeLayout layout_specialist_more;
	@ViewInject(R.id.layout_active_more)
	RelativeLayout layout_active_more;
	@ViewInject(R.id.layout_demand_more)
	RelativeLayout layout_demand_more;
	@ViewInject(R.id.layout_notice_more)
	RelativeLayout layout_notice_more;

	@ViewInject(R.id.ll_refer)
	LinearLayout ll_refer;
	@ViewInject(R.id.ll_market)
	LinearLayout ll_market;
	@ViewInject(R.id.ll_sct)
	LinearLayout ll_sct;
	@ViewInject(R.id.ll_person)
	LinearLayout ll_person;
	@ViewInject(R.id.ll_specialist)
	LinearLayout ll_specialist;
	@ViewInject(R.id.ll_notice)
	LinearLayout ll_notice;
	@ViewInject(R.id.ll_demand)
	LinearLayout ll_demand;
	@ViewInject(R.id.ll_active)
	LinearLayout ll_active;

	@Override
	protected View initView(LayoutInflater inflater) {
		// A missing "type" argument falls back to 1. getArguments() must not be null here.
		int iType = getArguments().getInt("type", 1);
		type = "" + iType;
		return inflater.inflate(R.layout.frg_search_all, null);
	}

	@Override
	protected void setUI() {
		initView();
		iv_noresult.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
		});
	}

	private void initView() {
		layout_show.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the keyboard of the activity's shared search field. The progress indicator
				// stays up until the handler dismisses it.
				ViewTool.hideSoftInputFromWindow(SearchActivity.ed_search);
				setLoadProgerss(true);
				loadInitData();
			}
		});
	}

	private void initItem() {
		// Scrolls to the top and empties every container so that a repeated query replaces the
		// earlier rows instead of appending to them.
		layout_scroll.scrollTo(0, 0);
		layout_refer.removeAllViews();
		layout_market.removeAllViews();
		layout_sct.removeAllViews();
		layout_person.removeAllViews();
		layout_active.removeAllViews();
		layout_specialist.removeAllViews();
		layout_notice.removeAllViews();
		layout_demand.removeAllViews();
		// With no data or an empty result, the sections are hidden and the no-result image is
		// turned on.
		if (data == null || data.isEmpty()) {
			for (View section : new View[] { ll_refer, ll_market, ll_sct, ll_person, ll_specialist, ll_notice, ll_demand, ll_active })
				section.setVisibility(View.GONE);
			iv_noresult.setVisibility(View.VISIBLE);
			return;
		}
		// Once there is a non-empty result, the search trigger image is hidden along with the
		// no-result image.
		layout_show.setVisibility(View.GONE);
		iv_noresult.setVisibility(View.GONE);

		// Each section follows the same pattern: a null or empty list hides its wrapper; otherwise
		// each index gets its own holder, which receives the whole list plus that index. For
		// example, three refer entries produce three rows.
		if (data.refer == null || data.refer.size() == 0) {
			ll_refer.setVisibility(View.GONE);
		} else {
			ll_refer.setVisibility(View.VISIBLE);
			for (int i = 0; i < data.refer.size(); i++) {
				// The refer, market and sct sections share MaterialViewHolder and differ only by
				// the Query value passed in.
				MaterialViewHolder holder = new MaterialViewHolder(ct, EnumUtil.Query.Refer);
				View item = holder.getConvertView();
				// Binds the holder's annotated fields to the new item view, which must happen
				// before setContent fills them.
				ViewUtils.inject(holder, item);
				holder.setContent(item, data.refer, i);
				layout_refer.addView(item);
			}
		}

		if (data.market == null || data.market.size() == 0) {
			ll_market.setVisibility(View.GONE);
		} else {
			ll_market.setVisibility(View.VISIBLE);
			for (int i = 0; i < data.market.size(); i++) {
				MaterialViewHolder holder = new MaterialViewHolder(ct, EnumUtil.Query.Market);
				View item = holder.getConvertView();
				ViewUtils.inject(holder, item);
				holder.setContent(item, data.market, i);
				layout_market.addView(item);
			}
		}

		if (data.sct == null || data.sct.size() == 0) {
			ll_sct.setVisibility(View.GONE);
		} else {
			ll_sct.setVisibility(View.VISIBLE);
			for (int i = 0; i < data.sct.size(); i++) {
				MaterialViewHolder holder = new MaterialViewHolder(ct, EnumUtil.Query.Sct);
				View item = holder.getConvertView();
				ViewUtils.inject(holder, item);
				holder.setContent(item, data.sct, i);
				layout_sct.addView(item);
			}
		}

		if (data.personal == null || data.personal.size() == 0) {
			ll_person.setVisibility(View.GONE);
		} else {
			ll_person.setVisibility(View.VISIBLE);
			for (int i = 0; i < data.personal.size(); i++) {
				// The personal, specialist and notice sections all use PersonalViewHolder.
				PersonalViewHolder holder = new PersonalViewHolder(ct);
				View item = holder.getConvertView();
				ViewUtils.inject(holder, item);
				holder.setContent(item, data.personal, i);
				layout_person.addView(item);
			}
		}

		if (data.specialist == null || data.specialist.size() == 0) {
			ll_specialist.setVisibility(View.GONE);
		} else {
			ll_specialist.setVisibility(View.VISIBLE);
			for (int i = 0; i < data.specialist.size(); i++) {
				PersonalViewHolder holder = new PersonalViewHolder(ct);
				View item = holder.getConvertView();
				ViewUtils.inject(holder, item);
				holder.setContent(item, data.specialist, i);
				layout_specialist.addView(item);
			}
		}

		if (data.notice == null || data.notice.size() == 0) {
			ll_notice.setVisibility(View.GONE);
		} else {
			ll_notice.setVisibility(View.VISIBLE);
			for (int i = 0; i < data.notice.size(); i++) {
				PersonalViewHolder holder = new PersonalViewHolder(ct);
				View item = holder.getConvertView();
				ViewUtils.inject(holder, item);
				holder.setContent(item, data.notice, i);
				layout_notice.addView(item);
			}
		}

		if (data.demand == null || data.demand.size() == 0) {
			ll_demand.setVisibility(View.GONE);
		} else {
			ll_demand.setVisibility(View.VISIBLE);
			for (int i = 0; i < data.demand.size(); i++) {
				InquiryViewHolder2 holder = new InquiryViewHolder2(ct);
				View item = holder.getConvertView();
				ViewUtils.inject(holder, item);
				holder.setContent(item, data.demand, i);
				layout_demand.addView(item);
			}
		}

		// The activity section is built in its own method so that activityResult can redraw it on
		// its own.
		setActiveLayout();

		// A single listener serves all eight headers and branches on the clicked view's id.
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = null;
				switch (v.getId()) {
				case R.id.layout_refer_more:
				case R.id.layout_sct_more:
				case R.id.layout_market_more:
					intent = new Intent(ct, MaterialListActivity.class);
					// Without a key, each of the three headers gets a fixed title. With a key, the
					// title embeds it and the key is also passed on as args_key.
					if (TextUtils.isEmpty(key)) {
						String title = "更多信息价";
						if (v.getId() == R.id.layout_sct_more)
							title = "更多市场价";
						else if (v.getId() == R.id.layout_market_more)
							title = "更多供应信息";
						intent.putExtra("args_title", title);
					} else {
						String title = "更多包含 " + key + " 的信息价";
						if (v.getId() == R.id.layout_sct_more)
							title = "更多包含 " + key + " 的市场价";
						else if (v.getId() == R.id.layout_market_more)
							title = "更多包含 " + key + " 的供应信息";
						intent.putExtra("args_title", title);
						intent.putExtra("args_key", key);
					}
					// Every material list is opened with args_type "2", and args_query tells the
					// list which of the three categories to load.
					intent.putExtra("args_type", "2");
					EnumUtil.Query query = EnumUtil.Query.Refer;
					if (v.getId() == R.id.layout_sct_more)
						query = EnumUtil.Query.Sct;
					else if (v.getId() == R.id.layout_market_more)
						query = EnumUtil.Query.Market;
					intent.putExtra("args_query", query);
					break;
				case R.id.layout_person_more:
					intent = new Intent(ct, SupplierListActivity.class);
					if (TextUtils.isEmpty(key)) {
						intent.putExtra("args_title", "更多人脉");
					} else {
						intent.putExtra("args_title", "更多" + (TextUtils.isEmpty(key) ? "" : "包含 " + key + " 的") + "人脉");
						intent.putExtra("args_key", key);
					}
					break;
				case R.id.layout_specialist_more:
					intent = new Intent(ct, SupplierListActivity.class);
					if (TextUtils.isEmpty(key)) {
						intent.putExtra("args_title", "更多专家");
					} else {
						intent.putExtra("args_title", "更多" + (TextUtils.isEmpty(key) ? "" : "包含 " + key + " 的") + "专家");
						intent.putExtra("args_key", key);
					}
					// The specialist list reuses SupplierListActivity and is told apart by
					// args_query_type "2", while the notice list below is told apart by args_url.
					intent.putExtra("args_query_type", "2");
					break;
				case R.id.layout_notice_more:
					intent = new Intent(ct, SupplierListActivity.class);
					if (TextUtils.isEmpty(key)) {
						intent.putExtra("args_title", "更多我关注的人");
					} else {
						intent.putExtra("args_title", "更多" + (TextUtils.isEmpty(key) ? "" : "包含 " + key + " 的") + "我关注的人");
						intent.putExtra("args_key", key);
					}
					intent.putExtra("args_url", HttpServicePath.NoticeByGroup);
					break;
				case R.id.layout_demand_more:
					intent = new Intent(ct, ReleaseBuyListActivity.class);
					if (TextUtils.isEmpty(key)) {
						intent.putExtra("args_title", "更多求购信息");
					} else {
						intent.putExtra("args_title", "更多" + (TextUtils.isEmpty(key) ? "" : "包含 " + key + " 的") + "求购信息");
						intent.putExtra("args_key", key);
					}
					break;
				case R.id.layout_active_more:
					intent = new Intent(ct, SearchActiveActivity.class);
					if (TextUtils.isEmpty(key)) {
						intent.putExtra("args_title", "更多商圈动态");
						// With no key, the activity list receives a single space as args_key
						// rather than no key at all.
						intent.putExtra("args_key", " ");
					} else {
						intent.putExtra("args_title", "更多" + (TextUtils.isEmpty(key) ? "" : "包含 " + key + " 的") + "商圈动态");
						intent.putExtra("args_key", key);
					}
					break;
				}
				// Every view this listener is attached to has a case above, so intent is set by
				// the time it is started.
				IntentTool.startActivity((Context) ct, intent);
			}
		};
		layout_refer_more.setOnClickListener(clickListener);
		layout_market_more.setOnClickListener(clickListener);
		layout_sct_more.setOnClickListener(clickListener);
		layout_person_more.setOnClickListener(clickListener);
		layout_active_more.setOnClickListener(clickListener);
		layout_demand_more.setOnClickListener(clickListener);
		layout_specialist_more.setOnClickListener(clickListener);
		layout_notice_more.setOnClickListener(clickListener);

	}

	@Override
	protected void loadInitData() {
		Map<String, String> params = new HashMap<String, String>();
		// The content filter is sent only for a non-empty key, while queryType is always sent. The
		// reply comes back to the handler with what = 100.
		if (!TextUtils.isEmpty(key)) {
			params.put("content", key);
		}
		params.put("queryType", type);
		Http2Service.doPost(HttpQueryAllDomain.class, HttpServicePath.QUERY, params, handler, 100);
	}

	/**
	 * Overrides dispatchMessage so that the progress display and the loading state are cleared for
	 * every reply, success or failure, before it branches.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			setProgerssDismiss();
			cancelLoading();
			switch (msg.what) {
			case 100:
				HttpQueryAllDomain queryAllDomain = (HttpQueryAllDomain) msg.obj;
				// data is replaced only when the reply passes the error check. Otherwise the
				// previous result and its rows stay on screen.
				if (HttpResultTool.checkErrors(ct, queryAllDomain)) {
					data = queryAllDomain.data;
					initItem();
				}
				break;
			default:
				// Any other message code goes to the shared error handling.
				checkError(msg);
				break;
			}
		}
	};

	@Override
	public void onSearchClick(String key) {
		// Writes the static field, so all instances see the new key. layout_show may still be null
		// if this runs before the views are injected. An empty key only shows the search trigger,
		// while a non-empty key starts a query at once.
		SearchAllFragment.key = key;
		if (layout_show != null)
			layout_show.setVisibility(TextUtils.isEmpty(key) ? View.VISIBLE : View.GONE);
		if (!TextUtils.isEmpty(key))
			loadInitData();
	}

	public void activityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		// Request 5000 returns a possibly edited activity item in the "data" extra. The first blog
		// entry with the same id is removed if isDel is set and replaced otherwise, and then only
		// the activity section is rebuilt.
		case 5000:
			HttpActiveDomain.HttpActiveData item = (HttpActiveDomain.HttpActiveData) intent.getExtras().get("data");
			if (item != null) {
				for (int i = 0; i < data.blog.size(); i++) {
					if (data.blog.get(i).id.equals(item.id)) {
						if (item.isDel)
							data.blog.remove(i);
						else
							data.blog.set(i, item);
						setActiveLayout();
						break;
					}
				}
			}
			break;
		}
	}

	/**
	 * Rebuilds the activity rows from data.blog and hides the divider (v_line) on the last row.
	 * For example, with two entries only the second row loses its divider.
	 */
	private void setActiveLayout() {
		layout_active.removeAllViews();
		if (data.blog == null || data.blog.size() == 0) {
			ll_active.setVisibility(View.GONE);
			// The no-result image is turned on only when the whole result is empty, not just the
			// activity list.
			if (data == null || data.isEmpty())
				iv_noresult.setVisibility(View.VISIBLE);
		} else {
			ll_active.setVisibility(View.VISIBLE);
			for (int i = 0; i < data.blog.size(); i++) {
				ActiveViewHolder holder = new ActiveViewHolder(ct, null);
				View item = holder.getConvertView();
				ViewUtils.inject(holder, item);
				holder.setContent(item, data.blog.get(i), false);
				layout_active.addView(item);
				if (i == data.blog.size() - 1)
					item.findViewById(R.id.v_line).setVisibility(View.GONE);
			}
		}
	}
}
