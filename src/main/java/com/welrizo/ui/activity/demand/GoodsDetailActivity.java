/*
 * Shows the detail screen for one record of one of three kinds (EnumUtil.Query Refer, Sct or
 * Market), fetched from the server by id. intentData reads the id, name and kind from the
 * launching Intent, and initUI sets the title and calls loadInitData, which posts to the detail
 * URL for that kind. The response comes back through the shared handler with what 100; it stores
 * the result in data and calls setUI, which rebuilds every section from data. Collect, commend and
 * share taps reuse the same kind-based URL choice, and the handler updates icons and counts from
 * their replies. onNewIntent and a completed price purchase both reload the same screen in place,
 * so every section clears and redraws itself.
 */
package com.welrizo.ui.activity.demand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.business.ad.AdTool;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.view.photoview.PreviewDialogActivity;
import com.hm.app.sdk.view5.MaterialRippleLayout;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.tool.ShareTool;
import com.welrizo.comm.uitl.EnumUtil;
import com.welrizo.domain.HttpImageDomain;
import com.welrizo.domain.HttpObject;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.domain.queryDetail.HttpCollectionDomain;
import com.welrizo.domain.queryDetail.HttpQueryDetailDomain;
import com.welrizo.ui.activity.base.BaseFragmentActivity;
import com.welrizo.ui.activity.personal.PersonInfoActivity;
import com.welrizo.ui.adapter.MaterialViewHolder;
import com.welrizo.ui.adapter.PersonalViewHolder;
import com.welrizo.ui.helper.PayHelper;
import com.welrizo.ui.widget.ChartView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GoodsDetailActivity extends BaseFragmentActivity {
	/**
	 * Extra keys for starting this screen. intentData and onNewIntent finish the screen if any of
	 * the three is missing. ARGS_QUERY is read with getSerializableExtra and cast, so it must hold
	 * an EnumUtil.Query.
	 */
	public static final String ARGS_ID = "args_id";
	public static final String ARGS_NAME = "args_name";
	public static final String ARGS_QUERY = "args_query";

	@ViewInject(R.id.iv_collection)
	ImageView iv_collection;
	@ViewInject(R.id.iv_commend)
	ImageView iv_commend;
	@ViewInject(R.id.iv_share)
	ImageView iv_share;
	@ViewInject(R.id.layout_scroll)
	ScrollView layout_scroll;
	@ViewInject(R.id.fl_chart)
	FrameLayout fl_chart;
	@ViewInject(R.id.tv_commend)
	TextView tv_commend;
	@ViewInject(R.id.rl_photo)
	RelativeLayout rl_photo;
	@ViewInject(R.id.rl_slide_view)
	RelativeLayout rl_slide_view;
	@ViewInject(R.id.ll_commend)
	View ll_commend;
	@ViewInject(R.id.layout_summary)
	RelativeLayout layout_summary;
	@ViewInject(R.id.layout_summary_line)
	View layout_summary_line;
	@ViewInject(R.id.tv_quality)
	TextView tv_quality;
	@ViewInject(R.id.ll_chartLayout)
	LinearLayout ll_chartLayout;
	@ViewInject(R.id.rl_quality)
	RelativeLayout rl_quality;
	@ViewInject(R.id.tv_brand)
	TextView tv_brand;
	@ViewInject(R.id.rl_brand)
	RelativeLayout rl_brand;
	@ViewInject(R.id.tv_storage)
	TextView tv_storage;
	@ViewInject(R.id.rl_storage)
	RelativeLayout rl_storage;
	@ViewInject(R.id.tv_location)
	TextView tv_location;
	@ViewInject(R.id.rl_location)
	RelativeLayout rl_location;
	@ViewInject(R.id.tv_date_label)
	TextView tv_date_label;
	@ViewInject(R.id.tv_area_label)
	TextView tv_area_label;
	@ViewInject(R.id.tv_spec_label)
	TextView tv_spec_label;
	@ViewInject(R.id.tv_date)
	TextView tv_date;
	@ViewInject(R.id.rl_date)
	RelativeLayout rl_date;
	@ViewInject(R.id.tv_area)
	TextView tv_area;
	@ViewInject(R.id.rl_area)
	RelativeLayout rl_area;
	@ViewInject(R.id.tv_sameInfo)
	TextView tv_sameInfo;
	@ViewInject(R.id.tv_sameInfoCount)
	TextView tv_sameInfoCount;
	@ViewInject(R.id.rl_personal)
	MaterialRippleLayout rl_personal;
	@ViewInject(R.id.rl_sameInfo)
	RelativeLayout rl_sameInfo;
	@ViewInject(R.id.tv_samePersonalCount)
	TextView tv_samePersonalCount;
	@ViewInject(R.id.rl_samePersonal)
	RelativeLayout rl_samePersonal;
	@ViewInject(R.id.layout_personal)
	LinearLayout layout_personal;
	@ViewInject(R.id.layout_personal_list)
	LinearLayout layout_personal_list;
	@ViewInject(R.id.tv_personal_list)
	MaterialTextView tv_personal_list;
	@ViewInject(R.id.layout_material)
	LinearLayout layout_material;
	@ViewInject(R.id.layout_material_list)
	LinearLayout layout_material_list;
	@ViewInject(R.id.tv_material_list)
	MaterialTextView tv_material_list;

	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.tv_summary)
	TextView tv_summary;
	@ViewInject(R.id.tv_spec)
	TextView tv_spec;
	@ViewInject(R.id.tv_materialType)
	TextView tv_materialType;
	@ViewInject(R.id.tv_personalName)
	TextView tv_personalName;

	/**
	 * Current record id, name and kind. onNewIntent replaces them only after all three new values
	 * pass validation.
	 */
	String args_id;
	String args_name;
	EnumUtil.Query args_query;
	/**
	 * loadInitData shows the load progress only while this is false, and it resets the flag to
	 * false on every call.
	 */
	boolean refresh;

	/**
	 * Request codes sent as Message.what so the handler can tell replies apart. The detail request
	 * uses the literal 100.
	 */
	final int HTTP_COLLECT = 1000;// 收藏
	final int HTTP_COMMAND = 1001;// 点赞

	/**
	 * Null until the first detail reply arrives. The header click listener checks for null, but
	 * the other listeners and render methods assume a loaded record.
	 */
	HttpQueryDetailDomain.HttpQueryDetailData data;

	/**
	 * Every message first dismisses both the progress and the loading indicators, whichever
	 * request it answers.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			setProgerssDismiss();
			cancelLoading();
			switch (msg.what) {
			// 详情
			case 100:
				HttpQueryDetailDomain domain = (HttpQueryDetailDomain) msg.obj;
				// The stored record is replaced only when checkErrors accepts the reply.
				if (HttpResultTool.checkErrors(ct, domain)) {
					data = domain.data;
					// A record without materialType is treated as invalid and closes the screen,
					// because initDetailLayout and several click listeners dereference
					// data.materialType.
					if (data.materialType == null) {
						showTips(R.drawable.tips_error, "无效数据");
						finish();
					} else {
						setUI();
					}
				}
				break;

			case HTTP_COLLECT:// 收藏
				HttpCollectionDomain d1 = (HttpCollectionDomain) msg.obj;
				if (HttpResultTool.checkErrors(ct, d1)) {
					showTips(R.drawable.tips_success, d1.message);
					iv_collection
							.setImageResource((d1.data.status ? R.drawable.icon_collection_done
									: R.drawable.icon_collection_liner));
					// The app-wide collect count follows the server's new state: status true adds
					// one and status false subtracts one. For example, 5 becomes 6 after a
					// successful collect.
					if (d1.data.status) {
						HMApp.USER.collectCount++;
					} else {
						HMApp.USER.collectCount--;
					}
				}
				break;

			case HTTP_COMMAND: // 点赞
				HttpCollectionDomain d2 = (HttpCollectionDomain) msg.obj;
				if (HttpResultTool.checkErrors(ct, d2)) {
					showTips(R.drawable.tips_success, d2.message);
					iv_commend
							.setImageResource((d2.data.status ? R.drawable.icon_agree_liner_done
									: R.drawable.icon_agree_liner));
					// The commend count is replaced by the server's total rather than adjusted
					// locally.
					tv_commend.setText(new StringBuilder().append(
							d2.data.count).toString());
				}
				break;

			case 100000:
				// 分享信息
				HttpResultDomain domain2 = (HttpResultDomain) msg.obj;
				// A status of 0 shows a success tip; any other value shows a warning with the
				// server message.
				showTips((domain2.status == 0 ? R.drawable.tips_success
						: R.drawable.tips_warning), domain2.message);
				break;

			default:
				// Message codes not handled above go to checkError.
				checkError(msg);
				break;
			}
		};
	};

	@Override
	public void initView(Bundle savedInstanceState) {
		setSwpieBack();
		setContentView(R.layout.activity_goodsdetail);
	}

	@Override
	public boolean intentData() {
		Intent intent = getIntent();
		args_id = intent.getStringExtra(ARGS_ID);
		args_name = intent.getStringExtra(ARGS_NAME);
		args_query = (EnumUtil.Query) intent.getSerializableExtra(ARGS_QUERY);

		boolean bool = true;
		if (args_id == null || args_name == null || args_query == null) {
			bool = false;
		}
		if (!bool) {
			showToast("参数不完整");
			finish();
		}
		return bool;
	}

	@Override
	public void initUI() {
		super.initUI();

		// Reset so that header taps are ignored until the detail reply has been stored.
		data = null;
		// The title suffix depends on the kind: Market and Sct get their own suffix, and Refer (or
		// any other kind) keeps the default. For example, name "Steel" with Market gives "Steel
		// 供应信息".
		String type = " 信息价";
		if (args_query == EnumUtil.Query.Market) {
			type = " 供应信息";
		} else if (args_query == EnumUtil.Query.Sct) {
			type = " 市场价";
		}
		initTitle(args_name + type);
		loadInitData();
	}

	private void setUI() {
		String type = " 信息价";
		// The title is rebuilt here because onNewIntent can change args_name and args_query before
		// the reply arrives.
		if (args_query == EnumUtil.Query.Market) {
			type = " 供应信息";
		} else if (args_query == EnumUtil.Query.Sct) {
			type = " 市场价";
		}
		initTitle(args_name + type);
		// Scrolls back to the top because a reload reuses the same, possibly scrolled, screen.
		layout_scroll.scrollTo(0, 0);
		// Every section below reads the current data and clears its own container first, so this
		// sequence can run repeatedly.
		initHead();
		initPhotoLayout();
		initDetailLayout();
		initChartLayout();
		initPersonalLayout();
		initMaterialLayout();
	}

	private void initHead() {
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores taps while no record is loaded.
				if (data != null) {
					switch (v.getId()) {
					case R.id.ll_commend:
						doCommend();
						break;
					case R.id.iv_collection:
						doCollection();
						break;
					case R.id.iv_share:
						doShare();
						break;
					default:
						break;
					}
				}
			}
		};
		iv_share.setOnClickListener(clickListener);
		iv_collection.setOnClickListener(clickListener);
		ll_commend.setOnClickListener(clickListener);
		// Icons and the count show the state in the detail reply. Later toggles change them
		// through the handler's collect and commend cases.
		iv_collection
				.setImageResource((data.collect ? R.drawable.icon_collection_done
						: R.drawable.icon_collection_liner));
		iv_commend
				.setImageResource((data.commend ? R.drawable.icon_agree_liner_done
						: R.drawable.icon_agree_liner));
		tv_commend.setText(new StringBuilder().append(data.commendCount)
				.toString());
	}

	// 图片轮播
	private void initPhotoLayout() {
		// The carousel is hidden when the record has no images.
		if (data.images == null || data.images.size() <= 0) {
			rl_photo.setVisibility(View.GONE);
		} else {
			rl_photo.setVisibility(View.VISIBLE);
			// 详情展示widget
			if (data.images != null && data.images.size() > 0) {
				// Cleared before initAdView fills it, because setUI runs again on the same screen
				// after each reload.
				rl_slide_view.removeAllViews();// 必须执行
				// 广告
				final ArrayList<String> urlList = new ArrayList<String>();
				for (HttpImageDomain d : data.images) {
					// Only the large image URLs are used. A tap opens the preview with the whole
					// list and the tapped position.
					urlList.add(d.bigUrl);
				}
				AdTool adTool = new AdTool(ct, ImageView.ScaleType.CENTER_CROP, urlList,
						new AdTool.AdOnClickCallBack() {
							@Override
							public void setOnAdClickListener(int pos) {
								Intent intent = new Intent(ct,
										PreviewDialogActivity.class);
								intent.putExtra("extra_photos", urlList);
								intent.putExtra("extra_nowCurrent", pos);
								IntentTool.startActivity(ct, intent);
							}
						});
				adTool.initAdView(rl_slide_view);
			}
		}
	}

	private void initDetailLayout() {
		tv_name.setText(data.name);

		if (TextUtils.isEmpty(data.getSummary())) {
			layout_summary.setVisibility(View.GONE);
			layout_summary_line.setVisibility(View.GONE);
		} else {
			tv_summary.setText(data.getSummary());
			layout_summary.setVisibility(View.VISIBLE);
			layout_summary_line.setVisibility(View.VISIBLE);
		}

		// The area row appears only for Refer. Area names are joined with spaces and trimmed, so
		// ["A","B"] shows "A B", and a null or empty list shows "全部".
		if (args_query == EnumUtil.Query.Refer) {
			rl_area.setVisibility(View.VISIBLE);
			String area = "全部";
			if (data.area != null && data.area.size() > 0) {
				area = "";
				for (HttpObject obj : data.area) {
					area += obj.name + " ";
				}
			}
			area = area.trim();
			tv_area.setText(area);
		} else {
			rl_area.setVisibility(View.GONE);
		}

		// The price is shown as "price元/unit" when the record is already read or the kind is not
		// Refer. An unread Refer record shows "查看价格" instead, and tapping it starts a purchase.
		if (data.readed || args_query != EnumUtil.Query.Refer) {
			String str = new StringBuilder().append(data.price).append("元/")
					.append(data.unit).toString();
			tv_spec.setText(str);
		} else {
			if (args_query == EnumUtil.Query.Refer) {
				tv_spec.setText("查看价格");
				tv_spec.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The check matters because this listener stays attached after a reload.
						// Once the record comes back as read, taps do nothing.
						if (!data.readed) {// 未读
							// The purchase title uses the first area's full name, or "全部" when
							// there is no area.
							String areaName = (data.area != null && data.area.size() > 0)
									? data.area.get(0).getFullNameByType(EnumUtil.ObjectType.Area)
									: "全部";
							String title = String.format("%s %s_%s的信息价", areaName, data.name, data.summary);
							PayHelper.getInstance(ct).buyQefer(title,data.id,new PayHelper.BuyQeferCallBack() {
								@Override
								public void call(String result) {
									// After the purchase callback, the record is reloaded. The new
									// reply goes through setUI, which shows the price if the
									// record is now read.
									loadInitData();
								}
							});
						}
					}
				});
			}
		}

		tv_location.setText(data.location);
		// materialType is non-null here, because the handler finishes the screen otherwise.
		tv_materialType.setText(data.materialType
				.getFullNameByType(EnumUtil.ObjectType.Material));

		// The supplier row is hidden when there is no supplier. Its click listener below reads
		// data.personal.personalId.
		if (data.personal == null) {
			rl_personal.setVisibility(View.GONE);
		} else {
			rl_personal.setVisibility(View.VISIBLE);
			tv_personalName.setText(data.personal.personalName);
		}

		// Each optional field hides its row when it is null or empty.
		if (TextUtils.isEmpty(data.quality)) {
			rl_quality.setVisibility(View.GONE);
		} else {
			rl_quality.setVisibility(View.VISIBLE);
			tv_quality.setText(data.quality);
		}

		if (TextUtils.isEmpty(data.brand)) {
			rl_brand.setVisibility(View.GONE);
		} else {
			rl_brand.setVisibility(View.VISIBLE);
			tv_brand.setText(data.brand);
		}

		if (TextUtils.isEmpty(data.storage)) {
			rl_storage.setVisibility(View.GONE);
		} else {
			rl_storage.setVisibility(View.VISIBLE);
			tv_storage.setText(data.storage);
		}

		if (TextUtils.isEmpty(data.location)) {
			rl_location.setVisibility(View.GONE);
		} else {
			rl_location.setVisibility(View.VISIBLE);
			tv_location.setText(data.location);
		}

		// Labels depend on the kind. Refer shows year/month as the period and the same-kind market
		// count. Sct and the rest show year/month/day, with the same-kind Refer or Demand count
		// respectively.
		if (args_query == EnumUtil.Query.Refer) {
			tv_date_label.setText("期数");
			tv_date.setText(String.format("%s/%s", data.year, data.month));
			tv_area_label.setText("报价地区");
			tv_spec_label.setText("信息价");
			tv_sameInfo.setText("同类市场价条数");
			tv_sameInfoCount.setText(data.sameMarketCount);
		} else if (args_query == EnumUtil.Query.Sct) {
			tv_date_label.setText("报价时间");
			tv_date.setText(String.format("%s/%s/%s", data.year, data.month,
					data.day));
			tv_area_label.setText("供应地区");
			tv_spec_label.setText("市场价");
			tv_sameInfo.setText("同类信息价条数");
			tv_sameInfoCount.setText(data.sameReferCount);
		} else {
			tv_date_label.setText("报价时间");
			tv_date.setText(String.format("%s/%s/%s", data.year, data.month,
					data.day));
			tv_area_label.setText("供应地区");
			tv_spec_label.setText("市场价");
			tv_sameInfo.setText("同类求购信息条数");
			tv_sameInfoCount.setText(data.sameDemandCount);
		}
		tv_samePersonalCount.setText(data.samePersonalCount);

		// 供应商详情
		rl_personal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ct, PersonInfoActivity.class);
				intent.putExtra("args_id", data.personal.personalId);
				IntentTool.startActivity(ct, intent);
			}
		});

		// 同类信息
		rl_sameInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Area is serialized by HttpObject.toArray. The material type is sent as a
				// one-element quoted array string, so id 12 becomes ["12"].
				String args_area = HttpObject.toArray(data.area);
				String args_materialType = "[\"" + data.materialType.id + "\"]";
				// Market opens ReleaseBuyListActivity; the other kinds open MaterialListActivity.
				Intent intent = new Intent(ct,
						(args_query == EnumUtil.Query.Market ? ReleaseBuyListActivity.class
								: MaterialListActivity.class));
				String title = "同类市场价";
				if (args_query == EnumUtil.Query.Sct) {
					title = "同类信息价";
				} else if (args_query == EnumUtil.Query.Market) {
					title = "同类求购信息";
				}
				intent.putExtra("args_title", title);
				// The area extra is added only when the serialized area is non-empty.
				if (!TextUtils.isEmpty(args_area)) {
					intent.putExtra("args_area", args_area);
				}
				intent.putExtra("args_materialType",
						args_materialType);
				// Maps the current kind to the kind that list shows: Refer opens Market, Market
				// opens Inquiry, and Sct opens Refer.
				EnumUtil.Query type = EnumUtil.Query.Refer;
				if (args_query == EnumUtil.Query.Refer) {
					type = EnumUtil.Query.Market;
				} else if (args_query == EnumUtil.Query.Market) {
					type = EnumUtil.Query.Inquiry;
				}
				intent.putExtra(ARGS_QUERY, type);
				IntentTool.startActivity((Activity) ct, intent);
			}
		});

		// 同类原材料供应商
		rl_samePersonal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String args_area = HttpObject.toArray(data.area);
				String args_materialType = "[\"" + data.materialType.id + "\"]";
				Intent intent = new Intent(ct, SupplierListActivity.class);
				intent.putExtra("args_title", "同类材料供应商");
				intent.putExtra("args_materialType",args_materialType);
				if (!TextUtils.isEmpty(args_area)) {
					intent.putExtra("args_area", args_area);
				}
				IntentTool.startActivity((Activity) ct, intent);
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String args_id = intent.getStringExtra(ARGS_ID);
		String args_name = intent.getStringExtra(ARGS_NAME);
		EnumUtil.Query args_query = (EnumUtil.Query) intent
				.getSerializableExtra(ARGS_QUERY);

		boolean bool = true;
		if (args_id == null || args_name == null || args_query == null) {
			bool = false;
		}
		if (!bool) {
			showToast("参数不完整");
			finish();
		} else {
			this.args_id = args_id;
			this.args_name = args_name;
			this.args_query = args_query;
			showLoading(ct);
			loadInitData();
		}
	}

	// 绘制图表
	private void initChartLayout() {
		// The chart is hidden for Market records and when there is no tendency data.
		if (args_query == EnumUtil.Query.Market || data.tendency == null
				|| data.tendency.size() == 0) {
			ll_chartLayout.setVisibility(View.GONE);
		} else {
			ll_chartLayout.setVisibility(View.VISIBLE);

			// Cleared so that repeated renders do not stack several charts.
			fl_chart.removeAllViews(); // 必须删除所有的子view

			ChartView chartView = new ChartView(ct, data.tendency);
			fl_chart.addView(chartView);
			chartView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A chart tap opens ChartActivity with the full tendency list, passed as a
					// Serializable extra, along with the id and kind.
					Intent intent = new Intent(ct, ChartActivity.class);
					intent.putExtra("args_title", args_name
							+ "-价格走势图");
					intent.putExtra("args_id", args_id);
					intent.putExtra("args_list",
							(Serializable) data.tendency);
					intent.putExtra("args_query", args_query);
					IntentTool.startActivity(ct, intent);
				}
			});
		}
	}

	// 绘制供应商列表
	private void initPersonalLayout() {
		// The recommended-supplier section is hidden when the list is null or empty.
		if (data.recommendPersonal == null
				|| data.recommendPersonal.size() == 0) {
			layout_personal.setVisibility(View.GONE);
		} else {
			layout_personal.setVisibility(View.VISIBLE);

			layout_personal_list.removeAllViews();
			// One row is inflated per entry. Each holder receives the whole list and its index.
			for (int i = 0; i < data.recommendPersonal.size(); i++) {
				View convertView = inflater.inflate(
						R.layout.item_demand_main_supplier, null);
				PersonalViewHolder holder = new PersonalViewHolder(ct);
				ViewUtils.inject(holder, convertView);
				holder.setContent(convertView, data.recommendPersonal, i);
				layout_personal_list.addView(convertView);
			}

			// 查看更多供应商列表
			tv_personal_list.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the full supplier list filtered by the same area and material type as
					// the same-kind links above.
					String args_area = HttpObject.toArray(data.area);
					String args_materialType = "[\""+data.materialType.id+"\"]";
					Intent intent = new Intent(ct, SupplierListActivity.class);
					intent.putExtra("args_title", "推荐供应商");
					if (!TextUtils.isEmpty(args_area)) {
						intent.putExtra("args_area", args_area);
					}
					intent.putExtra("args_materialType", args_materialType);
					IntentTool.startActivity((Activity) ct, intent);
				}
			});
		}
	}

	// 绘制推荐材料的列表
	private void initMaterialLayout() {
		// The recommended-material section is hidden when the list is null or empty.
		if (data.recommendMaterial == null
				|| data.recommendMaterial.size() == 0) {
			layout_material.setVisibility(View.GONE);
		} else {
			layout_material.setVisibility(View.VISIBLE);

			layout_material_list.removeAllViews();
			for (int i = 0; i < data.recommendMaterial.size(); i++) {
				View convertView = inflater.inflate(
						R.layout.item_demand_main, null);
				// Material rows are given the current kind, and the "more" link forwards it as
				// args_query.
				MaterialViewHolder holder = new MaterialViewHolder(ct,
						args_query);
				ViewUtils.inject(holder, convertView);
				holder.setContent(convertView, data.recommendMaterial, i);
				layout_material_list.addView(convertView);
			}

			// 查看更多列表
			tv_material_list.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String args_area = HttpObject.toArray(data.area);
					String args_materialType = "[\""+data.materialType.id+"\"]";
					Intent intent = new Intent(ct, MaterialListActivity.class);
					intent.putExtra("args_title", "相关材料");
					if (!TextUtils.isEmpty(args_area)) {
						intent.putExtra("args_area", args_area);
					}
					intent.putExtra("args_materialType",args_materialType);
					intent.putExtra("args_query",args_query);
					IntentTool.startActivity((Activity) ct, intent);
				}
			});
		}
	}

	@Override
	protected void loadInitData() {
		if (!refresh) {
			setLoadProgerss(true);
		}
		refresh = false;
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(args_id));

		String url = HttpServicePath.QUERY_REFER_DETAIL;
		if (args_query == EnumUtil.Query.Sct) {
			url = HttpServicePath.QUERY_SCT_DETAIL;
		} else if (args_query == EnumUtil.Query.Market) {
			url = HttpServicePath.QUERY_MARKET_DETAIL;
		}

		Http2Service.doPost(HttpQueryDetailDomain.class, url, params, handler,
				100);
	}

	// 分享
	private void doShare() {
		Map<String, String> params = new HashMap<String, String>();
		// Market records are identified by marketId; the other kinds use priceId.
		params.put((args_query == EnumUtil.Query.Market?"marketId":"priceId"), String.valueOf(args_id));
		params.put("type", "4");
		
		String url = HttpServicePath.SHARE_REFER_PRICE;
		if (args_query == EnumUtil.Query.Sct) {
			url = HttpServicePath.SHARE_SCT_PRICE;
		} else if (args_query == EnumUtil.Query.Market) {
			url = HttpServicePath.SHARE_MARKET;
		}

		// The URL and params are stored on the record's share data before it is handed to
		// ShareTool together with the handler.
		data.share.share_url = url;
		data.share.share_params = params;
		ShareTool.show(ct, data.share, handler);
	}

	// 收藏点击事件
	private void doCollection() {
		// Shows loading, which the handler dismisses when the HTTP_COLLECT reply arrives. The
		// reply's status drives the icon and the app-wide count.
		showLoading(ct);
		Map<String, String> params = new HashMap<String, String>();
		params.put((args_query == EnumUtil.Query.Market?"marketId":"priceId"), String.valueOf(args_id));
		
		String url = HttpServicePath.COLLECT_REFER_PRICE;
		if (args_query == EnumUtil.Query.Sct) {
			url = HttpServicePath.COLLECT_SCT_PRICE;
		} else if (args_query == EnumUtil.Query.Market) {
			url = HttpServicePath.COLLECT_MARKET;
		}

		Http2Service.doPost(HttpCollectionDomain.class, url, params, handler,
				HTTP_COLLECT);
	}

	// 点赞
	private void doCommend() {
		// Same request pattern as doCollection, but with the commend URLs. The HTTP_COMMAND reply
		// sets the icon and the displayed count.
		showLoading(ct);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put((args_query == EnumUtil.Query.Market?"marketId":"priceId"), String.valueOf(args_id));
		
		String url = HttpServicePath.COMMEND_REFER_PRICE;
		if (args_query == EnumUtil.Query.Sct) {
			url = HttpServicePath.COMMEND_SCT_PRICE;
		} else if (args_query == EnumUtil.Query.Market) {
			url = HttpServicePath.COMMEND_MARKET;
		}

		Http2Service.doPost(HttpCollectionDomain.class, url, params, handler,
				HTTP_COMMAND);
	}
}
