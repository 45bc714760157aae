/*
 * Hosts the signed-in user's main screen: a five-page ViewPager driven by a bottom RadioGroup, a
 * publish overlay, a push/assistant summary view, and a dialog of recommended people. initView
 * runs the start-up work: IM connection, push registration and the app listener. initUI builds the
 * pages and listeners and schedules the delayed follow, version and location uploads. HTTP results
 * come back to dataHandler and followHandler, matched by msg.what. Push counts and the latest
 * payloads live in SharedPreferences; the "push" broadcast receiver and pushInfoInit re-read them
 * into assistantView.
 */
package com.welrizo.ui.activity.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.adapter.ViewPagerAdapter;
import com.hm.app.sdk.tool.GsonUtil;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.tool.SharedPreferencesTool;
import com.hm.app.sdk.tool.ViewTool;
import com.hm.app.sdk.view.CustomViewPager;
import com.hm.app.sdk.view5.material.MaterialImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMActivityManager;
import com.welrizo.android.app.HMApp;
import com.welrizo.android.service.DownloadService;
import com.welrizo.business.baidulocation.LocationProvider;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.tool.CityTool;
import com.welrizo.comm.tool.IMTool;
import com.welrizo.comm.tool.MaterialTypeTool;
import com.welrizo.comm.uitl.CommUtil;
import com.welrizo.comm.uitl.PathUtil;
import com.welrizo.database.table.User;
import com.welrizo.domain.HttpObjectList;
import com.welrizo.domain.HttpPersonalList;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.ui.activity.active.ActivePostActivity;
import com.welrizo.ui.activity.base.BaseFragment;
import com.welrizo.ui.activity.base.BaseFragmentActivity;
import com.welrizo.ui.activity.demand.ReleaseBuyActivity;
import com.welrizo.ui.activity.inquiry.InquiryAddActivity;
import com.welrizo.ui.activity.inquiry.InquiryListActivity;
import com.welrizo.ui.activity.inquiry.PushAssistantView;
import com.welrizo.ui.activity.inquiry.PushDoma;
import com.welrizo.ui.activity.login.CompleteActivity;
import com.welrizo.ui.activity.message.AssistantActivity;
import com.welrizo.ui.activity.personal.PersonInfoActivity;
import com.welrizo.ui.activity.personal.PersonInfoFragment;
import com.welrizo.ui.activity.personal.basic.BasciPersonalCollectMtActivity;
import com.welrizo.ui.activity.personal.business.BusinessPersonAddProvideActivity;
import com.welrizo.ui.activity.supplier.RenMaiFragment;
import com.welrizo.ui.adapter.PersonalViewHolder;
import com.welrizo.ui.helper.NotificationHelper;
import com.welrizo.ui.helper.VersionHelper;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.core.ClientUser;
import com.yuntongxun.ecdemo.storage.ContactSqlManager;
import com.yuntongxun.ecdemo.ui.ConversationListFragment;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecdemo.ui.contact.ECContacts;
import com.yuntongxun.ecsdk.ECError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainTabActivity extends BaseFragmentActivity implements ConversationListFragment.OnUpdateMsgUnreadCountsListener {

	
	@ViewInject(R.id.layout_bottom)
	View layout_bottom;
	@ViewInject(R.id.layout_shade)
	View layout_shade;
	
	@ViewInject(R.id.layout_gongying)
	View layout_gongying;
	
	@ViewInject(R.id.layout_dongtai)
	View layout_dongtai;
	
	@ViewInject(R.id.layout_caigou)
	View layout_caigou;
	
	@ViewInject(R.id.layout_xunjia)
	View layout_xunjia;
	
	@ViewInject(R.id.iv_title_right)
	MaterialImageView iv_title_right;

	@ViewInject(R.id.iv_title_right2)
	MaterialImageView iv_title_right2;
	
	@ViewInject(R.id.tv_title_label)
	TextView tv_title_label;

	@ViewInject(R.id.layout_title)
	View layout_title;

	public static String active_Search;

	public static Handler handler = new Handler();

	final int LOCATOIN_CODE = 39;

	/**
	 * Set in initView and never cleared, so getInstance returns the latest instance, or null
	 * before the first initView.
	 */
	private static MainTabActivity mainTabActivity;

	public static MainTabActivity getInstance() {
		return mainTabActivity;
	}

	final int SEARCH_CODE = 40;

	/**
	 * Request code matched in onActivityResult to read a QR scan result.
	 */
	final int QR_requestCode = 203; // 二维码

	@Override
	public void initView(Bundle savedInstanceState) {
		// Without a logged-in user the app is restarted and the rest of start-up is skipped, so
		// iv_prompt stays null and no receiver is registered.
		setContentView(R.layout.frg_activity_main);
		mainTabActivity = this;
		if (HMApp.USER == null) {
			hmApp.Restart();
		} else {
			IMTool.init(hmApp, new SDKCoreHelper.OnConnectListener() {
				@Override
				public void onDisconnect(ECError error) {

				}

				@Override
				public void onConnect() {
					// Marks IM as logged in and registers the current user as both the IM client
					// and a stored contact. It calls conversationListFragment.connectSuccess, so
					// initViewPager must already have created that fragment when the connection
					// succeeds.
					CommUtil.IS_IM_LOGIN = true;
					ClientUser clientUser = new ClientUser(HMApp.USER.mobile, HMApp.USER.personalName, HMApp.USER.portrait,
							HMApp.USER.getPosition());
					clientUser.sessionId = HMApp.USER.sessionId;
					clientUser.personalId = HMApp.USER.personalId;
					CCPAppManager.setClientUser(clientUser);
					conversationListFragment.connectSuccess();

					ECContacts contacts = new ECContacts(clientUser);
					ContactSqlManager.insertContactIgnore(contacts);

				}
			});

			// Kept in a static field so the static promptInfo and noPromptInfo can toggle the
			// unread dot on the message tab.
			iv_prompt = (ImageView) findViewById(R.id.iv_prompt);
			initPush();
			// 声明app已启动
			SharedPreferencesTool.setEditor(getBaseContext(), "isAppRunning", true);
			// The "isAppRunning" flag is written just before this, so other code reading that
			// preference sees the app as started.
			hmApp.startListener();
		}
	}
	
	private void initPush(){
		// Enables push with the app's shared callback. If the user has tags, they are reset and
		// then re-added one by one on a separate thread, so the push service holds exactly this
		// user's tags.
		final PushAgent mPushAgent = HMApp.mPushAgent;
		mPushAgent.onAppStart();
		// 启用推送服务
		mPushAgent.enable(HMApp.mRegisterCallback);
		if (HMApp.USER.umengTags != null && HMApp.USER.umengTags.size() > 0)
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// 告诉服务器自己有哪些tags
						mPushAgent.getTagManager().reset();
						for (String tag : HMApp.USER.umengTags)
							mPushAgent.getTagManager().add(tag);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

		// 取得token
		String token = UmengRegistrar.getRegistrationId(this);
		// Uploads the push registration id to the server, then listens for the app-wide "push"
		// action until onDestroy unregisters it.
		upDeviceToken(token);
		//动态注册消息广播
		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("push");
		registerReceiver(receiver, filter);
	}
	
	/**
	 * Handles the in-app "push" broadcast. For type "pushFrom" it only reloads the stored
	 * summaries; for any other type it also shows the unread dot unless the message tab is open.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if("push".equals(intent.getAction())){
				if("pushFrom".equals(intent.getStringExtra("type"))){
					pushInfoInit(); //初始化信息
				}else{
					// HMApp's message handler has already stored the payload and counted it, so the stored copy is shown.
					promptInfo();
					pushInfoInit();
				}
			}

		}
		
	}
	
	MyBroadcastReceiver receiver;
	@Override
	public void initUI() {
		// The follow dialog, version check and location upload only run when a user is logged in.
		if (HMApp.USER != null) {
			if (HMApp.USER.needComplete()) {
				IntentTool.startActivity(ct, CompleteActivity.class);// 完善个人信息
			}

			initTitle();
			initViewPager();
			initListener();
			// One listener serves the four publish shortcuts on the overlay and the bottom area
			// that closes it. Every publish choice opens its screen and leaves the overlay
			// visible.
			View.OnClickListener l = new View.OnClickListener() {
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.layout_dongtai:
						Intent intent = new Intent(ct, ActivePostActivity.class);
						intent.putExtra("goDetail", true);
						IntentTool.startActivity(ct, intent);
						break;
					case R.id.layout_gongying:
						intent = new Intent(ct, BusinessPersonAddProvideActivity.class);
						intent.putExtra("args_title", getResources().getString(R.string.privode_title));
						IntentTool.startActivity(ct, intent);// 添加供应信息
						break;
					case R.id.layout_caigou:
						IntentTool.startActivity(ct, ReleaseBuyActivity.class);// 添加采购信息
						break;
					case R.id.layout_xunjia:
						IntentTool.startActivity(ct, InquiryAddActivity.class); // 添加询价
						break;
					case R.id.layout_bottom:
						layout_shade.setVisibility(View.GONE);
						break;
					}
				}
			};
			layout_dongtai.setOnClickListener(l);
			layout_gongying.setOnClickListener(l);
			layout_caigou.setOnClickListener(l);
			layout_xunjia.setOnClickListener(l);
			layout_bottom.setOnClickListener(l);

			// Runs 3 s after the UI is built. Recommended people are fetched only when the user
			// has no notices, and then a version check runs.
			UIHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (HMApp.USER.noticeCount == 0)
						getFollow();//获取推荐的人
					VersionHelper.getInstance(MainTabActivity.this).doCheckVersion(false);
				}
			}, 3000);

			

			new Thread(new Runnable() {

				@Override
				public void run() {
					// Polls once per second until the location provider reports a successful fix.
					// It then posts longitude and latitude; the reply arrives at dataHandler under
					// LOCATOIN_CODE.
					while (LocationProvider.getInstance().isSuccessfulPositioning() != LocationProvider.LocationType.SCUCESS)
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					Map<String, String> params = new HashMap<String, String>();
					params.put("lon", String.valueOf(LocationProvider.getInstance().getLongitude()));
					params.put("lat", String.valueOf(LocationProvider.getInstance().getLatitude()));
					Http2Service.doPost(HttpResultDomain.class, HttpServicePath.UP_LOCATION, params, dataHandler, LOCATOIN_CODE);
				}
			}).start();
			
			
		}
	}

	final int LOAD_MATERIAL = 10000;
	final int LOAD_AREA = 10001;
	final int HTTP_LOGIN_IM = 1003;
	private boolean searchStatus = false;
	/**
	 * Receives HTTP results by request code. MaterialTypeTool.types and CityTool.areas are shared
	 * caches, replaced only when HttpResultTool.checkErrors accepts the response.
	 */
	Handler dataHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case LOCATOIN_CODE:
				HttpResultDomain location = (HttpResultDomain) msg.obj;
				HttpResultTool.checkErrors(ct, location);
				break;
			case LOAD_MATERIAL:
				HttpObjectList list = (HttpObjectList) msg.obj;
				if (HttpResultTool.checkErrors(ct, list))
					MaterialTypeTool.types = list.data;
				break;
			case LOAD_AREA:
				HttpObjectList areasList = (HttpObjectList) msg.obj;
				if (HttpResultTool.checkErrors(ct, areasList))
					CityTool.areas = areasList.data;
				break;
			}

		}
	};

	//-----------------推荐关注-------------------

	final int check = 1;
	final int get = 2;
	/**
	 * True while a "refresh" request for the follow dialog is pending. Together with iv_refresh it
	 * decides whether showFollow builds a new dialog or refills the open one.
	 */
	boolean isGetting;
	ImageView iv_refresh;
	LinearLayout layout_content;

	/**
	 * Follow results: the "check" reply leads to getFollow when it has no entries, and the "get"
	 * reply shows the dialog only when at least one person came back.
	 */
	Handler followHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case check: {
				HttpPersonalList userList = (HttpPersonalList) msg.obj;
				// 没有通知时获取推荐的人
				if (HttpResultTool.checkErrors(ct, userList) && (userList.data == null || userList.data.size() == 0))
					getFollow();
				break;
			}
			case get: {
				HttpPersonalList userList = (HttpPersonalList) msg.obj;
				if (HttpResultTool.checkErrors(ct, userList) && userList.data != null && userList.data.size() > 0)
					showFollow(userList.data);
				break;
			}
			}
		}
	};

	/**
	 * Asks for the first page of up to 5 notices of type "5"; its reply goes to followHandler's
	 * check case.
	 */
	private void checkFollow() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(1));
		params.put("pageSize", String.valueOf(5));
		params.put("type", "5");
		Http2Service.doPost(HttpPersonalList.class, HttpServicePath.NoticeByGroup, params, followHandler, check);
	}

	/**
	 * Requests a random set of people with no parameters; the reply goes to followHandler's get
	 * case.
	 */
	private void getFollow() {
		Map<String, String> params = new HashMap<String, String>();
		Http2Service.doPost(HttpPersonalList.class, HttpServicePath.QUERY_RANDOM_PERSONAL, params, followHandler, get);
	}

	private void showFollow(List<User> users) {
		// First-show path, taken when no dialog is open or no refresh is pending. It builds one
		// row per user with a PersonalViewHolder and then shows a cancelable dialog that ignores
		// outside touches.
		if (iv_refresh == null || !isGetting) {
			// 首次显示：创建推荐对话框
			View view = LayoutInflater.from(ct).inflate(R.layout.view_follow_dialog, null);
			layout_content = (LinearLayout) view.findViewById(R.id.layout_content);
			iv_refresh = (ImageView) view.findViewById(R.id.iv_refresh);
			for (int i = 0; i < users.size(); i++) {
				View convertView = inflater.inflate(R.layout.item_demand_main_supplier2, null);
				PersonalViewHolder holder = new PersonalViewHolder(ct, 2);
				ViewUtils.inject(holder, convertView);
				holder.setContent(convertView, users, i);
				layout_content.addView(convertView);
			}
			final Dialog dialog = new Dialog(ct, R.style.AlertDialogStyle);
			dialog.setContentView(view);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			// Cancelling the dialog clears both the flag and the view reference, so the next
			// result builds a fresh dialog instead of refilling a closed one.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					isGetting = false;
					iv_refresh = null;
				}
			});
			dialog.show();
			View.OnClickListener l = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.iv_close:
						dialog.cancel();
						break;
					case R.id.ll_refresh:
						// The isGetting guard ignores repeated taps while a refresh is pending.
						// The icon spins, and getFollow is called after 1 s. When its reply
						// arrives, showFollow finds iv_refresh set and isGetting true and takes
						// the refill path below.
						if (!isGetting) {
							isGetting = true;
							Animation operatingAnim = AnimationUtils.loadAnimation(ct, R.anim.rotate);
							LinearInterpolator lin = new LinearInterpolator();
							operatingAnim.setInterpolator(lin);
							iv_refresh.startAnimation(operatingAnim);
							UIHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									getFollow();
								}
							}, 1000);
						}
						break;
					}
				}
			};
			view.findViewById(R.id.iv_close).setOnClickListener(l);
			view.findViewById(R.id.ll_refresh).setOnClickListener(l);
			return;
		}
		// 换一批：刷新对话框内容
		try {
			// Refill path: replaces the rows in the open dialog, stops the spin and clears
			// isGetting so another refresh is allowed.
			layout_content.removeAllViews();
			for (int i = 0; i < users.size(); i++) {
				View convertView = inflater.inflate(R.layout.item_demand_main_supplier2, null);
				PersonalViewHolder holder = new PersonalViewHolder(ct, 2);
				ViewUtils.inject(holder, convertView);
				holder.setContent(convertView, users, i);
				layout_content.addView(convertView);
			}
			iv_refresh.clearAnimation();
		} catch (Exception e) {
			e.printStackTrace();
		}
		isGetting = false;
	}
	
	PushAssistantView assistantView;
	ConversationListFragment conversationListFragment;
	
	private void initTitle() {
		findViewById(R.id.layout_left).setVisibility(View.GONE);
		tv_title_label.setText("首页");
	}

	@ViewInject(R.id.viewPager)
	public CustomViewPager viewPager;
	List<Fragment> fragments;
	ViewPagerAdapter mAdapter;
	@ViewInject(R.id.rg_tab)
	RadioGroup rg_tab;
	@ViewInject(R.id.rb_1st)
	RadioButton rb_1st;

	@ViewInject(R.id.rb_2nd)
	RadioButton rb_2nd;

	@ViewInject(R.id.rb_3rd)
	RadioButton rb_3rd;

	@ViewInject(R.id.rb_4th)
	RadioButton rb_4th;

	@ViewInject(R.id.rb_5th)
	RadioButton rb_5th;

	/**
	 * Builds the pages in a fixed order: 0 home, 1 contacts, 2 an empty placeholder, 3
	 * conversations, 4 personal info. The radio buttons must be in the same order, because tab and
	 * page are matched by child index.
	 */
	private void initViewPager() {
		try {
			mainFragment = new MainFragment();
			renmaiFragment = new RenMaiFragment();
			// The three listeners open the received-push list, the sent-push list and the
			// assistant screen.
			assistantView = new PushAssistantView(ct, new View.OnClickListener() { // 左边

						@Override
						public void onClick(View v) {// 收到推送
							Intent inn = new Intent(ct, InquiryListActivity.class);
							inn.putExtra("args_title", "收到的推送");
							IntentTool.startActivity(ct, inn);
						}
					}, new View.OnClickListener() { // 右边
						@Override
						public void onClick(View v) {// 发送推送
							Intent inn = new Intent(ct, InquiryListActivity.class);
							inn.putExtra("args_title", "发送的推送");
							IntentTool.startActivity(ct, inn);
						}
					}, new View.OnClickListener() { // 推送助手
						@Override
						public void onClick(View v) {
							IntentTool.startActivity(ct, AssistantActivity.class);
						}
					});
			// Must run after assistantView is created, because pushInfoInit writes the stored push
			// summaries into it.
			pushInfoInit(); //初始化信息
			conversationListFragment = new ConversationListFragment(assistantView, CommUtil.IS_IM_LOGIN, NotificationHelper.getInstatce());

			personInfoFragment = new PersonInfoFragment();

			fragments = new ArrayList<Fragment>();
			fragments.add(mainFragment);
			fragments.add(renmaiFragment);
			fragments.add(new BaseFragment() {
				@Override
				protected View initView(LayoutInflater inflater) {
					return inflater.inflate(R.layout.frg_center_main, null);
				}

				@Override
				protected void setUI() {
				}
			});
			fragments.add(conversationListFragment);
			fragments.add(personInfoFragment);
			mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
			viewPager.setSlideable(false);
			// The limit equals the page count, 5, so every page is created and kept in memory
			// rather than rebuilt when tabs switch.
			viewPager.setOffscreenPageLimit(fragments.size());
			viewPager.setAdapter(mAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initListener() {

		// The third tab consumes every touch, so it is never checked and page 2 is never shown by
		// tapping. Lifting the finger on it opens the publish overlay instead.
		rb_3rd.setOnTouchListener(new View.OnTouchListener() {
			boolean needReturn = false;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_DOWN)
					if (event.getAction() == MotionEvent.ACTION_UP)
						layout_shade.setVisibility(View.VISIBLE);
				return true;
			}
		});
		// The overlay consumes all touches, so views underneath cannot be tapped while it is
		// visible. It only closes through its bottom area or the back key.
		layout_shade.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int id) {
				ViewTool.hideSoftInputFromWindow(MainTabActivity.this);
				switchPage(id);
				
				// Converts the checked button id to its child index. For example, rb_4th is child
				// 3, so the conversation page is shown without a scroll animation.
				for (int i = 0; i < rg_tab.getChildCount(); i++) {
					View v = rg_tab.getChildAt(i);
					if (v.getId() == id) {
						viewPager.setCurrentItem(i, false);
						break;
					}
				}
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the tab bar in step when the page changes: page position n checks radio
				// child n.
				ViewTool.hideSoftInputFromWindow(MainTabActivity.this);
				((RadioButton) rg_tab.getChildAt(position)).setChecked(true);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	public static void promptInfo(){
		// Page 3 is the conversation list, so the dot is only shown when the user is elsewhere.
		if(getInstance().viewPager.getCurrentItem() != 3){
			iv_prompt.setVisibility(View.VISIBLE);
		}

	}
	public static void noPromptInfo(){
		if(iv_prompt != null){
			iv_prompt.setVisibility(View.GONE);
		}
	}
	
	static ImageView iv_prompt ;
	
	/**
	 * The reply comes back to dataHandler under code 34, which none of its cases handle.
	 */
	public void upDeviceToken(String token) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "1");
		params.put("deviceToken", token);
		Http2Service.doPost(HttpResultDomain.class, HttpServicePath.UP_UMENG_DEVICE_TOKEN, params, dataHandler, 34);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back-key priority: an open overlay is closed first; then an active download blocks exit
		// with a toast; then a double press is needed to exit.
		if (keyCode == KeyEvent.KEYCODE_BACK && layout_shade.getVisibility() == View.VISIBLE) {
			layout_shade.setVisibility(View.GONE);
		} else if (keyCode == KeyEvent.KEYCODE_BACK && DownloadService.download.size() > 0) { // 更新提示时
			showToast("更新进行中，请勿退出！");
		} else if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			// With a first press at time t, a second press before t+2000 ms exits. A press at
			// t+2500 ms only shows the toast again and restarts the window. The getRepeatCount
			// check ignores auto-repeat from a held key.
			if ((System.currentTimeMillis() - exitTime) > 2000) { // System.currentTimeMillis()无论何时调用，肯定大于2000
				showToast("再按一次退出程序!");
				exitTime = System.currentTimeMillis();
			} else {
				// Exit path: stops location updates, runs this activity's teardown, closes all
				// tracked activities and ends the process.
				HMApp.getInstance().getLocationProvider().onStop();
				onDestroy();
				HMActivityManager.getActivityManager().AppExit(ct);
				System.exit(0);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	long exitTime = 0;
	int lastIndex;
	public void switchPage(int id){

			// The title bar is dark for every tab except the third, which switches it to a light
			// background and clears the title.
			layout_title.setBackgroundColor(0xff212121);
		switch (id) {
		case R.id.rb_1st:
			lastIndex = 0;
			tv_title_label.setText("首页");
			break;
		case R.id.rb_2nd:
			lastIndex = 1;
			tv_title_label.setText("人脉");
			break;
		case R.id.rb_3rd:
			tv_title_label.setText("");
			layout_title.setBackgroundColor(0xFFF2F2F2);
			break;
		case R.id.rb_4th:
				// Opening the message tab also hides the unread dot that promptInfo may have
				// shown.
				lastIndex = 3;
				tv_title_label.setText("消息");
				noPromptInfo();
				break;
		case R.id.rb_5th:
			lastIndex = 4;
			tv_title_label.setText("个人中心");
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Wrapped so that a receiver that was never registered, for example when no user was
		// present at start-up, does not stop the service shutdown after it.
		try {
			unregisterReceiver(receiver);
			hmApp.stopService();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	MainFragment mainFragment;
	RenMaiFragment renmaiFragment;
	PersonInfoFragment personInfoFragment;

	@Override
	protected void onResume() {
		super.onResume();

		if (BasciPersonalCollectMtActivity.needRefresh) {
			BasciPersonalCollectMtActivity.needRefresh = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode -1 is Activity.RESULT_OK. A scan result must contain the "_welrizo_" marker;
		// the text after it is taken as a user id, so "u_welrizo_42" opens profile "42" and
		// anything else shows a warning.
		if (resultCode == -1 && data != null)
			if (requestCode == QR_requestCode) {
				String msg = data.getStringExtra("handleDecode");
				if (msg != null) {
					int index = msg.indexOf("_welrizo_");
					if (index > -1) {
						msg = msg.substring(index + "_welrizo_".length());
						Intent intent = new Intent(ct, PersonInfoActivity.class);
						intent.putExtra("args_id", msg);
						intent.putExtra("args_key", true);
						IntentTool.startActivity(ct, intent);
					} else
						showTips(R.drawable.tips_warning, "请扫搜材通用户二维码");
				}
			}
	}
	
	//-----------------推送切换-------------------
	
	public void setPushNumberStatus(){
		// Resets the unread push count in memory and in preferences, then clears the badge and the
		// dot. setAssistantNumberStatus below does the same for the assistant count.
		HMApp.USER.pushNmber = 0;
		SharedPreferencesTool.setEditor(ct, PathUtil.SP_PUSH_NUMBER, 0);
		assistantView.setPushToCode();
		noPromptInfo();
	}
	
	public void setAssistantNumberStatus(){
		HMApp.USER.pushAssistantNumber = 0;
		SharedPreferencesTool.setEditor(ct,PathUtil.SP_PUSH_ASSISTAN_NUMBER, 0);
		assistantView.setAssistantCode();
		noPromptInfo();
	}
	
	//--------------推送信息设置------------------
	public void setPushInfo(String jsonData){
		if(!TextUtils.isEmpty(jsonData)){
			// A type 1 payload updates the push row and a type 2 payload updates the assistant
			// row; other types are ignored. Badges are set only when the stored count is above 0,
			// so a zero count leaves the current badge as it is.
			PushDoma data = GsonUtil.toDomain(jsonData, PushDoma.class);
			if(data.type == 1){
				if(!TextUtils.isEmpty(data.data.push)){
					assistantView.setPushToInfo(data.data.push);
				}
				assistantView.setPushFromTime(formatTime(data.time));
				int pushNumber = SharedPreferencesTool.getSharedPreferences(ct, PathUtil.SP_PUSH_NUMBER, 0);
				if(pushNumber > 0){
					assistantView.setPushToCode(pushNumber+"");
				}
			}else if(data.type == 2){
				if(!TextUtils.isEmpty(data.data.push)){
					assistantView.setAssistantInfo(data.data.push);
				}
				assistantView.setAssistantTime(formatTime(data.time));
				int pushAssistantNumber = SharedPreferencesTool.getSharedPreferences(ct,PathUtil.SP_PUSH_ASSISTAN_NUMBER,0);
				if(pushAssistantNumber > 0){
					assistantView.setAssistantCode(pushAssistantNumber+"");
				}
			}
		}
	}
	
	public void pushInfoInit(){
		// Each of the two stored payloads is applied according to its own type field. Empty
		// strings and a zero time are skipped, so nothing is written to the view when nothing has
		// been stored.
		String jsonData = SharedPreferencesTool.getSharedPreferences(ct, PathUtil.SP_PUSH_INFO, "");
		setPushInfo(jsonData);
		String jsonData2 = SharedPreferencesTool.getSharedPreferences(ct, PathUtil.SP_PUSH_ASSISTAN_INFO, "");
		setPushInfo(jsonData2);
		String fromPushInfo = SharedPreferencesTool.getSharedPreferences(ct, PathUtil.SP_PUSH_FROM, "");
		if(!TextUtils.isEmpty(fromPushInfo)){
			assistantView.setPushFromInfo(fromPushInfo);
		}
		long fromPushTime = SharedPreferencesTool.getSharedPreferences(ct, PathUtil.SP_PUSH_FROM_TIME, 0l);
		if(fromPushTime != 0l){
			assistantView.setPushToTime(formatTime(fromPushTime));
		}
	}
	
	
	/**
	 * Compares day, month and year with the current time in the default time zone. A timestamp
	 * from earlier today prints as hours and minutes, such as 14:05; any other day prints as
	 * year-month-day.
	 */
	public String formatTime(long time){
		Date dt = new Date(time);
		Date now = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
		String timeText;
		if (now.getDate() == dt.getDate() && now.getYear() == dt.getYear() && now.getMonth() == dt.getMonth())
			timeText = format2.format(new Date(time));
		else
			timeText = format.format(new Date(time));
		return timeText;
	}
	
	@Override
	public void OnUpdateMsgUnreadCounts() {
	}
}
