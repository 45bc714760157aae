/*
 * Fragment that shows the signed-in user's profile from HMApp.USER and lets the user edit name,
 * sex, company, job and summary, change or preview the avatar, and open the identity and tag
 * screens. The title-right button toggles between an editing step and a save step. Saving needs a
 * non-empty name and company and posts the fields as one JSON param; a successful reply with code
 * 103 copies the on-screen values back into HMApp.USER. For the avatar, PhotoHelper leads to
 * onResult, FileHelper.doPhoto sends handler code 13, then upHead uploads the file and code 104
 * stores the returned portrait.
 */
package com.welrizo.ui.activity.personal.basic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.FileUtils;
import com.hm.app.sdk.tool.GsonUtil;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.view.ActionSheetDialog;
import com.hm.app.sdk.view.photoview.PreviewDialogActivity;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.android.app.HMImageLoader;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.ui.activity.base.BaseFragment;
import com.welrizo.ui.activity.personal.PersonalInfoBen;
import com.welrizo.ui.activity.personal.attention.HttpResultDomainIdentity;
import com.welrizo.ui.helper.FileHelper;
import com.welrizo.ui.helper.PhotoHelper;
import com.welrizo.ui.helper.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BasicPersonalActivity extends BaseFragment {

	@ViewInject(R.id.layout_card)
	LinearLayout layout_card;
	@ViewInject(R.id.layout_lable)
	LinearLayout layout_lable;

	@ViewInject(R.id.layout_sex)
	LinearLayout layout_sex;

	@ViewInject(R.id.layout_head)
	LinearLayout layout_head;

	@ViewInject(R.id.iv_hread)
	ImageView iv_hread;

	@ViewInject(R.id.scrollView)
	ScrollView scrollView;

	@ViewInject(R.id.et_name)
	EditText et_name;

	@ViewInject(R.id.tv_identifionAuth)
	TextView tv_identifionAuth;
	@ViewInject(R.id.et_company)
	EditText et_company;

	@ViewInject(R.id.et_job)
	EditText et_job;

	@ViewInject(R.id.ed_summery)
	EditText ed_summery;

	@ViewInject(R.id.tv_sex)
	TextView tv_sex;

	@ViewInject(R.id.tv_title_right)
	MaterialTextView tv_title_right;
	@ViewInject(R.id.tv_label)
	TextView tv_label;

	/**
	 * True means the next title-button press enters editing and relabels the button 保存; false
	 * means the next press validates and saves.
	 */
	private boolean status = true;
	/**
	 * Sex picked in the action sheet during this session; it stays null until a choice is made.
	 */
	private String sexInfo = null;
	/**
	 * Local path of the processed photo, set by the handler on code 13 and read by upHead.
	 */
	private String upPath;

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.activity_basic, null);
		return view;
	}

	@Override
	protected void setUI() {
		try {
			onEdit();
			layout_sex.setOnClickListener(clickListener);
			// Each profile field is filled only when it is set, so a null leaves the layout's
			// default text.
			if (HMApp.USER.personalName != null)
				et_name.setText(HMApp.USER.personalName);
			if (HMApp.USER.sex != null)
				tv_sex.setText(HMApp.USER.sex);
			if (HMApp.USER.company != null)
				et_company.setText(HMApp.USER.company);
			if (HMApp.USER.job != null)
				et_job.setText(HMApp.USER.job);
			if (HMApp.USER.personalSummary != null)
				ed_summery.setText(HMApp.USER.personalSummary);

			HMImageLoader.displayImage(HMApp.USER.portrait, iv_hread,
					HMApp.USER.isMan() ? R.drawable.iv_head_man
							: R.drawable.iv_head_woman);

			ViewHelper.setTextViewStyleByAuthState(ct, tv_identifionAuth,
					HMApp.USER.identifionAuth);

			layout_card.setOnClickListener(clickListener);
			tv_title_right.setOnClickListener(clickListener);
			layout_lable.setOnClickListener(clickListener);
			layout_head.setOnClickListener(clickListener);
			iv_hread.setOnClickListener(clickListener);

			// Posting defers the scroll to a later turn of the UI thread's message queue, after
			// the filled-in views have been laid out, so the page opens at its top.
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.scrollTo(0, 0);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void upHead() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "1");
		// Uploads the file at upPath; the reply arrives at the handler as code 104.
		Http2Service.uploadImage(HttpResultDomainIdentity.class,
				HttpServicePath.UPDATE_PERSONAL_IMAGE, params, upPath, handler,
				104);
	}

	/**
	 * Called with a photo result; the loading indicator stays up until the handler gets code 13
	 * with a null result or a later reply such as 104.
	 */
	public void onResult(int requestCode, Intent intent) {
		showLoading(ct);
		FileHelper.doPhoto(requestCode, intent, handler);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_card:// 身份认证
				IntentTool.startActivity((Context) ct,
						BasciPersonalIdentityActivity.class);
				break;
			case R.id.layout_head:
				PhotoHelper.checkPhoto((Activity) ct, 0, 0);
				break;
			case R.id.iv_hread:
				// Previews the current portrait by passing a one-item list under extra_photos.
				ArrayList<String> photoList = new ArrayList<String>();
				photoList.add(HMApp.USER.portrait);
				Intent intent = new Intent(ct, PreviewDialogActivity.class);
				intent.putExtra("extra_photos", photoList);
				IntentTool.startActivity((Context) ct, intent);
				break;
			case R.id.layout_lable:// 标签
				IntentTool.startActivity((Context) ct, BasciPersonalLableActivity.class);
				break;
			case R.id.layout_sex:// 性别

				new ActionSheetDialog(ct)
						.builder()
						.addSheetItem("男", ActionSheetDialog.SheetItemColor.Red,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										tv_sex.setText("男");
										// Only the label and sexInfo change here; the choice
										// reaches the server and HMApp.USER only on the next save.
										sexInfo = "男";
									}
								})
						.addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										tv_sex.setText("女");
										sexInfo = "女";
									}
								}).show();
				break;
			case R.id.tv_title_right:

				if (status) {
					tv_title_right.setText("保存");

					status = false;
					onEdit();

				} else {

					String name = et_name.getText().toString();
					String company = et_company.getText().toString();
					// TextUtils.isEmpty treats only null or zero-length text as empty, so a name
					// of a single space passes; on failure the field is focused and selected, and
					// the screen stays in save mode.
					if (TextUtils.isEmpty(name)) {
						showTips(R.drawable.tips_warning, "请填写您的姓名");
						et_name.requestFocus();
						et_name.selectAll();
					} else if (TextUtils.isEmpty(company)) {
						showTips(R.drawable.tips_warning, "请填写您所在的公司或单位");
						et_company.requestFocus();
						et_company.selectAll();
					} else {
						tv_title_right.setText("编辑");
						status = true;
						offEdit();
						savaePersonalAttention();

					}

				}

				break;
			default:
				break;
			}
		}
	};

	/*** 禁止编辑 */
	private void offEdit() {
		// Only the four text fields are locked; the sex, avatar, tag and identity rows stay
		// clickable.
		et_name.setEnabled(false);
		et_company.setEnabled(false);
		et_job.setEnabled(false);
		ed_summery.setEnabled(false);
		et_name.setEnabled(false);
	}

	/*** 允许编辑 */
	private void onEdit() {
		et_name.setEnabled(true);
		et_company.setEnabled(true);
		et_job.setEnabled(true);
		ed_summery.setEnabled(true);
		et_name.setEnabled(true);
	}

	public void savaePersonalAttention() {

		String name = et_name.getText().toString();
		String company = et_company.getText().toString();

		showLoading(ct);
		PersonalInfoBen info = new PersonalInfoBen();
		info.setPersonalName(name);
		info.setSex(sexInfo);
		info.setCompany(company);
		info.setJob(et_job.getText().toString());
		String summ = ed_summery.getText().toString();
		// Summary is sent only when it differs from the stored one; an unchanged summary is left
		// unset on the request object.
		if (!summ.equals(HMApp.USER.personalSummary)) {
			info.setSummary(summ);
		}

		String jsonInfo = GsonUtil.toJson(info);
		Map<String, String> params = new HashMap<String, String>();
		params.put("param", jsonInfo);
		Http2Service.doPost(HttpResultDomain.class,
				HttpServicePath.upPersonalInfo, params, handler,
				103);
	}

	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			setProgerssDismiss();
			// Codes 105, 106 and 13 keep the loading indicator up; for 13 the upload follows, so
			// the indicator lasts until its reply or the null case below.
			if (msg.what != 105
					&& msg.what != 106
					&& msg.what != 13)
				cancelLoading();
			switch (msg.what) {
			case 13:// 图片处理完成
				if (msg.obj == null) {
					showToast("图片处理失败");
					cancelLoading();
					break;
				}
				// The photo helper may deliver either a list of paths, of which only the first is
				// used, or a single path string.
				if (msg.obj instanceof List) {
					upPath = ((List<String>) msg.obj).get(0);
				} else {
					upPath = ((String) msg.obj);
				}
				upHead();
				// Shows the local file right away while the upload is still in progress.
				HMImageLoader.displayImage("file:/" + upPath, iv_hread);
				break;

			case 103:// 修改个人属性
				HttpResultDomain data = (HttpResultDomain) msg.obj;
				if (HttpResultTool.checkErrors(ct, data)) {
					showTips(R.drawable.tips_success, "保存成功");
					saveAttention();
				}
				break;
			case 104:// 更改用户头像
				HttpResultDomainIdentity resultDomain = (HttpResultDomainIdentity) msg.obj;
				if (HttpResultTool.checkErrors(ct, resultDomain)) {
					showTips(R.drawable.tips_success, resultDomain.message);
					// The global portrait is replaced only after the server accepts the upload.
					HMApp.USER.portrait = resultDomain.data;
					FileUtils.destroyTakePhto();
				}
				break;
			default:
				checkError(msg);
				break;
			}
		};
	};

	// 修改个人属性成功后，需要保存到全局属性中
	private void saveAttention() {
		HMApp.USER.personalSummary = ed_summery.getText().toString();
		HMApp.USER.personalName = et_name.getText().toString();
		// Sex is written only when a choice was made, so if the sheet was never used the earlier
		// value stays.
		if (sexInfo != null && sexInfo.equals("男")) {
			HMApp.USER.sex = "男";
		} else if (sexInfo != null && sexInfo.equals("女")) {
			HMApp.USER.sex = "女";
		}
		HMApp.USER.company = et_company.getText().toString();
		HMApp.USER.job = et_job.getText().toString();
	}
}
