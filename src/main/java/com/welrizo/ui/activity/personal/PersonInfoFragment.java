/*
 * Shows the signed-in user's profile header, counters and menu rows, all read from the shared
 * HMApp.USER object, and keeps that object current from the server. setUI fills the header, then
 * the counters, then wires every menu row to the single click listener. Each onResume, when a user
 * is present, posts two requests whose replies reach the handler under codes 100 and 103. The
 * handler copies the returned fields into HMApp.USER and redraws the counters or the header. The
 * portrait field remembers the last image URL shown, so the header reloads the image only when
 * that URL changes.
 */
package com.welrizo.ui.activity.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.qr.CaptureActivity;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.view.ActionSheetDialog;
import com.hm.app.sdk.view.photoview.PreviewDialogActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.android.app.HMImageLoader;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.tool.ShareTool;
import com.welrizo.domain.HttpShareDomain;
import com.welrizo.domain.login.HttpUserDomain;
import com.welrizo.ui.activity.active.MyActiveActivity;
import com.welrizo.ui.activity.base.BaseFragment;
import com.welrizo.ui.activity.base.WebActivity;
import com.welrizo.ui.activity.demand.MaterialListActivity;
import com.welrizo.ui.activity.inquiry.InquiryAddActivity;
import com.welrizo.ui.activity.personal.business.BusinessPersonProvideActivity;
import com.welrizo.ui.activity.personal.payservice.MyPayActivity;
import com.welrizo.ui.activity.personal.seting.SettingActivity;
import com.welrizo.ui.helper.DialogHelper;
import com.welrizo.ui.widget.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PersonInfoFragment extends BaseFragment{
	@ViewInject(R.id.iv_head)
	ImageView iv_head;

	@ViewInject(R.id.tv_specialist)
	ImageView tv_specialist;
	@ViewInject(R.id.tv_business)
	ImageView tv_business;

	@ViewInject(R.id.tv_identifion)
	ImageView tv_identifion;

	@ViewInject(R.id.tv_name)
	TextView tv_name;

	@ViewInject(R.id.tv_desc)
	TextView tv_desc;
	
	@ViewInject(R.id.layout_scroll)
	public ScrollView layout_scroll;
	
	@ViewInject(R.id.layout_person)
	View layout_person;

	@ViewInject(R.id.layout_invite)
	View layout_invite;

	@ViewInject(R.id.layout_scan)
	View layout_scan;

	@ViewInject(R.id.layout_qr)
	View layout_qr;

	@ViewInject(R.id.layout_servies)
	View layout_servies;
	
	@ViewInject(R.id.layout_query)
	View layout_query;

	@ViewInject(R.id.layout_help)
	View layout_help;

	@ViewInject(R.id.layout_setting)
	View layout_setting;

	@ViewInject(R.id.ll_collection)
	LinearLayout ll_collection;

	@ViewInject(R.id.ll_privod)
	LinearLayout ll_privod;
	
	@ViewInject(R.id.ll_active)
	RelativeLayout ll_active;
	
	@ViewInject(R.id.tv_eauluate)
	TextView tv_eauluate;

	@ViewInject(R.id.tv_provater)
	TextView tv_provater;

	@ViewInject(R.id.tv_active)
	TextView tv_active;
	
	@ViewInject(R.id.bd_lastnew)
	BadgeView bd_lastnew;

	@ViewInject(R.id.rl_personinfo)
	RelativeLayout rl_personinfo;
	
	@ViewInject(R.id.tv_person_complete)
	TextView tv_person_complete;
	
	/**
	 * Request code for the QR scanner started with startActivityForResult, so the returned result
	 * can be matched to the scan.
	 */
	public static final int QR_requestCode = 203;

	private String upPath;
	
	@Override
	protected View initView(LayoutInflater inflater) {
		View layout = inflater.inflate(R.layout.frg_personinfo, null);
		return layout;
	}

	@Override
	protected void setUI() {
		// Header first, then counters, then listeners, so every row shows the cached user data
		// before it can be tapped.
		initHead();
		initMessage();
		initBody();
	}
	@Override 
	public void onResume() {
		super.onResume();
		// Both refreshes are skipped when no user is signed in, so the screen keeps whatever it
		// last showed.
		if(HMApp.USER!=null){
			// Counts request with no parameters, the same call as loadInitData; the reply is
			// handled under code 100.
			Http2Service.doPost(HttpUserDomain.class, HttpServicePath.QUERY_PERSONAL_COUNT, new HashMap<String, String>(), handler, 100);
			Map<String, String> params = new HashMap<String, String>();
			params.put("queryPersonalId", HMApp.USER.personalId);
			// Fetches the user's own basic profile; case 103 in the handler stores it and redraws
			// the header.
			Http2Service.doPost(HttpUserDomain.class, HttpServicePath.QUERY_SIMPLE_PERSONAL_INFO, params, handler, 103);
		}
	}
	/**
	 * Last portrait URL loaded into iv_head; it starts null, so the first non-null portrait is
	 * always loaded.
	 */
	String portrait;
	/**初始化头像*/
	private void initHead(){
		if(HMApp.USER!=null){
			if(HMApp.USER.portrait!=null && !HMApp.USER.portrait.equals(portrait)){
				portrait=HMApp.USER.portrait;
				// The placeholder drawable is chosen by the user's sex and shows until the image
				// loads or if it fails.
				HMImageLoader.displayImage(portrait, iv_head, HMApp.USER.isMan()?R.drawable.iv_head_man:R.drawable.iv_head_woman);
			}
			tv_name.setText(HMApp.USER.personalName);
			tv_desc.setText(HMApp.USER.getPosition());
			// A tap on the avatar goes to the shared listener, which opens a full-size preview of
			// the portrait.
			iv_head.setOnClickListener(click);
			
			rl_personinfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ct,PersonInfoActivity.class);
					intent.putExtra("args_id", HMApp.USER.personalId);
					IntentTool.startActivity((Context) ct,intent);
				}
			});
			
			// Each badge shows only when its auth status is exactly 3; any other value hides it.
			tv_business.setVisibility(HMApp.USER.businessAuth==3?View.VISIBLE:View.GONE);
			tv_specialist.setVisibility(HMApp.USER.specialistAuth==3?View.VISIBLE:View.GONE);
			tv_identifion.setVisibility(HMApp.USER.identifionAuth==3?View.VISIBLE:View.GONE);
		}
	}
	/**
	 * Redraws the header from the cached user at once; the counters redraw later, when the code
	 * 100 reply arrives.
	 */
	public void refresh(){
		initHead();
		loadInitData();
	}
	@Override
	protected void loadInitData() {
		Http2Service.doPost(HttpUserDomain.class, HttpServicePath.QUERY_PERSONAL_COUNT, new HashMap<String, String>(), handler, 100);
	}
	private void initMessage(){
		if(HMApp.USER!=null){
			// Numbers go through StringBuilder so setText gets text; a plain int would be read as
			// a string resource id.
			tv_eauluate.setText(new StringBuilder().append(HMApp.USER.collectCount).toString());
			// Supply and demand are shown as one sum; for example marketCount 3 and demandCount 4
			// show "7".
			tv_provater.setText(new StringBuilder().append(HMApp.USER.marketCount + HMApp.USER.demandCount).toString());
			tv_active.setText(new StringBuilder().append(HMApp.USER.blogCount).toString());
			// The new-posts badge appears only for a positive count; zero or a negative count
			// hides it.
			if(HMApp.USER.latestBlogCount > 0){
				bd_lastnew.setText(new StringBuilder().append(HMApp.USER.latestBlogCount).toString());
				bd_lastnew.setVisibility(View.VISIBLE);
			}else {
				bd_lastnew.setVisibility(View.GONE);
			}
			// Completion text is empty at exactly 100; otherwise, for example, 80 formats as the
			// label followed by "80%". The percent sign is passed as a %s argument, so it needs no
			// escaping in the format.
			tv_person_complete.setText(HMApp.USER.personalRate==100?"":String.format("完整度 %d%s", HMApp.USER.personalRate,"%"));
		}
	}
	private void initBody(){
		layout_person.setOnClickListener(click);
		layout_invite.setOnClickListener(click);
		layout_scan.setOnClickListener(click);
		layout_qr.setOnClickListener(click);
		layout_servies.setOnClickListener(click);
		layout_query.setOnClickListener(click);
		layout_help.setOnClickListener(click);
		layout_setting.setOnClickListener(click);
		ll_collection.setOnClickListener(click);
		ll_privod.setOnClickListener(click);
		ll_active.setOnClickListener(click);
	}
	/**
	 * One listener serves every row and the avatar, choosing the action by view id; an unmatched
	 * id does nothing.
	 */
	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_head: {
				// 放大头像
				ArrayList<String> photoList = new ArrayList<String>();
				// The preview receives a one-element list that holds only the current portrait
				// URL.
				photoList.add(HMApp.USER.portrait);
				Intent intent = new Intent(ct,PreviewDialogActivity.class);
				intent.putExtra("extra_photos", photoList);
				IntentTool.startActivity((Context) ct,intent);
			}break;
			// 查询
			case R.id.layout_query:{
				IntentTool.startActivity((Context) ct,InquiryAddActivity.class);
			}break;
			// 帮助
			case R.id.layout_help:{
				Intent intent = new Intent(ct,WebActivity.class);
				intent.putExtra("args_title", "功能引导");
				intent.putExtra("args_url", "http://help.example:9093/helper/helper.html");
				IntentTool.startActivity((Context) ct,intent);
			}break;
			//配置
			case R.id.layout_setting:{
				IntentTool.startActivity(getActivity(),SettingActivity.class);
			}break;
			//我的收藏
			case R.id.ll_collection:{
				Intent intentC = new Intent(ct, MaterialListActivity.class);
				intentC.putExtra("args_title", "我的收藏");
				intentC.putExtra("args_url",HttpServicePath.QUERY_REFERPRICE_COLLECT);
				IntentTool.startActivity(getActivity(), intentC);
			}break;
			//个人资料
			case R.id.layout_person:{
				IntentTool.startActivity(getActivity(),PersonSettingActivity.class);
			}break;
			case R.id.ll_privod : {
				Intent inProvide = new Intent(ct, BusinessPersonProvideActivity.class);
				// The counts are handed over through static fields on the target activity, set
				// before it starts.
				BusinessPersonProvideActivity.marketCount = HMApp.USER.marketCount;
				BusinessPersonProvideActivity.demandCount = HMApp.USER.demandCount;
				inProvide.putExtra("args_title", "我的供求");
				inProvide.putExtra("args_id", HMApp.USER.personalId);
				IntentTool.startActivity((Context) ct, inProvide);
			}break;
			//我的动态
			case R.id.ll_active :{
				IntentTool.startActivity(getActivity(),MyActiveActivity.class);
			}break;
			//邀请
			case R.id.layout_invite:{
				inviteFriends();
			}break;
			//扫一扫
			case R.id.layout_scan:{
				// ct is cast to Activity so the scan result comes back to the host activity under
				// QR_requestCode.
				IntentTool.startActivityForResult((Activity) ct, CaptureActivity.class,QR_requestCode);
			}break;
			//二维码
			case R.id.layout_qr:{
				DialogHelper.showQRDialog(ct);
			}break;
			//支付
			case R.id.layout_servies:{
				IntentTool.startActivity(getActivity(),MyPayActivity.class);
			}break;
			default:
				;
			}
		}
	};
	
	/** 邀请好友 */
	private void inviteFriends() {
		// The action sheet offers two items: the first opens the SMS composer, the second opens
		// the social share.
		new ActionSheetDialog(ct).builder()
				.addSheetItem("短信邀请", ActionSheetDialog.SheetItemColor.Red,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// The SMS intent is started from a new thread; any exception is
								// printed and an error tip is shown.
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											Intent intent = new Intent(
													"android.intent.action.VIEW");
											intent.putExtra(
													"sms_body",
													getResources()
															.getString(
																	R.string.SMS_info));
											// This MIME type asks for the SMS composer, which is
											// pre-filled with the sms_body text.
											intent.setType("vnd.android-dir/mms-sms");
											getActivity().startActivity(intent);
										} catch (Exception e) {
											e.printStackTrace();
											showTips(R.drawable.tips_error,
													"当前设备不支持此功能");
										}
									}
								}).start();
							}
						})
				.addSheetItem("社交邀请", ActionSheetDialog.SheetItemColor.Red,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								doShare();
							}
						}).show();
	}
	/** 实现第三方的社交分享 */
	@SuppressWarnings("static-access")
	private void doShare() {
		HttpShareDomain share = new HttpShareDomain();
		share.img = "http://203.0.113.10:9093/logo.png";
		share.title = "搜材通";
		String name;
		// Names longer than 7 characters are cut to their first 5. A 9-character name gives 5
		// characters, while a 6- or 7-character name is kept whole.
		if(HMApp.USER.personalName.length()>7){
			name = HMApp.USER.personalName.substring(0, 5);
		}else{
			name = HMApp.USER.personalName;
		}
		share.content = "你的好友 " + name + " 邀请您加入行业建材软件搜材通...";
		share.url = "http://fir.im/welrizo";
		// The fragment's handler is passed on, so share dialog messages come back to the
		// dispatchMessage below.
		ShareTool.show(ct, share, handler);
	}

	/**
	 * Created with the no-argument constructor, it binds to the looper of the thread that builds
	 * the fragment, and the UI updates below run on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// share dialog messages keep the loading state
			if(msg.what != 105 && msg.what != 106 )
			cancelLoading();
			switch (msg.what) {
			case 100: {
				HttpUserDomain userDomain = (HttpUserDomain) msg.obj;
				// Fields are copied only when HttpResultTool.checkErrors accepts the response.
				if (HttpResultTool.checkErrors(ct, userDomain)) {
					// Checked again because the user may have signed out while the request was in
					// flight.
					if (HMApp.USER != null) {
						// Only the counters are redrawn here; the updated auth flags reach the
						// badges at the next initHead call.
						HMApp.USER.collectCount = userDomain.data.collectCount;
						HMApp.USER.marketCount = userDomain.data.marketCount;
						HMApp.USER.demandCount = userDomain.data.demandCount;
						HMApp.USER.blogCount = userDomain.data.blogCount;

						HMApp.USER.latestBlogCount = userDomain.data.latestBlogCount;
						HMApp.USER.personalRate = userDomain.data.personalRate;
						HMApp.USER.businessRate = userDomain.data.businessRate;
						HMApp.USER.contactRate = userDomain.data.contactRate;
						HMApp.USER.identifionAuth = userDomain.data.identifionAuth;
						HMApp.USER.businessAuth = userDomain.data.businessAuth;
						HMApp.USER.specialistAuth = userDomain.data.specialistAuth;
						initMessage();
					}
				}
			} break;
			case 103: {
				HttpUserDomain user = (HttpUserDomain) msg.obj;
				if (HttpResultTool.checkErrors(ct, user)) {
					if (HMApp.USER != null) {
						HMApp.USER.businessAuth = user.data.businessAuth;
						HMApp.USER.specialistAuth = user.data.specialistAuth;
						HMApp.USER.identifionAuth = user.data.identifionAuth;

						HMApp.USER.personalName = user.data.personalName;
						HMApp.USER.power = user.data.power;
						HMApp.USER.sex = user.data.sex;
						// The new portrait URL is compared with the cached one inside initHead, so
						// an unchanged URL does not reload the image.
						HMApp.USER.portrait = user.data.portrait;
						HMApp.USER.mobile = user.data.mobile;
						HMApp.USER.company = user.data.company;
						HMApp.USER.job = user.data.job;
						HMApp.USER.jobDirection = user.data.jobDirection;
						HMApp.USER.conductClass = user.data.conductClass;
						initHead();
					}
				}
			} break;
			default:
				// Any other code, including the share codes 105 and 106, goes to checkError.
				checkError(msg);
				break;
			}
		}
	};

}
