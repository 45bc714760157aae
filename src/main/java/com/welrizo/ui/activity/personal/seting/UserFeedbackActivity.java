/*
 * Lets the user write a feedback text, attach images and record a voice clip, then uploads all
 * three in one request. The handler is where results meet. It receives the upload reply under the
 * code addFeedback passes (104). Under code 13 it takes image paths, adds them to imgUpPath and
 * redraws the thumbnail row. imgUpPath is the shared state read by the picker limit, the add
 * button and the upload, while the voice clip lives in the RecorderUtil instance, whose output
 * path is what gets played and sent.
 */
package com.welrizo.ui.activity.personal.seting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.FileUtils;
import com.hm.app.sdk.view5.material.MaterialImageView;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.tool.CompatibilityTool;
import com.welrizo.comm.uitl.PathUtil;
import com.welrizo.comm.uitl.RecorderUtil;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.ui.activity.base.BaseFragmentActivity;
import com.welrizo.ui.helper.FileHelper;
import com.welrizo.ui.helper.PhotoHelper;
import com.welrizo.ui.helper.VoiceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户反馈
 */
public class UserFeedbackActivity extends BaseFragmentActivity{

	@ViewInject(R.id.iv_add)MaterialImageView iv_add;
	@ViewInject(R.id.iv_addVoice)MaterialImageView iv_addVoice;
	@ViewInject(R.id.iv_startPlay)MaterialImageView iv_startPlay;
	@ViewInject(R.id.ll_imgList)LinearLayout ll_imgList;
	@ViewInject(R.id.ll_play)LinearLayout ll_play;
	@ViewInject(R.id.ll_re_recording)LinearLayout ll_re_recording;
	@ViewInject(R.id.tv_readerTime)TextView tv_readerTime;
	@ViewInject(R.id.tv_title_right)MaterialTextView tv_title_right;
	@ViewInject(R.id.et_feedbackInfo)EditText et_feedbackInfo;
	private RecorderUtil voice;
	private String voicepath;
	/**
	 * Paths of attached images in arrival order; its size decides the add button's visibility and
	 * how many more the picker may return.
	 */
	private List<String> imgUpPath = new ArrayList<String>();
	
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			setProgerssDismiss();
			// Every message dismisses the progress view, but loading stays up for codes 105 and
			// 106; any other code cancels it first.
			if (msg.what != 105 && msg.what != 106) {
				cancelLoading();
			}
			switch (msg.what) {
			case 104:
				HttpResultDomain resultDomain = (HttpResultDomain) msg.obj;
				// Only a reply that passes checkErrors shows the success tip, calls
				// FileUtils.destroyTakePhto and closes the page; otherwise the form is left as it
				// is.
				if(HttpResultTool.checkErrors(ct, resultDomain)){
					showTips(R.drawable.tips_success, resultDomain.message);
					FileUtils.destroyTakePhto();
					finish(500);
				}
				break;
			case 13:
				// A null payload counts as a failed image step: a toast is shown and nothing is
				// added.
				if (msg.obj == null) {
					showToast("图片处理失败");
					break;
				}
				
		    // The payload is either a list of paths, appended one by one, or a single path string.
		    if(msg.obj instanceof List<?>){
		    	ArrayList<String> list=(ArrayList<String>) msg.obj;
				for (int i = 0; i < list.size(); i++) {
					imgUpPath.add(list.get(i));
				}
			}  else {
				imgUpPath.add((String) msg.obj);
			}
				PhotoHelper.setPhotoLayout(ct, ll_imgList, 
				                (int) (CompatibilityTool.SCREEN_HEIGHT*0.9) , null, imgUpPath);
				// Nine is the cap: with 9 or more images the add button hides, below 9 it shows
				// again, so adding a list that takes the count from 6 to 9 hides it.
				if(imgUpPath.size() >= 9){
					iv_add.setVisibility(View.GONE);
				} else if(imgUpPath.size() < 9){
					iv_add.setVisibility(View.VISIBLE);
				}
				break;
			default:
				checkError(msg);
				break;
			}
		};
	};
	//页面事件
	private View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_title_right:
				// Only the text is required; images and the voice path are not checked before
				// sending.
				if(!TextUtils.isEmpty(et_feedbackInfo.getText().toString())){
					addFeedback();
				}else {
					showToast("请输入文本内容");
				}
				break;
			case R.id.iv_add:
				// The picker is asked for at most the remaining slots, so with 4 images attached
				// it may return 5.
				PhotoHelper.checkPhoto((Activity)ct, 0,0, 9-imgUpPath.size());
				break;
			case R.id.ll_play:
				voice.voicePlay(voice.getOutPath());
				break;
			case R.id.iv_startPlay:
				if (voice.getOutPath() != null) {
					voice.voicePlay(voice.getOutPath());
				}
				break;
			// Only swaps the views back so a new recording can be started from iv_addVoice.
			case R.id.ll_re_recording:
				ll_play.setVisibility(View.GONE);
				iv_addVoice.setVisibility(View.VISIBLE);
				break;
			case R.id.iv_addVoice:
				// The voice folder is created before the dialog opens, because the dialog is given
				// this path.
				voicepath = PathUtil.PUSH_VOICE_PATH;
				File dir = new File(voicepath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				VoiceHelper.voiceDialog(ct, 0, 0, voicepath, voice);
				VoiceHelper.setCallBack(callBack);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Runs when a recording ends: hides the record button and shows the play row with the time,
	 * e.g. "12" shown as "12s".
	 */
	private VoiceHelper.recordingComplete callBack = new VoiceHelper.recordingComplete() {

		@Override
		public void onComplete(String time) {
			ll_play.setVisibility(View.VISIBLE);
			iv_addVoice.setVisibility(View.GONE);
			tv_readerTime.setText(time+"s");
		};
	};
	
	@Override
	public void initView(Bundle savedInstanceState) {
		setSwpieBack();
		setContentView(R.layout.activity_feedback);
	}
	
	@Override
	public void initUI() {
		super.initUI();
		initTitle("用户反馈");
		// voice must be set here before any click, since the play, record and submit paths all
		// read it.
		voice = RecorderUtil.getInstance(ct);
		iv_add.setOnClickListener(click);
		iv_addVoice.setOnClickListener(click);
		iv_startPlay.setOnClickListener(click);
		ll_play.setOnClickListener(click);
		ll_re_recording.setOnClickListener(click);
	}
	
	@Override
	protected void initTitle(String title) {
		super.initTitle(title);
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setText("提交");
		tv_title_right.setOnClickListener(click);
	}
	
	/**
	 * Sends the text with imgUpPath and the recorder's output path. The reply arrives as message
	 * 104.
	 */
	public void addFeedback() {
		showLoading(ct);
		Map<String, String> params = new HashMap<String, String>();
		params.put("content", et_feedbackInfo.getText().toString());
		Http2Service.uploadImage(
				HttpResultDomain.class,
				HttpServicePath.USER_FEEDBACK, 
	            params, 
	            imgUpPath,
	            voice.getOutPath(), handler, 104);
	}
	/**
	 * Only RESULT_OK with request 1001 or 1002 is handled: loading is shown and FileHelper.doPhoto
	 * processes the data, given the shared handler.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1001:
			case 1002:
				showLoading(ct);
				FileHelper.doPhoto(requestCode, data, handler);
				break;
			default:
				break;
			}
		}
	}
	
}
