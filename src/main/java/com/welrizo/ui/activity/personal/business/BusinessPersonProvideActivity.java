/*
 * Shows one person's offers or purchase requests as a paged swipe list, with filters for date,
 * material category and name keyword; the owner can also add, edit and batch-delete offers.
 * Requests go out through Http2Service, and every reply comes back to the single handler, told
 * apart by its message code: code 100 replaces the list and rebuilds the adapter, code 102 appends
 * a page, and the other codes finish a delete or a category query. The adapter reads loadDataList
 * directly. Deletions first collect ids into marketId and then send them in one request. boxStatus
 * switches rows between normal and checkbox-selection mode, and the static counters feed both tab
 * labels.
 */
package com.welrizo.ui.activity.personal.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.GsonUtil;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.tool.ViewTool;
import com.hm.app.sdk.view.popwindow.AbstractSpinerAdapter;
import com.hm.app.sdk.view.popwindow.CustemObject;
import com.hm.app.sdk.view.popwindow.CustemSpinerAdapter;
import com.hm.app.sdk.view.popwindow.SpinerPopWindow;
import com.hm.app.sdk.view5.material.MaterialImageView;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.hm.app.sdk.view5.materialdesign.views.CheckBox;
import com.hm.app.sdk.view5.materialdesign.widgets.RippleButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.tool.CompatibilityTool;
import com.welrizo.comm.tool.TimeTool;
import com.welrizo.comm.uitl.EnumUtil;
import com.welrizo.domain.HttpObject;
import com.welrizo.domain.HttpObjectList;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.domain.queryRefer.HttpQueryDemandDomain;
import com.welrizo.domain.queryRefer.HttpQueryReferDomain;
import com.welrizo.ui.activity.base.BaseSwipeListViewFragmentActivity;
import com.welrizo.ui.activity.base.MaterialActivity;
import com.welrizo.ui.activity.demand.GoodsDetailActivity;
import com.welrizo.ui.activity.demand.ReleaseBuyActivity;
import com.welrizo.ui.adapter.InquiryViewHolder;
import com.welrizo.ui.helper.DialogHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessPersonProvideActivity extends 
	BaseSwipeListViewFragmentActivity{
	
	/**
	 * The two list modes; the current mode picks the endpoint, the response class the handler
	 * casts to, and which tab is highlighted.
	 */
	enum BusinessType {
		Provide, Inquiry
	}

	/**
	 * Starts as Provide unless the intent extra args_type is exactly "Inquiry"; the tab clicks
	 * switch it later.
	 */
	BusinessType currentType = BusinessType.Provide;
	@ViewInject(R.id.tv_provid)
	MaterialTextView tv_provid;
	@ViewInject(R.id.tv_inquiry)
	MaterialTextView tv_inquiry;
	@ViewInject(R.id.iv_title_right2)
	MaterialImageView iv_title_right2;
	@ViewInject(R.id.iv_title_right3)
	MaterialImageView iv_title_right3;
	@ViewInject(R.id.iv_title_right)
	MaterialImageView iv_title_right;
	@ViewInject(R.id.bt_detel)
	RippleButton bt_detel;
	@ViewInject(R.id.tv_date)
	MaterialTextView tv_date;
	@ViewInject(R.id.tv_type)
	MaterialTextView tv_type;
	
	/**
	 * Raw list of whatever the current endpoint returned, either offer rows (HttpQueryReferData)
	 * or demand rows; each first-page reply replaces it, so the adapter always draws the latest
	 * one.
	 */
	private List loadDataList = new ArrayList();
	/**
	 * Holds only the most recent extra page until it is appended to loadDataList.
	 */
	private List loadMoreList = new ArrayList();
	/**
	 * Ids of offers already taken out of the list locally; deletMarket sends them as a JSON array,
	 * and they are cleared after a successful delete or when Back leaves select mode.
	 */
	private List<String> marketId = new ArrayList<String>();
	/**
	 * True while in select mode: row checkboxes and the delete button are visible, and Back is
	 * intercepted.
	 */
	private boolean boxStatus = false;

	protected String args_title;
	/** 从上一个页面传过来的Id **/
	protected String args_queryPersonalId;
	protected String args_type;
	private Adapter adapter;
	boolean isSelf;
	private String searchContent;
	private ArrayList<HttpObject> dataMarketMt;
	/**
	 * Static, so every instance shares these counts in the tab labels; they are refreshed from
	 * HMApp.USER only when the list is the user's own.
	 */
	public static int marketCount = 0;
	public static int demandCount = 0;
	/**
	 * Message codes passed to Http2Service so the handler can tell delete and category replies
	 * from list pages.
	 */
	final int DELET_MARKET = 13;
	final int QUERY_MARKET_MT_CODE = 14;
	final int QUERY_MARKET_MT_RESULT = 15;
	/**
	 * A zero in year, month or day means no date filter; loadInitData sends only the non-zero
	 * parts.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Categories last returned by MaterialActivity; they are passed back when the picker is opened
	 * again.
	 */
	private List<HttpObject> RegionList;
	/**
	 * Category ids sent as the JSON array "materialType", only when at least one is chosen.
	 */
	private List<String> materialTypeList = new ArrayList<String>();

	@Override
	public void initView(Bundle savedInstanceState) {
		// Set before the base class pages the list, so each request asks for 20 rows.
		pageSize = 20;
		setContentView(R.layout.activity_provide);
	}

	@Override
	public boolean intentData() {
		Intent intent = getIntent();
		args_title = intent.getStringExtra("args_title");
		args_queryPersonalId = intent.getStringExtra("args_id");
		args_type = intent.getStringExtra("args_type");

		if("Inquiry".equals(args_type)){
			currentType = BusinessType.Inquiry;
		}

		boolean hasTitle = args_title != null;
		boolean hasId = args_queryPersonalId != null;

		if (!hasTitle && !hasId) {
			showToast("参数不完整");
			finish();
		}
		// The id counts as the user's own when it equals either their personalId or their mobile.
		isSelf = HMApp.USER.personalId.equals(args_queryPersonalId)||HMApp.USER.mobile.equals(args_queryPersonalId);
		if(isSelf){
			marketCount = HMApp.USER.marketCount;
			demandCount = HMApp.USER.demandCount;			
		}
		
		// Returns true only when a title was passed, even if an id was also given; when both are
		// missing the screen is finished.
		return hasTitle;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		args_title = intent.getStringExtra("args_title");
		args_queryPersonalId = intent.getStringExtra("args_id");
		boolean hasTitle = args_title != null;
		boolean hasId = args_queryPersonalId != null;

		if (!hasTitle && !hasId) {
			showToast("参数不完整");
			finish();
		}
		showLoading(ct);
		loadInitData();

	}

	@Override
	protected void loadInitData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("queryPersonalId", args_queryPersonalId);
		params.put("page", String.valueOf(page));
		params.put("pageSize",String.valueOf(pageSize));
		if (year != 0) {
			params.put("year", String.valueOf(year));
		}
		if (month != 0) {
			params.put("month", String.valueOf(month));
		}
		if (day != 0) {
			params.put("day", String.valueOf(day));
		}
		if(materialTypeList.size()>0){
			params.put("materialType",GsonUtil.toJson(materialTypeList));
		}
		if (searchContent != null) {
			params.put("name", searchContent);
		}

		// The endpoint must agree with the response class chosen below, because the handler casts
		// the reply by currentType.
		String url = HttpServicePath.QUERY_PROVIDE;
		switch (currentType) {
		case Provide:
			url = HttpServicePath.QUERY_PROVIDE;
			break;
		case Inquiry:
			url = HttpServicePath.QUERY_PERSONAL_DEMAND;
			break;
		default:
			break;
		}

		// If the mode changes before a reply arrives, the cast in the handler fails; that
		// exception is caught there and the reply is dropped.
		Http2Service.doPost(
				(Class<?>) (currentType == BusinessType.Inquiry ? HttpQueryDemandDomain.class : HttpQueryReferDomain.class),
				url, params, handler, what);
	}

	@Override
	public void initUI() {
		initTitle(args_title);
		if (currentType == BusinessType.Provide) {
			// Grey marks the inactive tab and blue the active one; queryByType applies the same
			// pair.
			tv_inquiry.setTextColor(0xff808080);
			tv_provid.setTextColor(0xff5AB1F7);
		} else {
			tv_inquiry.setTextColor(0xff5AB1F7);
			tv_provid.setTextColor(0xff808080);
		}
		bt_detel.setOnClickListener(click);
		// "我" (me) or "他" (him) prefixes the label, followed by the shared static count in
		// brackets.
		tv_provid.setText((isSelf ? "我" : "他") + "提供的("+BusinessPersonProvideActivity.marketCount+")");
		tv_inquiry.setText((isSelf ? "我" : "他") + "的求购("+BusinessPersonProvideActivity.demandCount+")");
		tv_provid.setOnClickListener(click);
		tv_inquiry.setOnClickListener(click);
		tv_date.setOnClickListener(click);
		tv_type.setOnClickListener(click);
	}

	@Override
	public void loadNewData() {
		// The base reload runs first; for the user's own list the labels are then redrawn from the
		// counts held in HMApp.USER, which the delete handler lowers.
		showLoading(ct);
		super.loadNewData();
		if(isSelf){
			marketCount = HMApp.USER.marketCount;
			demandCount = HMApp.USER.demandCount;
			tv_provid.setText((isSelf ? "我" : "他") + "提供的("+marketCount+")");
			tv_inquiry.setText((isSelf ? "我" : "他") + "的求购("+demandCount+")");
		}
	}

	@Override
	protected void initTitle(String title) {
		super.initTitle(title);
		iv_title_right3.setImageResource(R.drawable.icon_search);
		// The add and menu icons are set only when the id equals personalId; a match on mobile
		// alone does not give them. The listeners below are attached either way.
		if (args_queryPersonalId.equals(HMApp.USER.personalId)) {
			iv_title_right2.setImageResource(R.drawable.icon_add);
			iv_title_right.setImageResource(R.drawable.icon_main_list);
		}
		iv_title_right.setOnClickListener(click);
		iv_title_right2.setOnClickListener(click);
		iv_title_right3.setOnClickListener(click);

	}

	private void showDateByMarket() {
		// If any date part is unset, the picker opens on today; Calendar months start at zero,
		// hence the +1.
		if (year == 0 || month == 0 || day == 0) {
			year = Calendar.getInstance().get(Calendar.YEAR);
			month = Calendar.getInstance().get(Calendar.MONTH) + 1;
			day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		}
		TimeTool.showDate((Activity) ct, String.format("%d-%d-%d", year, month, day),
				new TimeTool.DateOnClickListener() {
					@Override
					public void onClick(int _year, int _month, int _day) {
						// Picking a date stores all three parts, so the next query always carries
						// a full date filter.
						year = _year;
						month = _month;
						day = _day;
						tv_date.setText(String.format("%d年%d月%d日", year, month, day));
						showLoading(ct,"查询中");
						loadInitData();
					}
				}, null);
	}

	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_provid:
				currentType = BusinessType.Provide;
				queryByType();
				break;
			case R.id.tv_inquiry:
				currentType = BusinessType.Inquiry;
				queryByType();
				break;
			// In offer mode this opens the add-offer form with a fixed title; in demand mode it
			// opens the purchase-request form.
			case R.id.iv_title_right2:
				if (currentType == BusinessType.Provide) {
					Intent inn = new Intent(ct,
							BusinessPersonAddProvideActivity.class);
					inn.putExtra(
							"args_title",
							getResources()
									.getString(R.string.privode_title));
					IntentTool.startActivity(ct, inn);
				} else {
					IntentTool.startActivity(ct, ReleaseBuyActivity.class);
				}
				break;
			case R.id.iv_title_right:
				headFunction();
				break;
			case R.id.iv_title_right3:
				// Search opens only when the current list has rows.
				if(loadDataList!=null&&loadDataList.size()!=0){
					showSearchDialog();
				}else{
					showTips(R.drawable.tips_warning, "没有可搜索的记录");
				}
				break;
			case R.id.bt_detel:
				// The order matters: removeData fills marketId with the checked ids and drops
				// those rows locally before deletMarket sends the ids.
				boxStatus = false;
				bt_detel.setVisibility(View.GONE);
				adapter.removeData();
				adapter.notifyDataSetChanged();
				deletMarket();
				break;
			case R.id.tv_date:
				// A new date or category filter clears the keyword, so the filters do not combine
				// with an old search.
				searchContent = null;
				showDateByMarket();
				break;
			case R.id.tv_type:
				searchContent = null;
				Intent in = new Intent(ct, MaterialActivity.class);
				in.putExtra("args_title", "分类选择");
				in.putExtra("args_list", (Serializable) RegionList);
				in.putExtra("args_singular", new boolean[] { true,true,false });
				// Request code 15 is the one onActivityResult checks for the category result.
				IntentTool.startActivityForResult((Activity) ct,
						in, 15);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Recolours the tabs for the new mode and reloads through loadNewData, which also refreshes
	 * the counts.
	 */
	private void queryByType() {
		if (currentType == BusinessType.Provide) {
			tv_inquiry.setTextColor(0xff808080);
			tv_provid.setTextColor(0xff5AB1F7);
		} else {
			tv_inquiry.setTextColor(0xff5AB1F7);
			tv_provid.setTextColor(0xff808080);
		}
		showLoading(ct);
		loadNewData();
	}

	/** 显示搜索界面 **/
	public void showSearchDialog() {
		final DialogHelper.DialogComment dialog = new DialogHelper.DialogComment(ct, "搜索",
				"输入搜索关键字");
		dialog.setCommentClicker(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = dialog.ed_comment.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					showTips(R.drawable.tips_warning, "请输入搜索内容");
				} else {
					searchContent = content;
					loadInitData();
					dialog.cancel();
				}
			}
		});
		dialog.setCommentOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					String content = dialog.ed_comment.getText().toString()
							.trim();
					searchContent = content;
					loadInitData();
					dialog.cancel();
				}
				// Returning false lets the key event continue to the field and the dialog.
				return false;
			}
		});
		dialog.show();
	}

	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			onPullDownUpRefreshComplete();
			setProgerssDismiss();
			cancelLoading();
			switch (msg.what) {
			case 100:
				HttpResultDomain loadDataDomain = (HttpResultDomain) msg.obj;
				if (HttpResultTool.checkErrors(ct, loadDataDomain)) {
					try {
						// A first page replaces the whole list; hasMoreData gets the page size,
						// and setUI builds a new adapter.
						loadDataList = currentType == BusinessType.Provide ? ((HttpQueryReferDomain) loadDataDomain).data
								: ((HttpQueryDemandDomain) loadDataDomain).data;
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
					hasMoreData(loadDataList.size());
					setUI();

					if (loadDataList.size() == 0) {
						showTips(R.drawable.tips_error, "没有找到相关数据");
					}
					// After the first successful page, the category list for this person is
					// fetched once; later pages skip it while dataMarketMt is non-null.
					if (dataMarketMt == null) {
						queryMarketMt();
					} else {
						cancelLoading();
					}
				}
				break;
			case 102:
				HttpResultDomain loadMoreDomain = (HttpResultDomain) msg.obj;
				if (HttpResultTool.checkErrors(ct, loadMoreDomain)) {
					// The previous extra page is discarded, and the new one is appended only when
					// it has rows; an empty page tells the list that no more data exists.
					if (loadMoreList != null) loadMoreList.clear();
					try {
						loadMoreList = currentType == BusinessType.Provide ? ((HttpQueryReferDomain) loadMoreDomain).data
								: ((HttpQueryDemandDomain) loadMoreDomain).data;
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
					if (loadMoreList == null || loadMoreList.size() == 0) {
						showToast("没有更多");
						onPullDownUpRefreshComplete(false);
					} else {
						loadDataList.addAll(loadMoreList);
						adapter.notifyDataSetChanged();
					}
				} else {
					// A failed extra page is flagged to the list and its server message is shown.
					loadMoreError(true);
					showToast(loadMoreDomain.message);
				}
				break;
			case DELET_MARKET:
				HttpResultDomain res = (HttpResultDomain) msg.obj;
				if (HttpResultTool.checkErrors(ct, res)) {
					adapter.notifyDataSetChanged();
					showTips(R.drawable.tips_success, res.message);
					// Lowers the user's offer count by the number of ids sent; for example,
					// deleting three checked rows drops it by 3, and the labels pick this up on
					// the next loadNewData.
					HMApp.USER.marketCount-=marketId.size();
					marketId.clear();
				}
				break;
			case QUERY_MARKET_MT_CODE:
				HttpObjectList resMt = (HttpObjectList) msg.obj;
				if (HttpResultTool.checkErrors(ct, resMt)) {
					// Only stored; its non-null value stops queryMarketMt from being called again.
					dataMarketMt = (ArrayList) resMt.data;
				}
				break;
			default:
				checkError(msg);
				break;
			}
		};
	};

	public void setUI() {
		initList();
	}

	public void initList() {
		// A new adapter is built for each first page, and swipe is enabled only when the list
		// belongs to the user's personalId.
		adapter = new Adapter();
		actualListView.setCanSwipe(args_queryPersonalId.equals(HMApp.USER.personalId));
		// Swiping reveals a right-side panel 130dp wide that holds the edit and delete icons.
		actualListView.setRightViewWidth(ViewTool.dip2px(ct,130));
		actualListView.setAdapter(adapter);

	}

	/**
	 * Builds a popup menu from the ProvideDeleteType string array; only position 0 is handled, and
	 * it enters select mode when rows exist.
	 */
	private void headFunction() {

		final String[] types = getResources().getStringArray(
				R.array.ProvideDeleteType);

		List<CustemObject> nameList = new ArrayList<CustemObject>();
		for (int i = 0; i < types.length; i++) {
			CustemObject obj = new CustemObject();
			obj.data = types[i];
			nameList.add(obj);
		}
		CustemSpinerAdapter adapterPopu = new CustemSpinerAdapter(this);

		adapterPopu.refreshData(nameList, 0);
		SpinerPopWindow popWindow = new SpinerPopWindow(this);
		popWindow.setListBaground(getResources().getDrawable(
				R.drawable.dialog_box));
		popWindow.setAdatper(adapterPopu);
		popWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
			@Override
			public void onItemClick(int pos) {
				switch (pos) {
				case 0:
					if (loadDataList!=null&&loadDataList.size() != 0) {
						boxStatus = true;
						adapter.notifyDataSetChanged();
						bt_detel.setVisibility(View.VISIBLE);
					} else {
						showTips(R.drawable.tips_warning, "没有可删除的记录");
					}
					break;
				default:
					break;
				}
			}
		});
		popWindow.showShade(false);
		// The popup is a square one fifth of the screen width on each side, offset from the centre
		// toward the top-right icon.
		popWindow.setWidth(CompatibilityTool.SCREEN_WIDTH / 5);
		popWindow.setHeight(CompatibilityTool.SCREEN_WIDTH / 5);
		popWindow.showAtLocation(iv_title_right, Gravity.CENTER,
				CompatibilityTool.SCREEN_WIDTH / 5, -(CompatibilityTool.SCREEN_HEIGHT / 2 + 60));
	}

	/**
	 * Sends every id collected in marketId in one request; the handler clears them after success.
	 */
	public void deletMarket() {
		showLoading(ct);
		Map<String, String> params = new HashMap<String, String>();
		params.put("marketId", GsonUtil.toJson(marketId));
		Http2Service.doPost(HttpResultDomain.class, HttpServicePath.DELET_MARKET, params,
				handler, DELET_MARKET);
	}

	public void queryMarketMt() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("queryPersonalId", args_queryPersonalId);
		Http2Service.doPost(HttpObjectList.class, HttpServicePath.QUERY_MARKET_MT, params,
				handler, QUERY_MARKET_MT_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 15) {
				RegionList = (List<HttpObject>) intent.getExtras().get("args_list");
				if(RegionList!=null){
					materialTypeList.clear();
					for(HttpObject element:RegionList){
						materialTypeList.add(element.id);
					}	
					if (RegionList.size() > 0) {
						// The label shows the first category's full material name, or the default
						// text when the selection is empty.
						tv_type.setText(RegionList.get(0).getFullNameByType(EnumUtil.ObjectType.Material));
					}else{
						tv_type.setText("分类筛选");
					}
					loadInitData();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && boxStatus) {
			boxStatus = false;
			marketId.clear();
			// Back in select mode unticks all offer rows and consumes the key instead of closing the
			// screen.
			for (Object element : loadDataList) {
				if (element instanceof HttpQueryReferDomain.HttpQueryReferData) ((HttpQueryReferDomain.HttpQueryReferData)element).status = false;
			}
			bt_detel.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Rows come straight from loadDataList; getItem returns the position, not the row object.
	 */
	public class Adapter extends BaseAdapter{
	

		@Override
		public int getCount() {
			return loadDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void removeData() {
			// Walks backward so each removal does not shift rows not yet visited; with rows 1 and
			// 3 of four checked, row 3 goes first, then row 1, and marketId receives their ids in
			// that order.
			for (int i = loadDataList.size() - 1; i > -1; i--) {
				if (loadDataList.get(i) instanceof HttpQueryReferDomain.HttpQueryReferData && ((HttpQueryReferDomain.HttpQueryReferData) loadDataList.get(i)).status) {
					marketId.add(((HttpQueryReferDomain.HttpQueryReferData) loadDataList.get(i)).id);
					loadDataList.remove(i);
				}
			}
		}

		public void removeData(int index) {
			// Used by the swipe delete and casts the row to an offer, so it applies only to offer
			// rows.
			marketId.add(((HttpQueryReferDomain.HttpQueryReferData) loadDataList.get(index)).id);
			loadDataList.remove(index);
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The row layout follows the row's type: item_provide for offers, InquiryViewHolder
			// for demands.
			if (loadDataList.get(position) instanceof HttpQueryReferDomain.HttpQueryReferData) {
				ViewHolder holder = null;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.item_provide,
							null);
					ViewUtils.inject(holder, convertView);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Even positions get a white background and odd ones a light grey, giving striped
				// rows.
				convertView.setBackgroundColor(position % 2 == 0 ? 0xffFFffff
						: 0xffF7F7F7);
				holder.setContent(position);
			} else {
				InquiryViewHolder holder = null;
				if (convertView == null) {
					holder = new InquiryViewHolder(ct);
					convertView = holder.getConvertView();
					ViewUtils.inject(holder, convertView);
					convertView.setTag(holder);
				} else {
					holder = (InquiryViewHolder) convertView.getTag();
				}
				// Demand rows are always drawn with their delete control visible.
				holder.setShowDelete(true);
				holder.setContent(convertView,loadDataList, position);
			}

			return convertView;
		}



		/**
		 * Binds one offer row; data is repointed on every bind, and all listeners are attached
		 * again, so the click handlers use the row currently shown.
		 */
		public class ViewHolder {
			HttpQueryReferDomain.HttpQueryReferData data;
			@ViewInject(R.id.tv_name)
			TextView tv_name;
			@ViewInject(R.id.tv_price)
			TextView tv_price;
			@ViewInject(R.id.tv_summary)
			TextView tv_summary;
			@ViewInject(R.id.box)
			CheckBox box;
			@ViewInject(R.id.iv_editMarket)
			MaterialImageView iv_editMarket;
			@ViewInject(R.id.iv_deleteMarket)
			MaterialImageView iv_deleteMarket;
			@ViewInject(R.id.layout_item)
			RelativeLayout layout_item;

			public void setContent(final int position) {
				data = (HttpQueryReferDomain.HttpQueryReferData) loadDataList.get(position);
				if (data != null) {
					tv_name.setText(data.name);
					tv_summary.setText(data.getSummary());
					tv_price.setText(data.price + "元/"
							+ data.unit);
				
					// The checked state lives on the row object, not the view, so it survives view
					// recycling and is what removeData reads.
					box.setVisibility(boxStatus ? View.VISIBLE : View.GONE);
					box.setChecked(data.status);
					box.setOncheckListener(new CheckBox.OnCheckListener() {
						
						@Override
						public void onCheck(CheckBox view, boolean check) {
							
							data.status = check;
							
						}
					});

					iv_deleteMarket.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Closes the swipe panel, removes the row locally, then sends all ids
							// gathered in marketId.
							actualListView.hiddenRight();
							Adapter.this.removeData(position);
							deletMarket();
						}
					});
					iv_editMarket.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							actualListView.hiddenRight();
							Intent inn = new Intent(ct,
									BusinessPersonAddProvideActivity.class);
							// Editing reuses the add form, passing the offer's name as the title
							// and its id.
							inn.putExtra("args_title", data.name);
							inn.putExtra("args_id", data.id);
							IntentTool.startActivity(ct, inn);
						}
					});
					layout_item.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(ct,
									GoodsDetailActivity.class);
							intent.putExtra("args_id", data.id);
							intent.putExtra("args_name", data.name);
							// Opens the detail screen in market-query mode for this offer.
							intent.putExtra("args_query", EnumUtil.Query.Market);
							IntentTool.startActivity(ct, intent);
						}
					});
				}
			}
		}
	}
}
