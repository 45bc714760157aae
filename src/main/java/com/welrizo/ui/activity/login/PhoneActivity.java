/*
 * First registration step: checks a phone number and asks the server to send a type "1"
 * verification code. The reply comes through handler. A message containing "已经" is treated as an
 * already registered number, and a dialog offers to return the number to the caller as "args_obj"
 * with RESULT_OK. Otherwise the server message is shown, and status 0 moves on to CodeActivity
 * with the number as "args_id".
 */
package com.welrizo.ui.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.tool.StringTool;
import com.hm.app.sdk.tool.ViewTool;
import com.hm.app.sdk.view5.materialdesign.widgets.RippleButton;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.business.http.Http2Service;
import com.welrizo.domain.login.HttpRegisterCodeDomain;
import com.welrizo.ui.activity.base.BaseFragmentActivity;

import java.util.HashMap;
import java.util.Map;

public class PhoneActivity extends BaseFragmentActivity {

	@ViewInject(R.id.ed_phone)
	EditText ed_phone;

	@ViewInject(R.id.tv_next)
	RippleButton tv_next;

	/**
	 * Set in doCode and read later by handler, so CodeActivity receives the number that was
	 * actually requested.
	 */
	String phone;
	String pwd;
	HttpRegisterCodeDomain registerCodeDomain;

	final int HTTP_REGISTER_CODE = 0x00FF0001;

	@Override
	public void initView(Bundle savedInstanceState) {
		setSwpieBack();
		setContentView(R.layout.activity_phone);
	}
	
	protected void showDialog() {//1.使用LayoutInflater给布局填充  
	    LayoutInflater inflater = LayoutInflater.from(ct);  
	    View view = inflater.inflate(R.layout.view_custom_dialog, null);
	    final RippleButton btnCancel = (RippleButton) view.findViewById(R.id.btn_cancel); 
	    final RippleButton btnGoLogin= (RippleButton) view.findViewById(R.id.btn_gologin); 
	    btnCancel.setTextColor(0xFF484848);
	    
	    final Dialog dialog=new Dialog(ct,R.style.AlertDialogStyle); 
	    dialog.setContentView(view);
	    // Back or an outside tap only closes the dialog and leaves this screen open, the same as
	    // the cancel button.
	    dialog.setCancelable(true);  
	    dialog.setCanceledOnTouchOutside(true);  
	    dialog.show(); 
	    
	    btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();				
			}
		});
	    
	    btnGoLogin.setOnClickListener(new View.OnClickListener() {
	    	
	    	@Override
	    	public void onClick(View v) {
	    		Intent intent = new Intent();
	    		// The number is read from the field when the button is tapped, not taken from the
	    		// phone field.
	    		intent.putExtra("args_obj", ed_phone.getText().toString().trim());
	    		setResult(Activity.RESULT_OK,intent);
	    		finish();
	    	}
	    });
	}

	@Override
	public void initUI() {
		initTitle("注册新帐号");
		ViewTool.showSoftInput(ed_phone, 500L);
		tv_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				doCode();
			}
		});
	}

	private void doCode() {

		phone = ed_phone.getText().toString().trim();
		if (!StringTool.matePhoneNumber(phone)) {
			showTips(R.drawable.tips_warning, "手机号码不正确");
			ed_phone.requestFocus();
			ed_phone.selectAll();
		} else {
			showLoading(ct);
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", phone);
			// Type "1" marks registration, as opposed to the "2" that ForgetActivity sends.
			map.put("type", "1");
			Http2Service.doPost(HttpRegisterCodeDomain.class, HttpServicePath.SEND_MOBILE_VALIDATE_CODE, map, handler,
					HTTP_REGISTER_CODE);
		}
	}

	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			// Dismisses loading first for every message, including those passed to checkError.
			cancelLoading();
			switch (msg.what) {
			case HTTP_REGISTER_CODE:
				registerCodeDomain = (HttpRegisterCodeDomain) msg.obj;
				// 号码已注册时提示去登录
				if(registerCodeDomain.message.contains("已经")){
					showDialog();
				}else{
					showTips(R.drawable.tips_warning, registerCodeDomain.message);
					if (registerCodeDomain.status == 0) {
						Intent intent = new Intent(ct, CodeActivity.class);
						// CodeActivity receives the number under "args_id".
						intent.putExtra("args_id", phone);
						IntentTool.startActivity(ct, intent);
						finish(500);
					}
				}				
				break;
			default:
				checkError(msg);
				break;
			}
		};

	};

}
