/*
 * Signs in with a phone number and password and then opens the main tabs. A saved User prefills
 * the form with a masked password. Until the password field is edited, pwdChange stays false and
 * the stored hash is sent instead of a hash of the mask. The register and forgot-password screens
 * are started for a result and return a phone number, which refills the form. In debug builds,
 * typing the current HHmm time as the user name opens a server picker. A broadcast with action
 * "reg" and type "finish" closes the screen, and back must be pressed twice within 2 seconds to
 * exit.
 */
package com.welrizo.ui.activity.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.business.log.LogHelper;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.tool.MD5Tool;
import com.hm.app.sdk.tool.SharedPreferencesTool;
import com.hm.app.sdk.tool.StringTool;
import com.hm.app.sdk.tool.ViewTool;
import com.hm.app.sdk.view.ActionSheetDialog;
import com.hm.app.sdk.view.RoundImageView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.android.service.DownloadService;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.uitl.IpSwitchUtil;
import com.welrizo.comm.uitl.PathUtil;
import com.welrizo.database.biz.DaoService;
import com.welrizo.database.table.User;
import com.welrizo.domain.login.HttpUserDomain;
import com.welrizo.ui.activity.base.BaseFragmentActivity;
import com.welrizo.ui.activity.main.MainTabActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {

	@ViewInject(R.id.iv_login_head)
	RoundImageView iv_login_head;
	@ViewInject(R.id.tv_login_register)
	TextView tv_login_register;
	@ViewInject(R.id.tv_login_login)
	TextView tv_login_login;
	@ViewInject(R.id.tv_login_forget)
	TextView tv_login_forget;

	@ViewInject(R.id.ed_login_user)
	EditText ed_login_user;
	@ViewInject(R.id.ed_login_pwd)
	EditText ed_login_pwd;

	
	/**
	 * Last saved user, or null. Its pwd is sent as the login hash while pwdChange is false.
	 */
	User user;
	boolean hasDone;
	
	/**
	 * HTTP_LOGIN_LOGIN routes the login reply in handler. HTTP_LOGIN_REGISTER and
	 * HTTP_LOGIN_FORGET are activity request codes matched in onActivityResult.
	 */
	final int HTTP_LOGIN_LOGIN = 1000;
	final int HTTP_LOGIN_REGISTER = 1001;
	final int HTTP_LOGIN_FORGET = 1002;
	final int HTTP_LOGIN_IM = 1003;
	MyBroadcastReceiver receiver;
	
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);

		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("reg");
		registerReceiver(receiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销广播接收器
		unregisterReceiver(receiver);
	}
	
	/**
	 * Defaults to true, so with no saved user the typed password is always hashed.
	 */
	boolean pwdChange = true;
	@Override
	public void initUI() {
		user= DaoService.findUser();
		if(user!=null){
			ed_login_user.setText(user.loginName);
			ed_login_pwd.setText("********");
			pwdChange = false;
			// The watcher is attached only after the mask is set, so the mask does not flip
			// pwdChange. Any later edit, even deleting one asterisk, does flip it, and the field
			// content is then hashed.
			ed_login_pwd.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				public void afterTextChanged(Editable s) {
					pwdChange = true;
				}
			});
		}
		tv_login_login.setOnClickListener(this);
		tv_login_forget.setOnClickListener(this);
		tv_login_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login_login:
			doLogin();
			break;
		case R.id.tv_login_forget:
			Intent inn = new Intent(ct, ForgetActivity.class);
			// ForgetActivity finishes at once without "args_title", so this extra is required.
			inn.putExtra("args_title", "忘记密码");
			IntentTool.startActivityForResult((Activity) ct, inn,HTTP_LOGIN_FORGET);
			break;
		case R.id.tv_login_register:
			IntentTool.startActivityForResult((Activity) ct, PhoneActivity.class,HTTP_LOGIN_REGISTER);
			break;
		default:
			break;
		}
	}

	private void doLogin() {

		String uname = ed_login_user.getText().toString();		
		
		// 调试模式下输入当前时间(HHmm)可切换服务器
		if(LogHelper.isDebug){
			// Uses a 24-hour pattern, so at 14:05 typing "1405" opens the server list. The check
			// runs before phone validation because that input would fail it.
			SimpleDateFormat time = new SimpleDateFormat("HHmm"); 
			String t = time.format(new Date());
			if(uname.equals(t)){
				showServerList();
				return;
			}
		}
		if (!StringTool.matePhoneNumber(uname)) {
			showToast("手机号不正确！");
			ed_login_user.requestFocus();
			return;
		}
		String pwd = ed_login_pwd.getText().toString();
		// The eight-character mask passes this length check, so an unchanged saved login goes
		// through.
		if(pwd.length() <6 || pwd.length() >20 ){
			showToast("密码为6-20位字符");
			ed_login_pwd.requestFocus();
			return;
		}
		
		ViewTool.hideSoftInputFromWindow(ed_login_pwd);
		ViewTool.hideSoftInputFromWindow(ed_login_user);
		
		showLoading(ct);
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginName", uname);
		// Either hashes the typed password or resends the saved hash unchanged. user is non-null
		// whenever pwdChange is false, because only initUI sets it false, and only after finding a
		// user.
		params.put("pwd", pwdChange==true?MD5Tool.stringMD5(pwd):user.pwd);
		params.put("type","1");
		Http2Service.doPost(HttpUserDomain.class, HttpServicePath.LOGIN, params, handler, HTTP_LOGIN_LOGIN);
	}

	@Override
	protected void loadInitData() {
		new HashMap<String, String>();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean val = false;
		
		// While DownloadService.download has entries, back is consumed and only a toast is shown.
		if (keyCode == KeyEvent.KEYCODE_BACK && DownloadService.download.size() > 0) {
			showToast("更新进行中，请勿退出！");
			val = true;
		}else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			long currentTime = System.currentTimeMillis();	
			// exitTime starts at 0, so the first press always only arms the exit. Presses at 10000
			// and 11500 ms are 1500 ms apart and exit, while a gap of more than 2000 ms re-arms
			// instead.
			if((currentTime-exitTime) > 2000){
				showToast("再按一次退出程序!");
				exitTime = System.currentTimeMillis();
				val = true;
			}else{
				//退出code
				HMApp.getInstance().getLocationProvider().onStop();
				finish();
				val =  super.onKeyDown(keyCode, event);	
				System.exit(0);
				
			}
		}else{
			val =  super.onKeyDown(keyCode, event);
		}

		return val;
	}

	long exitTime;
	Handler handler = new Handler() {
		public void dispatchMessage(final Message msg) {
			cancelLoading();
			switch (msg.what) {
			case HTTP_LOGIN_LOGIN:
				HttpUserDomain userDomain = (HttpUserDomain) msg.obj;
				if(HttpResultTool.checkErrors(ct, userDomain)){
					// The saved record gets the entered name and the same hash that was sent, so
					// the next launch can log in without the plain password.
					userDomain.data.loginName = ed_login_user.getText().toString();
					userDomain.data.pwd = pwdChange ==true?MD5Tool.stringMD5(ed_login_pwd.getText().toString()):user.pwd;	
					HMApp.USER=userDomain.data;
					showToast("登录成功");
					// This record is what DaoService.findUser returns to initUI on the next start.
					DaoService.saveUser(HMApp.USER);
					IntentTool.startActivity(LoginActivity.this, MainTabActivity.class);
					finish(500);				
				}
				break;		
			default:
				checkError(msg);
				break;
			}
		};

	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Both child screens return the number as "args_obj". Clearing the password fires the
		// watcher, if one is attached, so a new password will be hashed.
		if(resultCode == Activity.RESULT_OK &&
				(requestCode == HTTP_LOGIN_REGISTER || requestCode == HTTP_LOGIN_FORGET )){
			String phone = intent.getStringExtra("args_obj");
			ed_login_user.setText(phone);
			ed_login_pwd.setText("");
			ed_login_pwd.requestFocus();
		}
	}
	
	/**
	 * 显示服务器列表
	 */
	private void showServerList(){	
		final ActionSheetDialog dialog = new ActionSheetDialog(
				ct).builder()
				.setTitle("选择服务器");
		ActionSheetDialog.OnSheetItemClickListener listener = new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				String ip = IpSwitchUtil.SERVER_LIST[which-1].split("-")[0];							
				String s = "http://"+ip+":";
				SharedPreferencesTool.setEditor(ct, PathUtil.SP_SWITCH_IP, s);
				HttpServicePath.changeServer(s);
				HMApp.getInstance().LoginOut();
			}
		};
		
		for (int i = 0; i < IpSwitchUtil.SERVER_LIST.length; i++) {
			String name = IpSwitchUtil.SERVER_LIST[i];
			String ip = name.split("-")[0];
			// The entry whose host appears in HttpServicePath.MAIN is drawn red to mark the
			// current server.
			boolean isCurrent = HttpServicePath.MAIN.contains(ip);
			dialog.addSheetItem(
					name, 
					isCurrent?ActionSheetDialog.SheetItemColor.Red:ActionSheetDialog.SheetItemColor.Blue, 
							listener);		
		}	
		dialog.show();
	}
	
	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Closes only when the action is "reg" and the "type" extra equals "finish".
			if ("reg".equals(intent.getAction()) && intent.getStringExtra("type").equals("finish")) {
				finish();
			}
		}

	}
	
}
