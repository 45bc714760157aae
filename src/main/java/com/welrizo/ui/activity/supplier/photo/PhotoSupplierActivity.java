/*
 * Lets a user with an approved certification pick or take a photo, preview it and upload it as a
 * price-sheet image. initUI wires the controls only when one of the three auth fields equals 3;
 * otherwise it sends the user to personal settings. A picked photo returns through
 * onActivityResult, and FileHelper.doPhoto replies to the handler, where message 13 stores the
 * path in file and shows the preview. doUpload sends that file with message 104, and on success
 * the taken photo is cleared and the manager list opens.
 */
package com.welrizo.ui.activity.supplier.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.FileUtils;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.view.photoview.PreviewDialogActivity;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.hm.app.sdk.view5.materialdesign.widgets.RippleButton;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.android.app.HMImageLoader;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.tool.CompatibilityTool;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.ui.activity.base.BaseFragmentActivity;
import com.welrizo.ui.activity.personal.PersonSettingActivity;
import com.welrizo.ui.helper.FileHelper;
import com.welrizo.ui.helper.PhotoHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoSupplierActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	@ViewInject(R.id.tv_manager) RippleButton tv_manager;
	@ViewInject(R.id.tv_upload) RippleButton tv_upload;
	@ViewInject(R.id.tv_title_right) MaterialTextView tv_title_right;
	@ViewInject(R.id.iv_image) ImageView iv_image;

	@Override
	public void initView(Bundle savedInstanceState) {
		setSwpieBack();
		setContentView(R.layout.activity_supplier_photo);
	}

	@Override
	public void initUI() {
		super.initUI();
		initTitle("上传图片报价");

		// Uploading requires an approved identity, business or specialist certification
		if(HMApp.USER.identifionAuth == 3 || HMApp.USER.businessAuth == 3 || HMApp.USER.specialistAuth == 3){
			tv_upload.setOnClickListener(this);
			tv_manager.setOnClickListener(this);
			tv_title_right.setText("上传");
			
			tv_title_right.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					doUpload();
				}
			});
			
			iv_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ArrayList<String> photoList = new ArrayList<String>();
					photoList.add(file)	;
					Intent intent = new Intent(ct,PreviewDialogActivity.class);
					intent.putExtra("extra_photos", photoList);
					IntentTool.startActivity(ct, intent);
				}
			});
			
			iv_image.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// A long press reopens the photo chooser, like the upload button; the offset
					// is minus one sixth of the screen height, e.g. -320 on a 1920-pixel screen.
					PhotoHelper.checkPhoto((Activity) ct, 0, -CompatibilityTool.SCREEN_HEIGHT / 6);
					return true;
				}
			});
		}else{
			// Without certification the screen redirects to personal settings and closes itself.
			showTips(R.drawable.tips_warning, "请先通过商家或者专家认证");
			IntentTool.startActivity(ct, PersonSettingActivity.class);
			finish(500);
		}
	}
	
	/**
	 * Local path of the chosen image; message 13 sets it, and the preview and doUpload read it.
	 */
	String file;
	
	private void showUpload(boolean show) {
		// Hiding the title action as well means upload is only offered once an image path is set.
		if (!show) {
			iv_image.setVisibility(View.GONE);
			tv_title_right.setVisibility(View.GONE);
		} else {
			iv_image.setVisibility(View.VISIBLE);
			tv_title_right.setVisibility(View.VISIBLE);
			tv_upload.setText("更换报价单图片");
			HMImageLoader.displayImage("file:/" + file, iv_image);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_upload:
			PhotoHelper.checkPhoto((Activity) ct, 0, -CompatibilityTool.SCREEN_HEIGHT / 6);
			break;
		
		case R.id.tv_manager:
			IntentTool.startActivity(ct, PhotoManagerActivity.class);
			break;
		}
	}

	private void doUpload() {
		File f = new File(file);
		// If the file is missing, nothing is sent and no loading indicator appears.
		if (f.exists()) {
			showLoading(ct);
			Map<String, String> params = new HashMap<String, String>();
			// Only the file name goes in params; the path is passed separately, and the reply
			// comes back as message 104.
			params.put("fileName", f.getName());
			Http2Service.uploadImage(HttpResultDomain.class,
					HttpServicePath.ADD_MARKET_IMG_IMPORT, params, file, handler, 104);
		}
	}

	Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			setProgerssDismiss(500);
			// Message types 105 and 106 leave the loading indicator up; all others dismiss it.
			if (msg.what != 105 && msg.what != 106) {
				cancelLoading();
			}

			switch (msg.what) {
			case 13:
				// After the toast, a null result still falls to the else branch, which sets file
				// to null and hides the preview.
				if (msg.obj == null) {
					showToast("图片处理失败");
				}

				// A list result uses only its first path.
				if (msg.obj instanceof List) {
					file = (String) ((List<?>) msg.obj).get(0);
				} else {
					file = (String) msg.obj;
				}

				// A null or empty path hides the preview and the upload action.
				showUpload(!TextUtils.isEmpty(file));
				break;
				
			case 104:
				HttpResultDomain resultDomain = (HttpResultDomain) msg.obj;
				if (HttpResultTool.checkErrors(ct, resultDomain)) {
					showTips(R.drawable.tips_success, "上传成功");
					FileUtils.destroyTakePhto();
					
					// Waits 500 ms after the success tip before opening the manager list and
					// closing this screen.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							IntentTool.startActivity(ct, PhotoManagerActivity.class);
							finish(500);
						}
					}, 500);
				}
				break;

			default:
				// Message types this screen does not handle go to the shared error check.
				checkError(msg);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only results with RESULT_OK and codes 1001 or 1002 are processed; the loading indicator
		// shown here is dismissed when the handler gets message 13.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1001:
			case 1002:
				showLoading(ct);
				FileHelper.doPhoto(requestCode, intent, handler);
				break;

			default:
				break;
			}
		}
	}

}
