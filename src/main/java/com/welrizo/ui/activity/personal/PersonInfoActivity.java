/*
 * Shows one person's profile page. It posts the id from the intent, and when the reply arrives it
 * fills the header, the share and follow bar, the paid consulting prices, the certificate count,
 * the summary and the tags from the shared `data` field. Every network reply returns to the single
 * `handler`, keyed by `msg.what`; each case checks errors, then updates `data` and the views or
 * reloads. When the id belongs to the logged-in user (`isSelf`), taps edit prices and the cover.
 * Otherwise they follow, share, report or start a paid chat or call. `intentData` must set
 * `args_id` and `isSelf` before `initUI` loads, and all click handlers assume `data` is already
 * filled.
 */
package com.welrizo.ui.activity.personal;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.FileUtils;
import com.hm.app.sdk.tool.GsonUtil;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.tool.ViewTool;
import com.hm.app.sdk.view.ActionSheetDialog;
import com.hm.app.sdk.view.ActionSheetDialog.OnSheetItemClickListener;
import com.hm.app.sdk.view.ActionSheetDialog.SheetItemColor;
import com.hm.app.sdk.view.photoview.PreviewDialogActivity;
import com.hm.app.sdk.view.popwindow.AbstractSpinerAdapter.IOnItemSelectListener;
import com.hm.app.sdk.view.popwindow.CustemObject;
import com.hm.app.sdk.view.popwindow.CustemSpinerAdapter;
import com.hm.app.sdk.view.popwindow.SpinerPopWindow;
import com.hm.app.sdk.view5.material.MaterialImageView;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.hm.app.sdk.view5.materialdesign.views.Slider;
import com.hm.app.sdk.view5.materialdesign.widgets.Dialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.android.app.HMImageLoader;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.tool.CompatibilityTool;
import com.welrizo.comm.tool.ShareTool;
import com.welrizo.domain.HttpTagDomain;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.domain.personal.HttpPersonalInfoDomain;
import com.welrizo.domain.queryDetail.HttpCollectionDomain;
import com.welrizo.ui.activity.active.CommentListActivity;
import com.welrizo.ui.activity.active.MyActiveActivity;
import com.welrizo.ui.activity.base.BaseFragmentActivity;
import com.welrizo.ui.activity.personal.attention.HttpResultDomainIdentity;
import com.welrizo.ui.activity.personal.basic.HttpResultDomainLable;
import com.welrizo.ui.activity.personal.business.BusinessPersonProvideActivity;
import com.welrizo.ui.activity.personal.business.BusinessPersonalCertificationActivity;
import com.welrizo.ui.activity.supplier.RenMaiPagerActivity;
import com.welrizo.ui.helper.FileHelper;
import com.welrizo.ui.helper.PayHelper;
import com.welrizo.ui.helper.PayHelper.TYPE;
import com.welrizo.ui.helper.PhotoHelper;
import com.welrizo.ui.widget.BadgeView;
import com.welrizo.ui.widget.MTextView;
import com.welrizo.ui.widget.customlistView.CustomAdapter;
import com.welrizo.ui.widget.customlistView.CustomListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonInfoActivity extends BaseFragmentActivity {
	/**
	 * Id taken from the "args_id" extra. It is sent as queryPersonalId and compared against the
	 * current user's personalId or mobile to decide isSelf.
	 */
	String args_id;
	/**
	 * Read from the "args_key" extra. When true, setUI follows the person automatically, but only
	 * for another user who is not already followed.
	 */
	boolean autoFollow;
	/**
	 * isSelf switches every section between editing and visiting. doUpload is set when the cover
	 * upload is confirmed, so the sheet's dismiss listener does not put the old cover back.
	 */
	boolean isSelf, doUpload;
	/**
	 * Latest profile from the what-100 reply. It stays null until the first successful load, and
	 * onResume uses that null to skip reloading.
	 */
	HttpPersonalInfoDomain.HttpPersonalInfoData data;
	@ViewInject(R.id.iv_title_right)
	MaterialImageView iv_title_right;

	/**
	 * These three badges are shown only when the matching auth field in data equals 3.
	 */
	@ViewInject(R.id.tv_specialist)
	ImageView tv_specialist;
	@ViewInject(R.id.tv_identifion)
	ImageView tv_identifion;
	@ViewInject(R.id.tv_business)
	ImageView tv_business;

	@ViewInject(R.id.iv_follow)
	ImageView iv_follow;
	@ViewInject(R.id.iv_bg)
	ImageView iv_bg;
	@ViewInject(R.id.iv_phone)
	ImageView iv_phone;
	@ViewInject(R.id.iv_chat)
	ImageView iv_chat;
	@ViewInject(R.id.iv_head)
	ImageView iv_head;
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.tv_desc)
	TextView tv_desc;
	@ViewInject(R.id.tv_job)
	TextView tv_job;
	@ViewInject(R.id.tv_type)
	TextView tv_type;
	@ViewInject(R.id.tv_type_label)
	TextView tv_type_label;

	@ViewInject(R.id.tv_address)
	TextView tv_address;
	@ViewInject(R.id.tv_power)
	TextView tv_power;
	@ViewInject(R.id.tv_fans_count)
	TextView tv_fans_count;
	@ViewInject(R.id.tv_fans_label)
	TextView tv_fans_label;
	@ViewInject(R.id.tv_provater)
	TextView tv_provater;
	@ViewInject(R.id.tv_provater_label)
	TextView tv_provater_label;
	@ViewInject(R.id.tv_eauluate)
	TextView tv_eauluate;
	@ViewInject(R.id.tv_active)
	TextView tv_active;
	@ViewInject(R.id.tv_desc1)
	TextView tv_desc1;
	@ViewInject(R.id.tv_desc2)
	TextView tv_desc2;
	@ViewInject(R.id.tv_auth)
	TextView tv_auth;

	@ViewInject(R.id.tv_chart_price)
	TextView tv_chart_price;
	@ViewInject(R.id.tv_chart_price_label)
	TextView tv_chart_price_label;
	@ViewInject(R.id.tv_phone_price)
	TextView tv_phone_price;
	@ViewInject(R.id.tv_phone_price_label)
	TextView tv_phone_price_label;

	@ViewInject(R.id.tv_active_label)
	TextView tv_active_label;
	@ViewInject(R.id.rl_call_chart)
	RelativeLayout rl_call_chart;
	@ViewInject(R.id.rl_call_phone)
	RelativeLayout rl_call_phone;
	@ViewInject(R.id.rl_auth)
	RelativeLayout rl_auth;
	@ViewInject(R.id.layout_provater)
	LinearLayout layout_provater;
	@ViewInject(R.id.layout_eauluate)
	LinearLayout layout_eauluate;
	@ViewInject(R.id.layout_fans)
	LinearLayout layout_fans;
	@ViewInject(R.id.layout_active)
	RelativeLayout layout_active;

	@ViewInject(R.id.layout_call)
	LinearLayout layout_call;
	@ViewInject(R.id.layout_summary)
	LinearLayout layout_summary;
	@ViewInject(R.id.tv_summary)
	TextView tv_summary;
	@ViewInject(R.id.layout_auth)
	LinearLayout layout_auth;
	@ViewInject(R.id.tv_auth_label)
	TextView tv_auth_label;
	@ViewInject(R.id.ll_follow)
	LinearLayout ll_follow;
	@ViewInject(R.id.ll_share)
	LinearLayout ll_share;
	@ViewInject(R.id.layout_share_follow)
	LinearLayout layout_share_follow;

	@ViewInject(R.id.tv_tag_add)
	MaterialTextView tv_tag_add;
	@ViewInject(R.id.lv_tags)
	CustomListView lv_tags;
	@ViewInject(R.id.layout_tag)
	LinearLayout layout_tag;

	@ViewInject(R.id.layout_provater_)
	View layout_provater_;
	@ViewInject(R.id.layout_head)
	View layout_head;
	/**
	 * Count badge for new activity entries. It is shown only on the user's own page and hidden
	 * once the activity entry is tapped.
	 */
	@ViewInject(R.id.bd_lastnew)
	BadgeView bd_lastnew;

	/**
	 * Index of the tag whose label was tapped last. TagAdapter sets it before doCommendTag, so
	 * that the HTTP_COMMAND_TAG reply can find which tag to update. It is -1 until a tag is
	 * tapped.
	 */
	int currentTagPosition = -1;
	/**
	 * These what codes are passed to Http2Service so each reply reaches its own case in the
	 * handler switch. They must not clash with 100, 104, 13, 100000 or the progress codes.
	 */
	final int HTTP_COLLECT = 1000;
	final int HTTP_COMMAND_TAG = 1001;
	final int HTTP_ADD_LABEL = 1002;
	final int HTTP_UPDATE_PRICE = 1003;
	/**
	 * All handling happens in dispatchMessage. Each message first clears the progress indicator,
	 * and the loading view as well except for the progress codes.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			setProgerssDismiss();
			// 105 / 106 are upload progress messages that keep the loading view
			if (msg.what != 105 && msg.what != 106)
				cancelLoading();

			switch (msg.what) {
			// Profile reply. On success it replaces data and rebuilds the whole page through
			// setUI, which re-registers every listener and creates a new tag adapter.
			case 100:
				HttpPersonalInfoDomain personalInfoDomain = (HttpPersonalInfoDomain) msg.obj;
				if (HttpResultTool.checkErrors(ct, personalInfoDomain)) {
					data = personalInfoDomain.data;
					setUI();
				}
				break;
			// Carries a processed image path in obj, either a String or a List whose first entry
			// is used. The path is stored in upPath and then previewed with an upload prompt.
			case 13:
				if (msg.obj == null)
					showToast("\u56fe\u7247\u5904\u7406\u5931\u8d25");
				if (msg.obj instanceof List<?>)
					upPath = ((List<String>) msg.obj).get(0);
				else
					upPath = (String) msg.obj;
				showUpdateCover();
				break;
			// Cover upload reply. On success the taken photo is cleared and upPath becomes
			// data.cover, so later previews and dismissals use the new cover.
			case 104:
				HttpResultDomainIdentity resultDomain = (HttpResultDomainIdentity) msg.obj;
				if (HttpResultTool.checkErrors(ct, resultDomain)) {
					showTips(R.drawable.tips_success, "\u4e0a\u4f20\u6210\u529f");
					FileUtils.destroyTakePhto();
					data.cover = upPath;
				}
				break;
			// Follow toggle reply. A true status means the user now follows this person. The icon
			// switches and the fan count changes locally by one instead of reloading, e.g. 12
			// becomes 13 on follow and 11 on unfollow.
			case HTTP_COLLECT:
				HttpCollectionDomain collectionDomain = (HttpCollectionDomain) msg.obj;
				if (HttpResultTool.checkErrors(ct, collectionDomain)) {
					showToast(collectionDomain.message);
					iv_follow.setImageResource(collectionDomain.data.status ? R.drawable.follow_done : R.drawable.follow);
					if (collectionDomain.data.status)
						data.personalCount++;
					else
						data.personalCount--;

					tv_fans_count.setText(data.personalCount + "");
				}
				break;
			// Tag commend reply. The returned count and status overwrite the tag at
			// currentTagPosition, and notifyDataSetChanged redraws its count and background
			// colour.
			case HTTP_COMMAND_TAG:
				HttpCollectionDomain countDoamin = (HttpCollectionDomain) msg.obj;
				if (HttpResultTool.checkErrors(ct, countDoamin)) {
					showTips(R.drawable.tips_success, countDoamin.message);
					HttpTagDomain tag = data.tags.get(currentTagPosition);
					tag.commend = countDoamin.data.count;
					tag.commended = countDoamin.data.status;
					tagAadapter.notifyDataSetChanged();
				}
				break;
			// New label reply. On the user's own page the tag is also added to HMApp.USER.tags,
			// which is created if null. If the profile had no tags, the whole profile is reloaded;
			// otherwise the tag is appended locally.
			case HTTP_ADD_LABEL:
				HttpResultDomainLable labelDoamin = (HttpResultDomainLable) msg.obj;
				if (HttpResultTool.checkErrors(ct, labelDoamin)) {
					showTips(R.drawable.tips_success, "\u6dfb\u52a0\u6210\u529f");
					if (isSelf) {
						if (HMApp.USER.tags == null)
							HMApp.USER.tags = new ArrayList<HttpTagDomain>();
						HMApp.USER.tags.add(labelDoamin.data);
					}
					if (data.tags == null || data.tags.size() == 0)
						loadInitData();
					else
						saveLableinfo(labelDoamin.data);
				}
				break;
			// Price update reply. The server message is shown before the error check, and the
			// profile is reloaded only on success so the price labels show the stored values.
			case HTTP_UPDATE_PRICE:
				HttpResultDomain priceDomain = (HttpResultDomain) msg.obj;
				showTips(R.drawable.tips_success, priceDomain.message);
				if (HttpResultTool.checkErrors(ct, priceDomain))
					loadInitData();
				break;
			// Result message passed through ShareTool, which receives this handler. Status 0 picks
			// the success icon; any other status picks the warning icon.
			case 100000:
				HttpResultDomain shareDomain = (HttpResultDomain) msg.obj;
				showTips(shareDomain.status == 0 ? R.drawable.tips_success : R.drawable.tips_warning, shareDomain.message);
				break;
			// Any other what code goes to checkError.
			default:
				checkError(msg);
				break;
			}
		}

	};
	String upPath;

	@Override
	public void initView(Bundle savedInstanceState) {
		setSwpieBack();
		setContentView(R.layout.activity_personinfo);
	}

	@Override
	public boolean intentData() {
		Intent intent = getIntent();
		args_id = intent.getStringExtra("args_id");
		autoFollow = intent.getBooleanExtra("args_key", false);
		boolean isOk = args_id != null;
		if (!isOk) {
			showToast("\u53c2\u6570\u4e0d\u5b8c\u6574");
			finish();
		} else if (args_id.equals("root"))
			finish();
		isSelf = HMApp.USER.personalId.equals(args_id) || HMApp.USER.mobile.equals(args_id);
		return isOk;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String args_id_ = intent.getStringExtra("args_id");
		boolean isOk = args_id_ != null;
		if (!isOk) {
			showToast("\u53c2\u6570\u4e0d\u5b8c\u6574");
			finish();
		} else if (args_id_.equals("root"))
			finish();
		else {
			args_id = args_id_;
			isSelf = HMApp.USER.personalId.equals(args_id) || HMApp.USER.mobile.equals(args_id);
			showLoading(ct);
			loadInitData();
		}
	}

	@Override
	public void initUI() {
		super.initUI();
		initTitle("");
		setLoadProgerss(true);
		loadInitData();
	}

	@Override
	protected void initTitle(String title) {
		super.initTitle(title);
		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item list is read from one of two string arrays at click time, so it follows
				// the current isSelf after a reload.
				final String[] types = getResources().getStringArray(isSelf ? R.array.person_info_myself : R.array.person_info_other);
				List<CustemObject> nameList = new ArrayList<>();
				for (int i = 0; i < types.length; i++) {
					CustemObject obj = new CustemObject();
					obj.data = types[i];
					nameList.add(obj);
				}
				CustemSpinerAdapter adapterPopu = new CustemSpinerAdapter(ct);
				adapterPopu.refreshData(nameList, 0);
				final SpinerPopWindow popWindow = new SpinerPopWindow(ct);
				popWindow.setListBaground(getResources().getDrawable(R.drawable.dialog_box));
				popWindow.setAdatper(adapterPopu);
				popWindow.setItemListener(new IOnItemSelectListener() {
					@Override
					public void onItemClick(int pos) {
						// Items are matched by their text first, and the first check strips spaces
						// before comparing. Any item not matched by text falls through to the
						// position switch, where positions 1 and 2 both open
						// PersonSettingActivity.
						String label = types[pos];
						if (label.replace(" ", "").equals("\u53d6\u6d88"))
							return;
						if (label.equals("\u4fee\u6539\u5c01\u9762"))
							PhotoHelper.checkPhoto((Activity) ct,0,0);
						else if (label.equals("\u4e3e \u62a5")){
							Intent in=new Intent(ct,PersonInfoReportActivity.class);
							in.putExtra("args_title", "\u4e3e\u62a5-"+data.personalName);
							in.putExtra("args_id", data.personalId);
							IntentTool.startActivity(ct, in);
						}else
						switch (pos) {
							case 1:
								IntentTool.startActivity(ct, PersonSettingActivity.class);
								break;
							case 2:
								IntentTool.startActivity(ct, PersonSettingActivity.class);
								break;
							default:
								break;
						}
					}
				});
				popWindow.showShade(false);
				// Popup width is a fraction of the screen width. On a 1080 px screen it is 300 px
				// on the user's own page and 216 px otherwise. It drops 50 px upward from the
				// title button.
				popWindow.setWidth((int) (CompatibilityTool.SCREEN_WIDTH / (isSelf ? 3.6 : 5)));
				popWindow.showAsDropDown(iv_title_right, 0, -50);
			}
		};
		iv_title_right.setImageResource(R.drawable.icon_main_list);
		iv_title_right.setOnClickListener(clickListener);
	}

	/**
	 * Each init step reads data, so this method must only run after a successful profile reply.
	 * The automatic follow is posted 1000 ms later through UIHandler.
	 */
	private void setUI() {
		initTitle((isSelf ? "\u6211" : data.personalName) + "\u7684\u8be6\u60c5");
		initHead();
		initShareFollow();
		initCall();
		initAuth();
		initSummary();
		initTags();
		if (autoFollow && !isSelf && !data.noticed) {
			UIHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					doCollection();
				}
			}, 1000);
		}
	}

	/**
	 * A tap on the cover area always previews data.cover. A tap on the head previews the portrait
	 * only when it is non-empty. The default avatar depends on isMan.
	 */
	private void initHead() {
		layout_head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> photoList = new ArrayList<String>();
				photoList.add(data.cover);
				Intent intent = new Intent(ct, PreviewDialogActivity.class);
				intent.putExtra("extra_photos", photoList);
				IntentTool.startActivity(ct, intent);
			}
		});
		iv_head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(data.portrait)) {
					ArrayList<String> photoList = new ArrayList<String>();
					photoList.add(data.portrait);
					Intent intent = new Intent(ct, PreviewDialogActivity.class);
					intent.putExtra("extra_photos", photoList);
					IntentTool.startActivity(ct, intent);
				}
			}
		});
		layout_provater_.setVisibility(data.isSupplier() ? View.VISIBLE : View.GONE);
		HMImageLoader.displayImage(data.portrait, iv_head, data.isMan() ? R.drawable.iv_head_man
				: R.drawable.iv_head_woman);

		HMImageLoader.displayImage(data.cover, iv_bg);
		tv_name.setText(data.personalName);
		tv_desc.setText(data.getPosition());
		// The job text gets a full-width colon prefix unless it equals one fixed string.
		String job = data.getJobDirection();
		if (!job.equals("\u672a\u586b\u5199"))
			job="\uff1a"+job;
		tv_job.setText(job);
		// The type label is hidden only when the type is empty; otherwise its visibility is left
		// as it was.
		String type = data.getType();
		if (TextUtils.isEmpty(type))
			tv_type_label.setVisibility(TextUtils.isEmpty(type) ? View.GONE : View.VISIBLE);
		tv_type.setText(type);

		tv_address.setText("\u5730\u5740\uff1a" + data.coordinate);
		tv_power.setText("\u5f71\u54cd\u529b " + data.power + "    \u5df2\u8d85\u8d8a " + data.supassPowerRate + "% \u7684\u7528\u6237");

		tv_eauluate.setText(data.commentCount + "");
		tv_fans_count.setText(data.personalCount + "");
		// Java evaluates this left to right, so with numeric counts the two are added before the
		// empty string turns the sum into text. For example, 3 and 4 show "7", not "34".
		tv_provater.setText(data.marketCount + data.demandCount + "");
		tv_active.setText(data.blogCount + "");
		String label;
		// The word for self is fixed; for others it is chosen by comparing data.sex with a fixed
		// string. It prefixes three labels and the supply/demand title.
		if (isSelf)
			label = "\u6211";
		else {
			if (data.sex.equals("\u7537"))
				label = "\u4ed6";
			else
				label = "\u5979";
		}
		tv_fans_label.setText(label + "\u7684\u4eba\u8109");
		tv_provater_label.setText(label + "\u7684\u4f9b\u6c42");
		tv_active_label.setText(label + "\u7684\u52a8\u6001");
		tv_business.setVisibility(data.businessAuth == 3 ? View.VISIBLE : View.GONE);
		tv_specialist.setVisibility(data.specialistAuth == 3 ? View.VISIBLE : View.GONE);
		tv_identifion.setVisibility(data.identifionAuth == 3 ? View.VISIBLE : View.GONE);

		// The new-activity badge appears only on the user's own page with a positive count, and
		// that count is copied into HMApp.USER.
		if (isSelf&&data.latestBlogCount>0) {
			HMApp.USER.latestBlogCount=data.latestBlogCount;
			bd_lastnew.setText(data.latestBlogCount+"");
			bd_lastnew.setVisibility(View.VISIBLE);
		}else
			bd_lastnew.setVisibility(View.GONE);
		final String labelText=label;
		// One listener serves four views and picks the target by view id. Each case passes
		// "args_title" and "args_id". The supply/demand case also sets static counts on
		// BusinessPersonProvideActivity before starting it.
		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;
				switch (v.getId()) {
				case R.id.layout_provater:
					intent = new Intent(ct, BusinessPersonProvideActivity.class);
					BusinessPersonProvideActivity.marketCount=data.marketCount;
					BusinessPersonProvideActivity.demandCount=data.demandCount;
					intent.putExtra("args_title",  labelText + "\u7684\u4f9b\u6c42");
					intent.putExtra("args_id", data.personalId);
					break;
				case R.id.layout_eauluate:
					intent = new Intent(ct, CommentListActivity.class);
					intent.putExtra("args_title",  data.personalName + "\u7684\u8bc4\u4ef7");
					intent.putExtra("args_id", data.personalId);
					break;
				case R.id.layout_fans:
					intent = new Intent(ct, RenMaiPagerActivity.class);
					intent.putExtra("args_title", data.personalName + "\u7684\u4eba\u8109");
					intent.putExtra("args_id", data.personalId);
					break;
				case R.id.layout_active:
					intent = new Intent(ct, MyActiveActivity.class);
					intent.putExtra("args_title", data.personalName + "\u7684\u52a8\u6001");
					intent.putExtra("args_id", data.personalId);
					bd_lastnew.setVisibility(View.GONE);
					break;
				}
				// Only the four views registered below use this listener, and each has a matching
				// case, so intent is set here.
				IntentTool.startActivity(ct, intent);
			}
		};
		layout_provater.setOnClickListener(clickListener);
		layout_active.setOnClickListener(clickListener);
		layout_fans.setOnClickListener(clickListener);
		layout_eauluate.setOnClickListener(clickListener);
	}

	private void initShareFollow() {
		// Sharing and following apply only to other people, so the bar is hidden on the user's own
		// page.
		if (isSelf)
			layout_share_follow.setVisibility(View.GONE);
		else {
			layout_share_follow.setVisibility(View.VISIBLE);
			iv_follow.setImageResource(data.noticed ? R.drawable.follow_done : R.drawable.follow);
			ll_share.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					doShare();
				}
			});
			ll_follow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					doCollection();
				}
			});
		}
	}


	private void initServiceScore() {
	}

	/**
	 * Draws five stars for a score. Star i is full when score is at least i. It is empty when
	 * score is 0 or score+1 is at most i. Otherwise it is half. With 3.5, stars 1 to 3 are full, 4
	 * is half and 5 is empty. With 0, all five are empty.
	 */
	private void setStar(LinearLayout layout, double score) {
		layout.removeAllViews();
		for (int i = 1; i < 6; i++) {
			ImageView iv = new ImageView(ct);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = ViewTool.dip2px(ct, 5);
			int resId = R.drawable.icon_star_full;

			if (score < i)
				if (score == 0 || 1 + score <= i)
					resId = R.drawable.icon_star_empty;
				else
					resId = R.drawable.icon_star_half;
			iv.setImageResource(resId);
			layout.addView(iv, lp);
		}
	}

	/**
	 * A negative rate shows the down arrow and one colour. Zero or positive shows the up arrow and
	 * another colour. The text drops the sign, e.g. -2.5 shows "2.5%".
	 */
	private void setStarRate(ImageView iv, TextView tv, double rate) {
		int resId = R.drawable.icon_frofile_arrowup;
		int color = 0xffe96237;
		if (rate < 0) {
			resId = R.drawable.icon_frofile_arrowdown;
			color = 0xff6b9a4a;
		}
		iv.setImageResource(resId);
		tv.setTextColor(color);
		tv.setText(Math.abs(rate) + "%");
	}

	/**
	 * On the user's own page, the two rows open the chat and phone price editors. For others, they
	 * start paid consulting through PayHelper.ensure_call with TYPE.Chat or TYPE.Phone. A price
	 * label is hidden when its price is 0.
	 */
	private void initCall() {
		iv_chat.setImageResource(isSelf ? R.drawable.icon_service_setting_1
				: R.drawable.askfor_1);
		iv_phone.setImageResource(isSelf ? R.drawable.icon_service_setting_2
				: R.drawable.icon_phone_1);
		tv_desc1.setText(isSelf ? "\u8bbe\u7f6e\u4e3a\u5bf9\u65b9\u901a\u8fc7\u6587\u5b57\u56fe\n\u7247\u8fdb\u884c\u54a8\u8be2\u7684\u8d39\u7528" : "\u901a\u8fc7\u6587\u5b57\u56fe\u7247\u4e3a\u4e3b\n\u8981\u5f62\u5f0f\u8fdb\u884c\u54a8\u8be2");
		tv_desc2.setText(isSelf ? "\u8bbe\u7f6e\u4e3a\u5bf9\u65b9\u62e8\u6253\u7535\u8bdd\n\u8fdb\u884c\u54a8\u8be2\u7684\u8d39\u7528" : "\u4ee5\u5411\u5bf9\u65b9\u62e8\u6253\u7535\u8bdd\n\u7684\u65b9\u5f0f\u8fdb\u884c\u54a8\u8be2");
		tv_chart_price_label.setVisibility(data.chatPrice == 0 ? View.GONE : View.VISIBLE);
		tv_phone_price_label.setVisibility(data.phonePrice == 0 ? View.GONE : View.VISIBLE);
		tv_chart_price.setText(data.getChatPrice());
		tv_phone_price.setText(data.getPhonePrice());
		rl_call_chart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSelf)
					showChatDialog();
				else if (!data.online&&data.chatPrice>0){
					TextView textView = new TextView(ct);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					textView.setText(" \u203b \u8be5\u7528\u6237\u4e0d\u5728\u7ebf\uff0c\u6709\u53ef\u80fd\u4e0d\u80fd\u53ca\u65f6\u56de\u590d"+(data.chatPrice>0?"\uff0c\u8bf7\u8c28\u614e\u4f7f\u7528\u4ed8\u8d39\u54a8\u8be2":"")+"\u3002\n\n");
					textView.setTextColor(Color.RED);
					final Dialog dialog=new Dialog(ct, "\u8bf7\u786e\u8ba4", textView);
					dialog.show();
					dialog.setOnAcceptButtonClickListener("\u7ee7\u7eed", new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
							PayHelper helper=PayHelper.getInstance(ct);
							helper.ensure_call(data,TYPE.Chat);
						}
					});
					dialog.setOnCancelButtonClickListener("\u53d6\u6d88", new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
				}
				else {
					PayHelper helper=PayHelper.getInstance(ct);
					helper.ensure_call(data, TYPE.Chat);
				}
			}
		});
		rl_call_phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSelf)
					showPhoneDialog();
				else {
					PayHelper helper=PayHelper.getInstance(ct);
					helper.ensure_call(data, TYPE.Phone);
				}
			}
		});
	}

	/**
	 * The slider is bounded by data.chatControl and starts at the current chat price. A value of 0
	 * hides the title, spec, mark and warning views and shows fixed text instead. Confirm sends
	 * the new chat price with the unchanged phone price, because doUpdatePrice always posts both.
	 */
	private void showChatDialog() {
		View contentView = inflater.inflate(R.layout.include_pay_online_self,
				null);
		final Dialog dialog = new Dialog(ct, "\u5728\u7ebf\u54a8\u8be2\u4ef7\u683c", contentView);
		dialog.show();
		dialog.setOnCancelButtonClickListener("\u53d6\u6d88", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		final Slider slider = (Slider) contentView.findViewById(R.id.slider);
		final TextView tv_title = (TextView) contentView
				.findViewById(R.id.tv_title);
		final TextView tv_spec = (TextView) contentView
				.findViewById(R.id.tv_spec);
		final TextView tv_price = (TextView) contentView
				.findViewById(R.id.tv_price);
		final TextView tv_mark = (TextView) contentView
				.findViewById(R.id.tv_mark);
		final MTextView tv_label = (MTextView) contentView
				.findViewById(R.id.tv_label);

		tv_label.setMText("\u203b\u4eb2\uff0c\u4f60\u5c06\u4ee5\u6536\u8d39\u7684\u65b9\u5f0f\u53d7\u7406\u54a8\u8be2\uff0c\u8bf7\u4fdd\u8bc1\u968f\u65f6\u5728\u7ebf\uff0c\u53ca\u65f6\u8ba4\u771f\u56de\u7b54\u3002\u5426\u5219\uff0c\u4f60\u53ef\u80fd\u6536\u5230\u7528\u6237\u7684\u4e0d\u826f\u8bc4\u4ef7\u6216\u4e3e\u62a5\uff0c\u4f60\u5728\u641c\u6750\u901a\u7684\u5f71\u54cd\u529b\u6307\u6570\u5c06\u88ab\u6263\u51cf\u3002");
		tv_label.setTextColor(0xffff8224);
		slider.setMax(data.chatControl.max);
		slider.setMin(data.chatControl.min);
		slider.setValue(data.chatPrice);
		tv_price.setText(data.chatPrice + "");
		if (data.chatPrice == 0) {
			tv_title.setVisibility(View.GONE);
			tv_spec.setVisibility(View.GONE);
			tv_mark.setVisibility(View.INVISIBLE);
			tv_label.setVisibility(View.INVISIBLE);
			tv_price.setText("\u514d\u8d39\u54a8\u8be2");
		}
		slider.setOnValueChangedListener(new Slider.OnValueChangedListener() {
			@Override
			public void onValueChanged(int value) {
				if (value == 0) {
					tv_title.setVisibility(View.GONE);
					tv_spec.setVisibility(View.GONE);
					tv_mark.setVisibility(View.INVISIBLE);
					tv_label.setVisibility(View.INVISIBLE);
					tv_price.setText("\u514d\u8d39\u54a8\u8be2");
				} else {
					tv_title.setVisibility(View.VISIBLE);
					tv_spec.setVisibility(View.VISIBLE);
					tv_mark.setVisibility(View.VISIBLE);
					tv_label.setVisibility(View.VISIBLE);
					tv_price.setText(String.valueOf(value));
				}
			}
		});
		dialog.setOnAcceptButtonClickListener("\u786e\u5b9a", new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				UpdatePrice price = new UpdatePrice();
				price.chatPrice = slider.getValue();
				price.phonePrice = data.phonePrice;
				doUpdatePrice(price);
			}
		});
	}

	/**
	 * Mirror of showChatDialog for the phone price, bounded by data.phoneControl. Confirm keeps
	 * data.chatPrice and sends the slider value as phonePrice.
	 */
	private void showPhoneDialog() {
		View contentView = inflater.inflate(R.layout.include_pay_online_self,
				null);
		final Dialog dialog = new Dialog(ct, "\u7535\u8bdd\u54a8\u8be2\u4ef7\u683c", contentView);
		dialog.show();
		dialog.setOnCancelButtonClickListener("\u53d6\u6d88", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		final Slider slider = (Slider) contentView.findViewById(R.id.slider);
		final TextView tv_title = (TextView) contentView
				.findViewById(R.id.tv_title);
		final TextView tv_spec = (TextView) contentView
				.findViewById(R.id.tv_spec);
		final TextView tv_price = (TextView) contentView
				.findViewById(R.id.tv_price);
		final TextView tv_mark = (TextView) contentView
				.findViewById(R.id.tv_mark);
		final MTextView tv_label = (MTextView) contentView
				.findViewById(R.id.tv_label);

		tv_label.setMText("\u203b\u4eb2\uff0c\u4f60\u5c06\u4ee5\u6536\u8d39\u7684\u65b9\u5f0f\u53d7\u7406\u54a8\u8be2\uff0c\u8bf7\u4fdd\u8bc1\u968f\u65f6\u5728\u7ebf\uff0c\u53ca\u65f6\u8ba4\u771f\u56de\u7b54\u3002\u5426\u5219\uff0c\u4f60\u53ef\u80fd\u6536\u5230\u7528\u6237\u7684\u4e0d\u826f\u8bc4\u4ef7\u6216\u4e3e\u62a5\uff0c\u4f60\u5728\u641c\u6750\u901a\u7684\u5f71\u54cd\u529b\u6307\u6570\u5c06\u88ab\u6263\u51cf\u3002");
		tv_label.setTextColor(0xffff8224);
		slider.setMax(data.phoneControl.max);
		slider.setMin(data.phoneControl.min);
		slider.setValue(data.phonePrice);
		tv_price.setText(data.phonePrice + "");
		if (data.phonePrice == 0) {
			tv_title.setVisibility(View.GONE);
			tv_spec.setVisibility(View.GONE);
			tv_mark.setVisibility(View.INVISIBLE);
			tv_label.setVisibility(View.INVISIBLE);
			tv_price.setText("\u514d\u8d39\u54a8\u8be2");
		}
		slider.setOnValueChangedListener(new Slider.OnValueChangedListener() {
			@Override
			public void onValueChanged(int value) {
				if (value == 0) {
					tv_title.setVisibility(View.GONE);
					tv_spec.setVisibility(View.GONE);
					tv_mark.setVisibility(View.INVISIBLE);
					tv_label.setVisibility(View.INVISIBLE);
					tv_price.setText("\u514d\u8d39\u54a8\u8be2");
				} else {
					tv_title.setVisibility(View.VISIBLE);
					tv_spec.setVisibility(View.VISIBLE);
					tv_mark.setVisibility(View.VISIBLE);
					tv_label.setVisibility(View.VISIBLE);
					tv_price.setText(String.valueOf(value));
				}
			}
		});
		dialog.setOnAcceptButtonClickListener("\u786e\u5b9a", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				UpdatePrice price = new UpdatePrice();
				price.chatPrice = data.chatPrice;
				price.phonePrice = slider.getValue();
				doUpdatePrice(price);
			}
		});
	}

	/**
	 * Hidden on the user's own page. The row opens the certificate list only when certAuthCount is
	 * above 0; otherwise the count is shown with no click action.
	 */
	private void initAuth() {
		if (isSelf)
			layout_auth.setVisibility(View.GONE);
		else {
			tv_auth_label.setText(data.certAuthCount + "\u4e2a");
			if (data.certAuthCount > 0) {
				rl_auth.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ct,
								BusinessPersonalCertificationActivity.class);
						intent.putExtra("args_title", data.personalName
								+ "\u7684\u8d44\u8d28\u8bc1\u4e66");
						intent.putExtra("args_query_id", data.personalId);
						intent.putExtra("args_type", "2");
						IntentTool.startActivity(ct, intent);
					}
				});
			}
		}
	}

	/**
	 * Builds a fresh adapter over data.tags with 30 px spacing. After the first layout, the list
	 * height is set once from its row count as rows*(30dp+30)+30dp: at density 2 with 3 rows that
	 * is 3*(60+30)+60 = 330 px. New tags are refused once there are 50.
	 */
	private void initTags() {
		lv_tags.removeAllViews();
		lv_tags.setDividerHeight(30);
		lv_tags.setDividerWidth(30);
		tagAadapter = new TagAdapter(data.tags);
		lv_tags.setAdapter(tagAadapter);
		lv_tags.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The listener removes itself, so the height is computed once per initTags
						// call.
						lv_tags.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						lv_tags.getLayoutParams().height = lv_tags.getRow()
								* (ViewTool.dip2px(ct, 30) + 30)
								+ ViewTool.dip2px(ct, 30);
					}
				});
		tv_tag_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (data.tags == null || data.tags.size() < 50)
				showAddLableDialog("\u6dfb\u52a0\u6807\u7b7e");
				else showToast("\u6700\u591a\u53ef\u4ee5\u62e5\u670950\u4e2a\u6807\u7b7e");
			}
		});
	}

	TagAdapter tagAadapter;

	/**
	 * Tag chips bound to a list of HttpTagDomain. A null list is replaced by a new empty one so
	 * getCount works. Otherwise the adapter holds the same list object as data.tags, so appending
	 * through getData also grows data.tags.
	 */
	class TagAdapter extends CustomAdapter {
		List<HttpTagDomain> tags;

		public TagAdapter(List<HttpTagDomain> tags) {
			this.tags = tags == null ? new ArrayList<HttpTagDomain>() : tags;
		}

		public void setData(List<HttpTagDomain> list) {
			this.tags = list;
			notifyDataSetChanged();
		}

		public List<HttpTagDomain> getData() {
			return this.tags;
		}

		@Override
		public int getCount() {
			return tags.size();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled views get their text, count, colour and click listener rebound each time,
			// so a reused view never keeps an earlier tag's state. The count is hidden below 1.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.item_tag_lable, null);
			TextView tv_label = (TextView) convertView
					.findViewById(R.id.tv_label);
			TextView tv_count = (TextView) convertView
					.findViewById(R.id.tv_count);
			final HttpTagDomain tag = tags.get(position);
			tv_label.setText(tag.name);
			tv_count.setText(tag.commend + "");
			tv_count.setVisibility(tag.commend < 1 ? View.GONE : View.VISIBLE);
			tv_count.setBackgroundColor(tag.commended ? 0xff545454 : 0xff54aef5);
			tv_label.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is recorded before the request, because the reply carries only
					// the count and status.
					currentTagPosition = position;
					doCommendTag(tag.id);
				}
			});
			return convertView;
		}
	}

	/**
	 * The counter shows the current length with a "/8" suffix after each edit. tv_left hides the
	 * keyboard, sends the trimmed text through addLable and closes the dialog; tv_right only hides
	 * the keyboard and closes. Tapping the field recolours the underline and clears the hint.
	 */
	public void showAddLableDialog(String title) {
		View layout = LayoutInflater.from(ct)
				.inflate(R.layout.dialog_add_lable, null);
		final android.app.Dialog dialog = new android.app.Dialog(ct,
				R.style.check_photodailog_style);
		TextView titleText = (TextView) layout.findViewById(R.id.tv_title);
		titleText.setText(title);
		final EditText info = (EditText) layout.findViewById(R.id.et_lableInfo);
		final TextView tv_textNumber = (TextView) layout
				.findViewById(R.id.tv_textNumber);
		info.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				tv_textNumber.setText(s.length() + "/8\u4e2a\u5b57");
			}
		});
		final View include_small_line = layout
				.findViewById(R.id.include_small_line);
		dialog.setContentView(layout);

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_left:
					ViewTool.hideSoftInputFromWindow(info);
					addLable(info.getText().toString().trim());
					dialog.dismiss();
					break;
				case R.id.tv_right:
					ViewTool.hideSoftInputFromWindow(info);
					dialog.dismiss();
					break;
				case R.id.et_lableInfo:
					include_small_line.setBackgroundColor(getResources()
							.getColor(R.color.blue1));
					info.setHint("");
					break;
				default:
					break;
				}

			}
		};
		info.setOnClickListener(click);
		layout.findViewById(R.id.tv_left).setOnClickListener(click);
		layout.findViewById(R.id.tv_right).setOnClickListener(click);
	}

	// 把新添加的标签追加到标签列表
	public void saveLableinfo(HttpTagDomain tag) {
		// The list from getData is the adapter's own list, so this appends in place. setData then
		// triggers the redraw.
		List<HttpTagDomain> list = tagAadapter.getData();
		list.add(tag);
		tagAadapter.setData(list);
	}
	/**
	 * The summary section is hidden when personalSummary is empty.
	 */
	private void initSummary() {
		if (TextUtils.isEmpty(data.personalSummary))
			layout_summary.setVisibility(View.GONE);
		else
			tv_summary.setText(data.personalSummary);
	}

	@Override
	protected void loadInitData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("queryPersonalId", args_id);
		Http2Service.doPost(HttpPersonalInfoDomain.class,
				HttpServicePath.QUERY_PERSONAL_INFO, params, handler, 100);
	}

	/**
	 * Fills data.share with the share URL and the type "4" and id params before showing the share
	 * UI. ShareTool receives the handler.
	 */
	private void doShare() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "4");
		params.put("id", data.personalId);
		data.share.share_url = HttpServicePath.SHARE_PERSONAL;
		data.share.share_params = params;
		ShareTool.show(ct, data.share, handler);
	}

	/**
	 * The same request serves both follow and unfollow. The reply's status tells the new state.
	 */
	private void doCollection() {
		showLoading(ct);
		Map<String, String> params = new HashMap<String, String>();
		params.put("noticeId", data.personalId);
		Http2Service.doPost(HttpCollectionDomain.class,
				HttpServicePath.NOTICE, params, handler, HTTP_COLLECT);
	}

	/**
	 * Sends the tag id and the profile owner's id. The reply comes back as HTTP_COMMAND_TAG.
	 */
	private void doCommendTag(String tagId) {
		showLoading(ct);
		Map<String, String> params = new HashMap<String, String>();
		params.put("tagId", tagId);
		params.put("tagPersonalId", data.personalId);
		Http2Service.doPost(HttpCollectionDomain.class,
				HttpServicePath.COMMEND_PERSONAL_TAG, params, handler, HTTP_COMMAND_TAG);
	}

	/**
	 * Shows the local image at once as a preview. If the sheet closes without choosing upload, the
	 * dismiss listener restores data.cover.
	 */
	private void showUpdateCover() {
		HMImageLoader.displayImage("file://" + upPath, iv_bg);
		ActionSheetDialog dialog = new ActionSheetDialog(ct).builder().setTitle("\u662f\u5426\u4e0a\u4f20\u66f4\u65b0\u56fe\u7247\uff1f")
				.addSheetItem("\u7acb\u5373\u4e0a\u4f20", SheetItemColor.Red, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						doUpload = true;
						doCover();
					}
				});
		dialog.show();
		dialog.setOnDismiss(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!doUpload)
					HMImageLoader.displayImage(data.cover, iv_bg);
			}
		});
	}

	/**
	 * Uploads upPath with type "3". Progress arrives as 105/106, which keep the loading view, and
	 * the final reply arrives as 104.
	 */
	private void doCover() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "3");
		Http2Service.uploadImage(HttpResultDomainIdentity.class,
				HttpServicePath.UPDATE_PERSONAL_IMAGE, params, upPath, handler, 104);
	}

	/**
	 * Adds a tag to the viewed person; the reply comes back as HTTP_ADD_LABEL.
	 */
	public void addLable(String info) {
		showLoading(ct);
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", info);
		params.put("tagPersonalId", data.personalId);
		Http2Service.doPost(HttpResultDomainLable.class,
				HttpServicePath.ADD_lABLE, params, handler, HTTP_ADD_LABEL);
	}

	/**
	 * Serialises the two int fields of UpdatePrice through GsonUtil into the single "param" value.
	 * The reply comes back as HTTP_UPDATE_PRICE.
	 */
	private void doUpdatePrice(UpdatePrice price) {
		showLoading(ct);
		Map<String, String> params = new HashMap<String, String>();
		params.put("param", GsonUtil.toJson(price));
		Http2Service.doPost(HttpResultDomain.class,
				HttpServicePath.UP_PERSONAL_INFO, params, handler, HTTP_UPDATE_PRICE);
	}

	/**
	 * Cleared after a photo result, so the next onResume skips one reload while the picked image
	 * is processed. Android calls onActivityResult before onResume.
	 */
	boolean reload = true;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only RESULT_OK with request codes 1001 or 1002 is handled. Both go to
		// FileHelper.doPhoto, which gets the handler.
		if (resultCode == Activity.RESULT_OK)
			switch (requestCode) {
			case 1001:
			case 1002:
				reload = false;
				showLoading(ct);
				FileHelper.doPhoto(requestCode, data, handler);
				break;
			}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Nothing happens before the first profile arrives, since initUI already requested it.
		// After that, each resume reloads unless the flag was cleared, and the flag is then reset.
		if (this.data != null) {
			if (!reload)
				reload = true;
			else
				loadInitData();
		}
	}

	/**
	 * Price payload for doUpdatePrice. The dialogs build it with the no-argument constructor and
	 * set both prices.
	 */
	class UpdatePrice implements Serializable {
		private static final long serialVersionUID = 1L;

		public UpdatePrice(int chatPrice, int phonePrice) {
			this.chatPrice = chatPrice;
			this.phonePrice = phonePrice;
		}
		public UpdatePrice() {
		}

		public int chatPrice;
		public int phonePrice;
	}
}
