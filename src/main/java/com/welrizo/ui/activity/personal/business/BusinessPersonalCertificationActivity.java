/*
 * Shows a person's certificates in a grid. Type "1" is the business licence and type "2" is
 * specialist qualifications. When the viewer is that person, it also lets them add, edit, delete
 * or replace the image of a certificate. Each request is posted through Http2Service, and its
 * reply comes back to the shared handler under a message code: 103 for the list query,
 * REMOVE_CERTIFICATION for a delete and 104 for an image upload. The handler changes dataList, and
 * the adapter reads dataList directly. The positions itemClickId and itemLongClickId link each
 * user action to the reply that arrives later.
 */
package com.welrizo.ui.activity.personal.business;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.FileUtils;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.view.ActionSheetDialog;
import com.hm.app.sdk.view.photoview.PreviewDialogActivity;
import com.hm.app.sdk.view5.material.MaterialImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.android.app.HMImageLoader;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.domain.CertificationObject;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.ui.activity.base.BaseFragmentActivity;
import com.welrizo.ui.helper.FileHelper;
import com.welrizo.ui.helper.PhotoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家认证和资质认证
 */
public class BusinessPersonalCertificationActivity extends BaseFragmentActivity {
	/**
	 * args_type is "1" for business wording and anything else for specialist wording. It falls
	 * back to "2" when the extra is empty, and it is sent both as the query type and to the add
	 * and edit screen.
	 */
	private String args_type, queryPersonalId;
	@ViewInject(R.id.gv_certificationList)
	GridView gv_certificationList;
	@ViewInject(R.id.tv_checkTheMap)
	TextView tv_checkTheMap;
	@ViewInject(R.id.iv_add)
	MaterialImageView iv_add;
	@ViewInject(R.id.iv_title_right)
	MaterialImageView iv_title_right;
	@ViewInject(R.id.empty)
	TextView empty;
	private Adapter adapter;
	/**
	 * Stays null until the first 103 reply arrives, and each later 103 reply replaces it
	 * completely.
	 */
	private List<CertificationObject> dataList;
	private static final int REMOVE_CERTIFICATION = 0x300;
	/**
	 * Every message first dismisses both progress indicators, whether or not its case below
	 * succeeds.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			setProgerssDismiss();
			cancelLoading();
			switch (msg.what) {
			case REMOVE_CERTIFICATION:
				HttpResultDomain removeData = (HttpResultDomain) msg.obj;
				if (HttpResultTool.checkErrors(ct, removeData)) {
					showTips(R.drawable.tips_success,removeData.message);
					// Removes the item by the position saved on the long press, so that position
					// must still point to the item the user confirmed.
					dataList.remove(itemLongClickId);
					adapter.notifyDataSetChanged();
					// Keeps the cached certificate count in step with the deletion.
					HMApp.USER.certCount--;
				}
				break;
			// Reply to changeImage. The entry at itemClickId is swapped for the server's new
			// object, so the grid keeps its order.
			case 104:
				HttpResultDomainCertification resultDomain = (HttpResultDomainCertification) msg.obj;
				if (HttpResultTool.checkErrors(ct, resultDomain)) {
					showTips(R.drawable.tips_success, "成功");
					dataList.remove(itemClickId);
					dataList.add(itemClickId, resultDomain.data);
					FileUtils.destroyTakePhto();
					adapter.notifyDataSetChanged();

				}
				break;
			// A processed photo arrives here either as a List whose first element is the path or
			// as the path itself. A null object means processing failed and nothing is uploaded.
			case 13:
				if (msg.obj == null) {
					showToast("图片处理失败");
					break;
				}
				if (msg.obj instanceof List<?>) {
					updatePath = (String) ((List<?>) msg.obj).get(0);
				} else {
					updatePath = (String) msg.obj;
				}
				changeImage();
				break;
			// Reply to loadInitData. The list is replaced and a new adapter is built, because the
			// old adapter would otherwise keep showing the old contents.
			case 103:
				HttpResultDomainQueryCertification data = (HttpResultDomainQueryCertification) msg.obj;
				if (HttpResultTool.checkErrors(ct, data)) {
					dataList = data.data;
					initList();
					// Only a viewer of someone else's page is sent away when the list is empty;
					// the owner stays to add certificates.
					if (dataList.size() == 0 && !isSelf) {
						showTips(R.drawable.tips_error, "没有找到相关数据");
						finish(500);
					}
				}
				break;
			}
		}
	};
	/**
	 * List positions saved by the item callbacks and read again when the server reply arrives in
	 * the handler.
	 */
	private int itemClickId,itemLongClickId;
	private com.hm.app.sdk.view5.materialdesign.widgets.Dialog errDialog;
	private String updatePath;
	/**
	 * True only when the queried person is the logged-in user. It controls every edit, delete and
	 * add option.
	 */
	boolean isSelf;
	@Override
	public void initView(Bundle savedInstanceState) {
		setSwpieBack();
		setContentView(R.layout.activity_certification);

	}

	/**
	 * Returns false and finishes in two cases: when the cached user is missing (the app is
	 * restarted) or when the title or query id extra is absent.
	 */
	@Override
	public boolean intentData() {
		boolean valid = false;
		if (HMApp.USER == null) {
			showTips(R.drawable.tips_warning, "内存不足");
			HMApp.getInstance().Restart();
			finish();
		} else {
			Intent intent = getIntent();
			args_title = intent.getStringExtra("args_title");
			args_type = intent.getStringExtra("args_type");
			queryPersonalId = intent.getStringExtra("args_query_id");
			if(TextUtils.isEmpty(args_type)){
				args_type = "2";
			}
			if (args_title != null && queryPersonalId != null) {
				valid = true;
			}
			if (!valid) {
				showToast("参数不完整");
				finish();
			}
			// Compared against the logged-in user's personalId, so a missing query id gives false.
			isSelf = queryPersonalId != null && queryPersonalId.equals(HMApp.USER.personalId);
		}
		return valid;
	}

	@Override
	public void initUI() {
		initTitle(args_title);
		super.initUI();
		if(!isSelf){
			empty.setText("无列表信息");
		}else if(args_type.equals("1")){
			String html = "<font color=#909090>请点击右上角 ”+” 号，上传您所属企业的 “</font><font color=#8ac8fa>营业执照</font>“。注意相关的信息必须与你在搜材通所填的</font>";
			html += "<font color=#ff9a04>信息一致</font><font color=#909090>，才能通过我们的商家认证。</font>";
			html += "<br/><br/><font color=#909090>※请保证你所传信息的真实性，如果收到用户相应举报，我们将在核实后对你进行禁言乃至封号处理！ </font>";
			empty.setText(Html.fromHtml(html));
		}else{
			empty.setText("请点击右上角+号，添加证书。专家认证，你需要上传你获取的相关资质证书，如一级建造师，一级园林师，新型材料认定书，特许经营权等等证书，上传越多越详细，通过专家认证的机会越高。");
		}
		tv_checkTheMap.setOnClickListener(click);
		iv_add.setOnClickListener(click);
	}

	/**
	 * The owner gets the add icon unless the authorisation for this type equals 3. For example,
	 * type "1" with businessAuth 3 hides the empty text and adds no icon. Non-owners never get the
	 * icon.
	 */
	@Override
	protected void initTitle(String title) {
		super.initTitle(title);
		if (isSelf) {
			if(args_type.equals("1") && HMApp.USER.businessAuth == 3){
				empty.setVisibility(View.GONE);
			}else if(args_type.equals("2") && HMApp.USER.specialistAuth == 3){
				empty.setVisibility(View.GONE);
			}else{
				iv_title_right.setImageResource(R.drawable.icon_add);
				iv_title_right.setOnClickListener(click);
			}
		} else {
			empty.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		// The list is reloaded on every resume, so changes made in the add or edit screen appear
		// when the user comes back.
		super.onResume();
		loadInitData();// 加载数据
	}

	/**
	 * One listener is shared by the title add icon, the inline add button and the sample-image
	 * link.
	 */
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_title_right:
			case R.id.iv_add:
				Intent certIntent = new Intent(ct,
						BusinessPersonalAddCertificationActivity.class);
				// Type "2" opens the specialist variant; any other type opens the business
				// variant.
				certIntent.putExtra("args_title",args_type.equals("2") ? "添加专家认证" : "添加商家认证");
				certIntent.putExtra("args_type", args_type);
				IntentTool.startActivity(ct, certIntent);
				break;
			case R.id.tv_checkTheMap:
				// Shows a sample certificate image in a dialog. Tapping the image, pressing back
				// or touching outside closes it.
				final View layout = inflater.inflate(R.layout.dialo_check_the_map, null);
				final Dialog dialog = new Dialog(ct, R.style.check_dailog_style);
				ImageView img = (ImageView) layout.findViewById(R.id.iv_img);

				img.setImageResource(R.drawable.check_certification);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setContentView(layout);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				break;
			}

		}
	};


	/**
	 * The count comes from dataList, so in-place changes only need notifyDataSetChanged, while
	 * replacing the list needs a new adapter. getItem returns the position itself, not the
	 * certificate.
	 */
	public class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// 重用 convertView
			ViewHolder holder;
			// New views are inflated and injected once and then kept in the tag, so recycled views
			// reuse their holder.
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.item_certification, null);
				ViewUtils.inject(holder, view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.setContent(view, position);
			return view;
		}

		public class ViewHolder {
			@ViewInject(R.id.iv_img)
			ImageView iv_img;
			@ViewInject(R.id.tv_name)
			TextView tv_name;
			@ViewInject(R.id.tv_status)
			TextView tv_status;
			CertificationObject data;

			/**
			 * Non-owners see every item as certified. For the owner, authentication 0 or 2 shows
			 * the edit label and adds long-press delete and tap-to-edit. Other values show
			 * certified and clear both listeners, so a recycled view cannot keep the handlers of
			 * an editable item.
			 */
			public void setContent(View view, final int position) {
				data = dataList.get(position);
				if (data != null) {

					HMImageLoader.displayImage(data.certificationImage, iv_img);
					tv_name.setText(data.certificationName);
					iv_img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ArrayList<String> photoList = new ArrayList<String>();
							photoList.add(data.certificationImage);
							Intent intent = new Intent(ct, PreviewDialogActivity.class);
							intent.putExtra("extra_photos", photoList);
							IntentTool.startActivity(ct, intent);
						}
					});
					
					if (!isSelf) {
						tv_status.setText("已认证");
						tv_status.setBackgroundColor(getResources().getColor(R.color.blue1));
					}else {
						if(data.authentication == 0 || data.authentication == 2){
							tv_status.setText("修改");
							tv_status.setBackgroundColor(getResources().getColor(R.color.blue1));
							iv_img.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									itemLongClickId = position;
									removeCertification();
									return true;
								}
							});
							view.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Writes the numeric type into the object so the edit screen
									// gets it with the certificate. "1" becomes 1 and "2" becomes
									// 2.
									data.type = Integer.parseInt(args_type);
									Intent certIntent = new Intent(ct,BusinessPersonalAddCertificationActivity.class);
									certIntent.putExtra("args_title",args_type.equals("2") ? "修改专家认证" : "修改商家认证");
									certIntent.putExtra("args_type",args_type);
									certIntent.putExtra("args_obj",data);
									IntentTool.startActivity(ct, certIntent);
								}
							});
						}else{
							tv_status.setText("已认证");
							tv_status.setBackgroundColor(getResources().getColor(R.color.blue1));
							iv_img.setOnLongClickListener(null);
							view.setOnClickListener(null);
						}
					}
				}
			}
		}
	}

	@Override
	protected void loadInitData() {
		// The query id is read from the intent again, then sent with the type. The reply arrives
		// as message 103.
		queryPersonalId = getIntent()
				.getStringExtra("args_query_id");
		Map<String, String> params = new HashMap<String, String>();
		params.put("queryPersonalId", queryPersonalId);
		params.put("type", args_type);
		Http2Service.doPost(HttpResultDomainQueryCertification.class,
				HttpServicePath.QUERY_CERTIFICATION, params, handler,
				103);
	}
	/**
	 * Asks for confirmation in an action sheet. The certificate id is read at confirm time from
	 * the position saved on the long press.
	 */
	public void removeCertification(){
		   new ActionSheetDialog(ct)
		   .builder()
		   .addSheetItem("确定删除资质", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
					showLoading(ct);
					Map<String, String> params = new HashMap<String, String>();
					params.put("id", dataList.get(itemLongClickId).id);
					Http2Service.doPost(HttpResultDomain.class, HttpServicePath.REMOVE_CERTIFICATION, params, handler, REMOVE_CERTIFICATION);
				}
		}).show();
		
	}

	/**
	 * Authentication 0 offers to replace the image, and 2 shows the server's rejection reason from
	 * error. Accepting starts photo selection through PhotoHelper.
	 */
	public void showItemClickDialog(int index) {
		if (dataList != null) {
			if (dataList.get(index).authentication == 0) {
				errDialog = new com.hm.app.sdk.view5.materialdesign.widgets.Dialog(
						ct, "重新上传资质图片", "你可以更换资质图片");
			} else if (dataList.get(index).authentication == 2) {
				errDialog = new com.hm.app.sdk.view5.materialdesign.widgets.Dialog(
						ct,
						"未通过原因",
						"图片可能因如下原因未能\n通过审核：\n"
								+ dataList.get(index).error
								+ "\n\n请拍摄证书一定按要求拍摄");
			}
			errDialog.show();
			errDialog.setOnAcceptButtonClickListener("重新上传",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							errDialog.dismiss();
							PhotoHelper.checkPhoto((Activity) ct, 0, 0);
						}
					});
			errDialog.setOnCancelButtonClickListener("取消",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							errDialog.dismiss();
						}
					});
		}
	}
	/**
	 * Uploads the file at updatePath for the certificate at itemClickId. The reply arrives as
	 * message 104.
	 */
	public void changeImage() {
		showLoading(ct);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", dataList.get(itemClickId).id);
		Http2Service.uploadImage(HttpResultDomainCertification.class,
				HttpServicePath.UPDATE_CERTIFICATION, params,
				updatePath, handler, 104);
	}
	public void initList() {
		adapter = new Adapter();
		gv_certificationList.setAdapter(adapter);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results for the two photo request codes are passed to FileHelper, which
		// reports back to the handler.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case 1001:
			case 1002:
				showLoading(ct);
				FileHelper.doPhoto(requestCode, data, handler);
				break;
			}
		}
	}
}
