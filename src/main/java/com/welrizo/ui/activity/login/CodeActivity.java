/*
 * Registers the phone number passed in the launching intent, using an SMS code, a password and an
 * optional invite code, then logs in with the same credentials. Every request goes through
 * Http2Service.doPost with the shared handler and a "what" code, and the handler routes each reply
 * by that code. A sent-code reply restarts the countdown, a register reply (103) starts doLogin,
 * and a login reply stores the user and opens CompleteActivity in "reg" mode. The fields phone and
 * pwd carry the credentials from the register step to the login step.
 */
package com.welrizo.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.tool.MD5Tool;
import com.hm.app.sdk.tool.ViewTool;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.database.biz.DaoService;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.domain.login.HttpRegisterCodeDomain;
import com.welrizo.domain.login.HttpUserDomain;
import com.welrizo.ui.activity.base.BaseFragmentActivity;
import com.welrizo.ui.activity.base.WebActivity;

import java.util.HashMap;
import java.util.Map;

public class CodeActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	@ViewInject(R.id.ed_check)
	EditText ed_check;
	@ViewInject(R.id.tv_check)
	TextView tv_check;
	@ViewInject(R.id.ed_pwd)
	EditText ed_pwd;
	@ViewInject(R.id.ed_inviteCode)
	EditText ed_inviteCode;
	@ViewInject(R.id.tv_next)
	TextView tv_next;
	@ViewInject(R.id.tv_checklabel)
	TextView tv_checklabel;
	@ViewInject(R.id.iv_check)
	ImageView iv_check;
	@ViewInject(R.id.tv_link)
	TextView tv_link;

	String phone, pwd;
	/**
	 * What-code for send-code replies; it must differ from 103 and HTTP_LOGIN_LOGIN so the
	 * handler's switch can tell the replies apart.
	 */
	final int HTTP_REGISTER_CODE = 0x00ff0001;

	@Override
	public void initView(Bundle savedInstanceState) {
		setSwpieBack();
		setContentView(R.layout.activity_code);
	}

	@Override
	public boolean intentData() {
		// A missing "args_id" finishes the activity and returns false, so phone is non-null in
		// every later request.
		phone = getIntent().getStringExtra("args_id");
		boolean has = phone != null;
		if (!has) {
			showToast("参数不完整");
			finish();
		}
		return has;
	}

	@Override
	public void initUI() {
		initTitle("注册新帐号");
		tv_check.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		tv_checklabel.setOnClickListener(this);
		iv_check.setOnClickListener(this);
		tv_link.setOnClickListener(this);
		updateCode();
	}

	/**
	 * Checks run in order: code length exactly 4 (only the length is checked), password 6–20
	 * characters, then agreement. The first failure shows a tip and nothing is sent; for example,
	 * "123" fails on the code whatever the password is.
	 */
	private void doRegistert() {
		String code = ed_check.getText().toString().trim();
		// Kept in a field because doLogin and the login reply hash it again. Unlike the code, it
		// is not trimmed.
		pwd = ed_pwd.getText().toString();
		if (code.length() != 4) {
			showTips(R.drawable.tips_warning, "验证码为4位纯数字");
			ed_check.requestFocus();
			ed_check.selectAll();
			ViewTool.showSoftInput(ed_check);
		} else if (pwd.length() < 6 || pwd.length() > 20) {
			showTips(R.drawable.tips_warning, "密码为6-20位字符");
			ed_pwd.requestFocus();
			ed_pwd.selectAll();
			ViewTool.showSoftInput(ed_pwd);
		} else if(!isAgree){
			showTips(R.drawable.tips_warning, "请先阅读并同意《使用条款和隐私政策》！");
		}else{
			showLoading(ct);
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", phone);
			// Sent as an MD5 hash; doLogin and the saved user hash it the same way, so all three
			// must stay consistent.
			params.put("pwd", MD5Tool.stringMD5(pwd));
			params.put("validateCode", code);
			String inviteCode = ed_inviteCode.getText().toString();
			// The invite code is only sent when non-empty.
			if (!TextUtils.isEmpty(inviteCode))
				params.put("invitCode", inviteCode);
			// The literal 103 must match "case 103" in the handler.
			Http2Service.doPost(HttpResultDomain.class,
					HttpServicePath.REGISTER, params, handler, 103);
		}
	}

	private void doCode() {
		showLoading(ct);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", phone);
		params.put("type", "1");
		Http2Service.doPost(HttpRegisterCodeDomain.class,
				HttpServicePath.SEND_MOBILE_VALIDATE_CODE, params, handler,
				HTTP_REGISTER_CODE);
	}

	/**
	 * Disables the resend button for 60 s. Each tick shows whole seconds left by integer division,
	 * so 45999 ms gives "(45)". onFinish re-enables the button and restores its label.
	 */
	private void updateCode() {
		 ed_check.requestFocus();
		tv_check.setEnabled(false);
		new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onFinish() {
				tv_check.setEnabled(true);
				tv_check.setTextColor(0xff2196f3);
				tv_check.setText("获取验证码");
			}

			@Override
			public void onTick(long millisUntilFinished) {
				tv_check.setTextColor(0xff959595);
				tv_check.setText(String.format("重新获取(%d)",
						millisUntilFinished / 1000));
			}
		}.start();
	}

	/**
	 * What-code for login replies, handled in the handler's HTTP_LOGIN_LOGIN case.
	 */
	final int HTTP_LOGIN_LOGIN = 1000;

	HttpRegisterCodeDomain registerCodeDomain;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_check:
			doCode();
			break;
		case R.id.tv_next:
			doRegistert();
			break;
		case R.id.tv_link:
			Intent intent = new Intent(ct, WebActivity.class);
			intent.putExtra("args_title", "使用条款和隐私政策");
			intent.putExtra("args_url", "http://portal.example:9093/protocol.html");
			IntentTool.startActivity(ct,intent);
			break;
		case R.id.tv_checklabel:
		case R.id.iv_check:
			// isAgree starts true; each tap flips it and swaps the checkbox image to match.
			isAgree = !isAgree;
			iv_check.setImageResource(isAgree?R.drawable.img_checked:R.drawable.img_uncheck);
			break;
		}
	}

	boolean isAgree = true;
	/**
	 * Overrides dispatchMessage, so every reply clears the loading dialog first. Unknown codes go
	 * to checkError.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			cancelLoading();
			switch (msg.what) {
			case HTTP_REGISTER_CODE:
				registerCodeDomain = (HttpRegisterCodeDomain) msg.obj;
				showTips(R.drawable.tips_warning, registerCodeDomain.message);
				// The countdown restarts only on status 0; any other status only shows the server
				// message.
				if (registerCodeDomain.status == 0)
					updateCode();
				break;
			case 103:
				HttpResultDomain registerDomain = (HttpResultDomain) msg.obj;
				// Status 0 means registered, so login starts at once with the same phone and pwd.
				if (registerDomain.status == 0) {
					showTips(R.drawable.tips_success, "注册成功");
					doLogin();
				} else {
					showTips(R.drawable.tips_warning, registerDomain.message);
				}
				break;
			case HTTP_LOGIN_LOGIN:
				HttpUserDomain userDomain = (HttpUserDomain) msg.obj;
				// When checkErrors passes, the user record gets the phone as login name and the
				// hashed password before it becomes HMApp.USER and is saved through DaoService.
				if (HttpResultTool.checkErrors(ct, userDomain)) {
					userDomain.data.loginName = phone;
					userDomain.data.pwd = MD5Tool.stringMD5(pwd);
					HMApp.USER = userDomain.data;
					DaoService.saveUser(HMApp.USER);
					Intent intent = new Intent(ct, CompleteActivity.class);
					// "reg" makes CompleteActivity take its registration path after the profile
					// upload.
					intent.putExtra("args_type", "reg");
					IntentTool.startActivity(ct, intent);
					finish(500);
				}
				break;
			default:
				checkError(msg);
				break;
			}
		}
	};

	boolean hasDone;
	final int HTTP_LOGIN_IM = 1003;

	/**
	 * Sends the phone and the same MD5 password hash used at registration; the reply arrives as
	 * HTTP_LOGIN_LOGIN.
	 */
	private void doLogin() {
		showLoading(ct);
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginName", phone);
		params.put("pwd", MD5Tool.stringMD5(pwd));
		params.put("type", "1");
		Http2Service.doPost(HttpUserDomain.class, HttpServicePath.LOGIN,
				params, handler, HTTP_LOGIN_LOGIN);
	}

}
