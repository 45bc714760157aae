/*
 * Settings screen whose rows share one click listener that switches on the row id. Rows open
 * sub-screens (alerts, feedback, about, password change, two filtered user lists), run a version
 * check, clear the cache or log out; when LogHelper.isDebug is true a server row is also offered.
 * initUI wires the listener and starts a background thread that measures the cache folder and
 * posts the formatted size through UIHandler. Cache clearing follows the same thread-then-post
 * pattern, and both treat the size string "0B" as empty. Picking a server saves the new base
 * address, applies it to HttpServicePath and logs out.
 */
package com.welrizo.ui.activity.personal.seting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.business.log.LogHelper;
import com.hm.app.sdk.tool.DeviceInfoTool;
import com.hm.app.sdk.tool.FileTool;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.tool.SharedPreferencesTool;
import com.hm.app.sdk.view.ActionSheetDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.comm.uitl.IpSwitchUtil;
import com.welrizo.comm.uitl.PathUtil;
import com.welrizo.ui.activity.base.BaseFragmentActivity;
import com.welrizo.ui.activity.demand.SupplierListActivity;
import com.welrizo.ui.activity.login.ForgetActivity;
import com.welrizo.ui.activity.logo.LogoSwitchActivity;
import com.welrizo.ui.helper.VersionHelper;

import java.io.File;

/**
 * 个人--->设置
 *
 */
public class SettingActivity extends BaseFragmentActivity {
	@ViewInject(R.id.ll_new_alerts)
	LinearLayout ll_new_alerts;
	@ViewInject(R.id.ll_clearCache)

	LinearLayout ll_clearCache;// 清除缓存
	@ViewInject(R.id.ll_UserFeedback)
	LinearLayout ll_UserFeedback;// 意见反馈
	@ViewInject(R.id.ll_ChangePassword)
	LinearLayout ll_ChangePassword;
	@ViewInject(R.id.ll_about) // 关于
	LinearLayout ll_about;
	@ViewInject(R.id.ll_log_out) // 注销当前用户
	LinearLayout ll_log_out;
	@ViewInject(R.id.ll_allow_blog)
	LinearLayout ll_allow_blog;
	@ViewInject(R.id.ll_blocked)
	LinearLayout ll_blocked;
	@ViewInject(R.id.ll_VersionUpdate)
	LinearLayout ll_VersionUpdate;
	@ViewInject(R.id.tv_version)
	TextView tv_version;

	@ViewInject(R.id.tv_cache_size)
	TextView tv_cache_size;

	@ViewInject(R.id.ll_server)
	LinearLayout ll_server;
	@ViewInject(R.id.layout_server)
	LinearLayout layout_server;

	@Override
	public void initView(final Bundle savedInstanceState) {
		setSwpieBack();
		setContentView(R.layout.activity_setting);
	}

	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_new_alerts:
					IntentTool
							.startActivity(ct, NewAlertsActivity.class);
					break;
				case R.id.ll_clearCache:
					// 清除缓存
					new ActionSheetDialog(ct)
							.builder()
							.setTitle("清除系统缓存？")
							.addSheetItem("确定", ActionSheetDialog.SheetItemColor.Red,
									new ActionSheetDialog.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											// Deleting and measuring files run on a new thread;
											// the label and the toast are updated through
											// UIHandler.post.
											new Thread(new Runnable() {
												@Override
												public void run() {
													File file = new File(
															PathUtil.cacheMainPath);
													FileTool.clearFolder(file);
													final String length = FileTool
															.formatFileSize(PathUtil.cacheMainPath);
													UIHandler
															.post(new Runnable() {
																@Override
																public void run() {
																	// Success is judged by measuring again: any size
																	// other than "0B" counts as failure and is shown as
																	// the remaining size.
																	if (length.equals("0B")) {
																		tv_cache_size
																				.setText("");
																		showToast("缓存清理成功");
																	} else {
																		tv_cache_size
																				.setText(length);
																		showToast("清理失败");
																	}

																}
															});
												}
											}).start();
										}
									}).show();
					break;
				case R.id.ll_VersionUpdate:
					// 版本更新
					VersionHelper.getInstance(SettingActivity.this)
							.doCheckVersion(true);
					break;
				case R.id.ll_ChangePassword:
					// 修改密码
					Intent inn = new Intent(ct, ForgetActivity.class);
					// ForgetActivity is reused for a password change, given this title and the
					// user's mobile as args_id.
					inn.putExtra("args_title", "修改密码");
					inn.putExtra("args_id", HMApp.USER.mobile);// 手机号
					IntentTool.startActivity((Activity) ct, inn);
					break;
				case R.id.ll_UserFeedback:
					// 意见反馈
					IntentTool.startActivity(
							ct, UserFeedbackActivity.class);
					break;
				case R.id.ll_about:
					Intent in = new Intent(ct, LogoSwitchActivity.class);
					in.putExtra("args_id", 1);
					IntentTool.startActivity(ct, in);
					break;
				// This row and ll_allow_blog both open SupplierListActivity with the same URL and
				// differ only in args_type ("1" vs "2") and showType (2 vs 3).
				case R.id.ll_blocked:
					//我屏蔽的人
					Intent blockedIntent = new Intent(ct, SupplierListActivity.class);
					blockedIntent.putExtra("args_title", "我屏蔽的人");
					blockedIntent.putExtra("args_url", HttpServicePath.QUERY_AB_PERSONAL);
					blockedIntent.putExtra("args_type", "1");
					blockedIntent.putExtra("showType", 2);
					IntentTool.startActivity(ct, blockedIntent);
					break;
				case R.id.ll_allow_blog:
					//不让他看我的动态
					Intent allowIntent = new Intent(ct, SupplierListActivity.class);
					allowIntent.putExtra("args_title", "不让Ta看我的动态");
					allowIntent.putExtra("args_url", HttpServicePath.QUERY_AB_PERSONAL);
					allowIntent.putExtra("args_type", "2");
					allowIntent.putExtra("showType", 3);
					IntentTool.startActivity(ct, allowIntent);
					break;
				case R.id.ll_server:
					showServerList();
					break;
				case R.id.ll_log_out:
					// 注销当前用户
					new ActionSheetDialog(ct)
							.builder()
							.setTitle("注销当前用户？")
							.addSheetItem("确定", ActionSheetDialog.SheetItemColor.Red,
									new ActionSheetDialog.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											// Logs out only after the user confirms in the sheet.
											HMApp.getInstance().LoginOut();
										}
									}).show();

					break;
			}

		}
	};

	/**
	 * 切换服务器
	 */

	private void showServerList() {
		// Adds one item per SERVER_LIST entry, red when the part before the first '-' appears
		// anywhere in HttpServicePath.MAIN and blue otherwise.
		final ActionSheetDialog dialog = new ActionSheetDialog(ct)
				.builder()
				.setTitle("选择服务器");
		ActionSheetDialog.OnSheetItemClickListener clicker = new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				String server = IpSwitchUtil.SERVER_LIST[which - 1];
				String ip = server.split("-")[0];
				String main = "http://" + ip + ":";
				// The address is saved under PathUtil.SP_SWITCH_IP, applied to HttpServicePath and
				// then the user is logged out.
				SharedPreferencesTool.setEditor(ct, PathUtil.SP_SWITCH_IP, main);
				HttpServicePath.changeServer(main);
				HMApp.getInstance().LoginOut();
			}
		};
		for (int i = 0; i < IpSwitchUtil.SERVER_LIST.length; i++) {
			String server = IpSwitchUtil.SERVER_LIST[i];
			String ip = server.split("-")[0];
			boolean isCurrent = HttpServicePath.MAIN.contains(ip);
			dialog.addSheetItem(server,
					isCurrent ? ActionSheetDialog.SheetItemColor.Red : ActionSheetDialog.SheetItemColor.Blue,
					clicker);
		}
		dialog.show();
	}

	@Override
	public void initUI() {
		super.initUI();
		initTitle("设置");
		// ll_server is not wired here; it gets the listener only in the LogHelper.isDebug branch
		// below, which also shows layout_server.
		ll_new_alerts.setOnClickListener(click);
		ll_log_out.setOnClickListener(click);
		ll_ChangePassword.setOnClickListener(click);
		ll_clearCache.setOnClickListener(click);
		ll_about.setOnClickListener(click);
		ll_UserFeedback.setOnClickListener(click);
		ll_allow_blog.setOnClickListener(click);
		ll_blocked.setOnClickListener(click);
		ll_VersionUpdate.setOnClickListener(click);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String length = FileTool
						.formatFileSize(PathUtil.cacheMainPath);
				UIHandler.post(new Runnable() {
					@Override
					public void run() {
						// An empty cache shows no size text.
						tv_cache_size.setText(length.equals("0B") ? "" : length);
					}
				});
			}
		}).start();
		tv_version
				.setText("当前版本： v" + DeviceInfoTool.getVersionName(this));
		if (LogHelper.isDebug) {
			layout_server.setVisibility(View.VISIBLE);
			ll_server.setOnClickListener(click);
		}
	}
}
