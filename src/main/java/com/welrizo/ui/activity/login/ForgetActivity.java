/*
 * Resets the password of a registered phone number in two server steps. A tap on the code button
 * checks the phone number and posts a type "2" verification-code request. A successful reply is
 * kept in registerCodeDomain and starts a 60-second resend countdown. A tap on next needs that
 * stored reply, then checks the phone, a 4-character code, a 6–20 character password and a
 * matching repeat. It then posts the MD5 of the password together with the code. Both replies come
 * back through one handler keyed by message what, and on success the number is returned to the
 * caller as "args_obj" with RESULT_OK.
 */
package com.welrizo.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.MD5Tool;
import com.hm.app.sdk.tool.StringTool;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.business.http.Http2Service;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.domain.login.HttpRegisterCodeDomain;
import com.welrizo.ui.activity.base.BaseFragmentActivity;

import java.util.HashMap;
import java.util.Map;

public class ForgetActivity extends BaseFragmentActivity implements View.OnClickListener {
	@ViewInject(R.id.ed_phone)	
	EditText ed_phone;
	@ViewInject(R.id.ed_pwd)	
	EditText ed_pwd;
	@ViewInject(R.id.ed_check)	
	EditText ed_check;
	@ViewInject(R.id.ed_repwd)	
	EditText ed_repwd;		
	@ViewInject(R.id.tv_next)	
	TextView tv_next;	
	@ViewInject(R.id.tv_check)	
	TextView tv_check;
	
	/**
	 * Holds the last code-request reply, and doForget refuses to run while it is null, so the code
	 * button must be pressed first. The handler assigns it before checking status, so any reply,
	 * including a failed one, satisfies that check.
	 */
	HttpRegisterCodeDomain registerCodeDomain;
	
	/**
	 * Message what that routes the code-request reply in handler; it must differ from 103, which
	 * routes the reset reply.
	 */
	final int HTTP_REGISTER_CODE = 0x00FF0001;
	
	@Override
	public void initView(Bundle savedInstanceState) {
		setSwpieBack();
		setContentView(R.layout.activity_forget);
	}

	private String mobile ;
	@Override
	public boolean intentData() {
		Intent intent = getIntent();
		args_title = intent.getStringExtra("args_title");	
		mobile = intent.getStringExtra("args_id");	
		boolean result = args_title !=null;
		if(!result){
			showToast("参数不完整");
			finish();
		}
		return result;
	}

	@Override
	public void initUI() {
		initTitle(args_title);
		tv_check.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		ed_phone.setHint("输入您注册的手机号码");
		// When the caller supplies the number, the field is locked so the reset applies to that
		// number, and focus moves straight to the code field.
		if(mobile!=null){
			ed_phone.setEnabled(false);
			ed_phone.setText(mobile);
			ed_check.requestFocus();
		}
	}
	
	private void doCode() {
		String phone = ed_phone.getText().toString().trim();
		if (!StringTool.matePhoneNumber(phone)) {
			showTips(R.drawable.tips_warning, "手机号码不正确");
			ed_phone.requestFocus();
			ed_phone.selectAll();
		}else{
			ed_check.requestFocus();
			showLoading(ct);
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", phone);
			// Type "2" separates this request from the registration request in PhoneActivity,
			// which sends "1".
			map.put("type", "2");
			Http2Service.doPost(HttpRegisterCodeDomain.class, HttpServicePath.SEND_MOBILE_VALIDATE_CODE,
					map, handler, HTTP_REGISTER_CODE);
		}
	}
	
	private void updateCode(){
		ed_check.requestFocus();
		// Disabling the button blocks repeat requests until the timer's onFinish enables it again.
		tv_check.setEnabled(false);
		// Counts down 60000 ms in 1000 ms ticks. millisUntilFinished / 1000 gives whole seconds,
		// so 42500 ms left shows 42.
		new CountDownTimer(60000, 1000) {
			public void onTick(long millisUntilFinished) {
				tv_check.setTextColor(0xFF959595);
				tv_check.setText(String.format("重新获取(%d)",millisUntilFinished / 1000));
			}
			public void onFinish() {
				tv_check.setEnabled(true);
				tv_check.setTextColor(0xFF2196F3);
				tv_check.setText("获取验证码");
			}
		}.start();
		// Clears any earlier code so that old input is not submitted with the new code.
		ed_check.setText("");
	}
	
	private void doForget(){
		if(registerCodeDomain==null){
			showTips(R.drawable.tips_warning, "请先获取验证码");
			return;
		}else{
			String phone = ed_phone.getText().toString().trim();
			String code = ed_check.getText().toString().trim();
			String pwd = ed_pwd.getText().toString();
			String repwd = ed_repwd.getText().toString();
			if (!StringTool.matePhoneNumber(phone)) {
				showTips(R.drawable.tips_warning, "手机号码不正确");
				ed_phone.requestFocus();
				ed_phone.selectAll();
				return;
			}	
			// Only the length is checked here; whether the code is correct is left to the server.
			if(code.length()!=4){
				showTips(R.drawable.tips_warning, "验证码为4位纯数字");
				ed_check.requestFocus();
				ed_check.selectAll();
				return;
			}
			// Unlike the phone and the code, the password is not trimmed, so spaces count toward
			// the 6–20 limit.
			if(pwd.length() <6 || pwd.length() >20 ){
				showTips(R.drawable.tips_warning, "密码为6-20位字符");
				ed_pwd.requestFocus();
				ed_pwd.selectAll();
				return;
			}
			if(!pwd.equals(repwd)){
				showTips(R.drawable.tips_warning, "两次密码不一致");
				// On a mismatch the repeat is cleared and the password selected, so the user types
				// both again.
				ed_repwd.setText("");
				ed_pwd.requestFocus();
				ed_pwd.selectAll();
			}else{			
				showLoading(ct);
				Map<String, String> paras = new HashMap<String, String>();
				paras.put("mobile", phone);
				// Only the MD5 digest of the password is sent. LoginActivity hashes with the same
				// MD5Tool call, so the two forms match.
				paras.put("pwd", MD5Tool.stringMD5(pwd));
				paras.put("validateCode", code);	
				Http2Service.doPost(HttpResultDomain.class, 
							HttpServicePath.RECOVER, 
							paras,
							handler, 
							103);
			}
		}
	}
	
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			// Runs first for every message, so the loading indicator is dismissed on errors too.
			cancelLoading();
			switch (msg.what) {
			case 103:
				HttpResultDomain registerDomain = (HttpResultDomain) msg.obj;
				showTips(R.drawable.tips_warning, registerDomain.message);
				if(registerDomain.status == 0){
					Intent intent = new Intent();
					intent.putExtra("args_obj", ed_phone.getText().toString().trim());
					setResult(Activity.RESULT_OK,intent);
					finish(500);
				}
				break;
			case HTTP_REGISTER_CODE:
				registerCodeDomain = (HttpRegisterCodeDomain) msg.obj;
				showTips(R.drawable.tips_warning, registerCodeDomain.message);
				// The server message is shown either way, but only status 0 starts the countdown.
				if(registerCodeDomain.status == 0){
					updateCode();
				}
				break;
			default:
				checkError(msg);
				break;
			}
		};

	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_check:
			doCode();
			break;
		case R.id.tv_next :
			doForget();
			break;
		default:
			break;
		}
	}

}
