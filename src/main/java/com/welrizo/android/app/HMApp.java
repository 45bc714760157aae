/*
 * Application subclass that sets the process up once and holds static state shared by the rest of
 * the app. onCreate initialises, in order, the city tool, database helper, location provider,
 * image loader, DownloadService, exception handler, Bugtags and Umeng push, and in debug builds it
 * also watches activities and switches hosts. Custom push payloads go to ObserveActivityService,
 * are rebroadcast as a "push" intent and are counted on the static USER, with the counts saved to
 * shared preferences. LoginOut and Restart share one teardown that clears USER, closes every
 * activity, relaunches the launcher activity and stops the download service.
 */
package com.welrizo.android.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.hm.app.HttpServicePath;
import com.hm.app.sdk.business.log.LogHelper;
import com.hm.app.sdk.tool.GsonUtil;
import com.hm.app.sdk.tool.SharedPreferencesTool;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.welrizo.android.service.DownloadService;
import com.welrizo.android.service.ObserveActivityService;
import com.welrizo.business.baidulocation.LocationProvider;
import com.welrizo.business.exception.AppExcepiton;
import com.welrizo.business.http.Http2Service;
import com.welrizo.comm.tool.CityTool;
import com.welrizo.comm.uitl.CommUtil;
import com.welrizo.comm.uitl.IpSwitchUtil;
import com.welrizo.comm.uitl.PathUtil;
import com.welrizo.database.dao.RuntimeDao;
import com.welrizo.database.db.DatabaseHelper;
import com.welrizo.database.table.User;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.ui.activity.inquiry.PushDoma;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.yuntongxun.ecdemo.ECApplication;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Random;

public class HMApp extends ECApplication {
	public static PushAgent mPushAgent;
	private static final String TAG = HMApp.class.getName();
	private Activity activity = null;
	public static String PATH = "welrizo";
	private LocationProvider mProvider;
	/**
	 * Shared current user; LoginOut and Restart set it to null, and the push handler increments
	 * its counters.
	 */
	public static User USER;
	private DatabaseHelper mDBHelper;
	private static Context mContext;
	private static HMApp instance;
	private MediaPlayer mMediaPlayer;
	/**
	 * Created when the class loads, so it is bound to that thread's looper; it is passed to each
	 * heartbeat request.
	 */
	public static Handler handler = new Handler();

	/**
	 * Null until onCreate has run.
	 */
	public static HMApp getInstance() {
		return instance;
	}

	public static Context getContext() {
		return mContext;
	}

	public MediaPlayer getMediaPlayer() {
		// A playing player is stopped and returned as is; in every other case, including an
		// existing idle player, a new MediaPlayer replaces the field.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		} else {
			mMediaPlayer = new MediaPlayer();
		}
		return mMediaPlayer;
	}

	public boolean isOnline() {
		return  CommUtil.IS_LOGIN;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The static instance guard runs the setup below once per loaded class; getInstance and
		// getContext return null until the next lines assign them.
		if (instance == null) {
			CityTool.init(this);
			instance = this;
			mContext = getApplicationContext();
			mDBHelper = new DatabaseHelper(this);
			mProvider = LocationProvider.getInstance();

			// 初始化imageloader
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					this)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheSize(50 * 1024 * 1024)
					.diskCache(
							new UnlimitedDiscCache(new File(PathUtil.PHOTOCACHEPIC)))
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.writeDebugLogs()
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.build();
			// Caches to disk in PathUtil.PHOTOCACHEPIC with MD5-hashed file names and a size
			// setting of 50 * 1024 * 1024 = 52,428,800 bytes, keeps one size per image in memory,
			// and loads in LIFO order, so the images requested last load first.
			ImageLoader.getInstance().init(config);
			downloadService = new Intent(mContext, DownloadService.class);
			startService(downloadService);
			AppExcepiton.getInstance().init(getApplicationContext());
			
			if (LogHelper.isDebug) {
				Intent i = new Intent(mContext, ObserveActivityService.class);
				mContext.startService(i);
				// Debug builds only: the host saved under SP_SWITCH_IP, which defaults to
				// HttpServicePath.MAIN, is applied again when it differs from MAIN.
				String last_host = SharedPreferencesTool.getSharedPreferences(getApplicationContext(), PathUtil.SP_SWITCH_IP, HttpServicePath.MAIN);
				if (!HttpServicePath.MAIN.equals(last_host)) {
					IpSwitchUtil.SwitchIp(last_host);
				}
			}
			Bugtags.start("YOUR_BUGTAGS_APP_KEY", this, 2);
			Bugtags.setInvocationEvent(0);
			umengRelatedPush();
		}
	}
	
	public int count = 0;
	Thread thread;
	
	public void startListener(){
		thread =  new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Loops with no exit; each call to startListener starts another such thread, and
				// all of them share count.
				while(true){
					try {
						Thread.sleep(1000);
						count ++;
						// The threshold is drawn again on every tick as 300 to 349. At count 300
						// only a draw of 0 fires, while by count 349 any draw does, so heartbeats
						// come every 300 to 349 seconds.
						if(count >=(300 + new Random().nextInt(50))){
							count = 0;
							Http2Service.doPost(HttpResultDomain.class, HttpServicePath.HEART, new HashMap<String,String>(), handler, 0);  
							System.out.println("------------------------------请求心跳--------------------------");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		thread.start();
	}

	public static final String CALLBACK_RECEIVER_ACTION = "callback_receiver_action";

	public static IUmengRegisterCallback mRegisterCallback; // 友盟注册回调
	public static IUmengUnregisterCallback mUnregisterCallback; // 友盟注销回调

	// 友盟推送
	public void umengRelatedPush() {
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(true);
		UmengMessageHandler messageHandler = new UmengMessageHandler() { // 接收到消息后的处理方式
			@Override
			public void dealWithCustomMessage(final Context context,
					final UMessage msg) {
				
				// The payload is handled on the main looper 1000 ms after it arrives.
				new Handler(getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						PushDoma domain = GsonUtil.toDomain(msg.custom,
								PushDoma.class);
						// Starts ObserveActivityService with the marker extra "umeng" and the raw
						// payload; its onStartCommand builds a notification only when that marker
						// is present.
						Intent i = new Intent(mContext,
								ObserveActivityService.class);
						i.putExtra("umeng", "umeng");
						i.putExtra("custom", msg.custom);
						mContext.startService(i);
						Intent intent = new Intent("push");
						intent.putExtra("msg", msg.custom);
						intent.putExtra("type", "pushTo");
						sendBroadcast(intent);
						
						try {
							final String jsonData = msg.custom;
							PushDoma push = GsonUtil.toDomain(jsonData,
									PushDoma.class);
							// Type 1 saves the latest JSON under SP_PUSH_INFO and increments
							// pushNmber, and type 2 does the same with the assistant keys; other
							// types store nothing. Any exception here, such as from a null USER,
							// is printed, and the steps already done stay done.
							if (push.type == 1) {
								SharedPreferencesTool.setEditor(context,
										PathUtil.SP_PUSH_INFO, jsonData);
								USER.pushNmber = USER.pushNmber + 1;
								SharedPreferencesTool.setEditor(context,
										PathUtil.SP_PUSH_NUMBER,
										USER.pushNmber);
							} else if (push.type == 2) {// 小助手
								SharedPreferencesTool.setEditor(context,
										PathUtil.SP_PUSH_ASSISTAN_INFO,
										jsonData);
								USER.pushAssistantNumber = USER.pushAssistantNumber + 1;
								SharedPreferencesTool.setEditor(context,
										PathUtil.SP_PUSH_ASSISTAN_NUMBER,
										USER.pushAssistantNumber);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 1000);
			}
		};
		mPushAgent.setMessageHandler(messageHandler);
		// 设置打开相应处理方式
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() { // 打开相应时的处理方式
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
					// Tapping a notification that carries a custom action shows the raw custom
					// payload as a long toast.
					Toast.makeText(context, msg.custom, Toast.LENGTH_LONG)
							.show();
					System.out.println(msg.custom + "  自定义信息 BroadcastReceiver");
			}
		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
		mRegisterCallback = new IUmengRegisterCallback() { // 友盟注册
			@Override
			public void onRegistered(String registrationId) {
				// Registration and unregistration both broadcast CALLBACK_RECEIVER_ACTION with no
				// extras, so receivers can't tell the two apart from the intent.
				Intent intent = new Intent(CALLBACK_RECEIVER_ACTION);
				sendBroadcast(intent);
				System.out.println(registrationId + "  自定义信息 registrationId");
			}
		};
		mPushAgent.setRegisterCallback(mRegisterCallback);
		mUnregisterCallback = new IUmengUnregisterCallback() { // 友盟注销
			@Override
			public void onUnregistered(String registrationId) {
				Intent intent = new Intent(CALLBACK_RECEIVER_ACTION);
				sendBroadcast(intent);
				System.out.println(registrationId + "  自定义信息 un  registrationId");
			}
		};
		mPushAgent.setUnregisterCallback(mUnregisterCallback);
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public LocationProvider getLocationProvider() {
		return mProvider;
	}

	public DatabaseHelper getDatabaseHelper() {
		return mDBHelper;
	}

	/**
	 * 退出登录
	 */
	public void LoginOut() {
		// The teardown runs only if the DAO deletes at least one row for USER; otherwise the call
		// does nothing.
		if (RuntimeDao.getUserDataDao().delete(USER) > 0) {
			USER = null;
			getInstance().getLocationProvider().onStop();
			HMActivityManager.getActivityManager().finishAllActivity();
			Intent intent = getPackageManager().getLaunchIntentForPackage(
					getPackageName());
			// With CLEAR_TOP, the package's launch intent brings the app back to its entry
			// activity after finishAllActivity.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			SDKCoreHelper.getInstance().onLogout();
			SDKCoreHelper.logout(false);
			 stopService();

		}
	}
	
	public void Restart(){
		try {
			// Same teardown as LoginOut, but it keeps the stored user row; an exception skips the
			// remaining steps and is only printed.
			USER = null;
			getInstance().getLocationProvider().onStop();
			HMActivityManager.getActivityManager().finishAllActivity();
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			SDKCoreHelper.getInstance().onLogout();
			SDKCoreHelper.logout(false);
			 stopService();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Intent downloadService;

	/**
	 * No-argument overload that stops the DownloadService started in onCreate, using the kept
	 * intent and printing any exception.
	 */
	public void stopService() {
		System.out.println("stopService-------------------");
		try {
			stopService(downloadService);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
