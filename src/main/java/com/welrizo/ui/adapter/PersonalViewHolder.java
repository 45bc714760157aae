/*
 * Binds one User from a list into a row and handles the row's action icon. getConvertView picks
 * one of two layouts by type, and setContent fills the row from the user, including badges and an
 * icon whose look and click depend on showType. A click on the icon either toggles following
 * through a POST to NOTICE or posts to ALLOW_BLOG. Both show a LoadingDialog and reply through the
 * shared handler, which updates the icon or asks the SupplierListActivity to reload. The fields
 * data and mProgressDialog hold the most recently bound user and the most recent request.
 */
package com.welrizo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.tool.ViewTool;
import com.hm.app.sdk.view.CustomToast;
import com.hm.app.sdk.view.LoadingDialog;
import com.hm.app.sdk.view5.material.MaterialImageView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.android.app.HMImageLoader;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.database.table.User;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.domain.queryDetail.HttpCollectionDomain;
import com.welrizo.ui.activity.demand.SupplierListActivity;
import com.welrizo.ui.activity.personal.PersonInfoActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人列表项
 */
public class PersonalViewHolder implements ViewHolder<User> {

	@ViewInject(R.id.iv_head)
	ImageView iv_head;

	@ViewInject(R.id.tv_name)
	TextView tv_name;

	@ViewInject(R.id.tv_job)
	TextView tv_job;

	@ViewInject(R.id.tv_type)
	TextView tv_type;

	@ViewInject(R.id.tv_power)
	TextView tv_power;

	@ViewInject(R.id.label_power)
	TextView label_power;

	@ViewInject(R.id.tv_business)
	ImageView tv_business;// 商业认证

	@ViewInject(R.id.tv_identifion)
	ImageView tv_identifion;// 实名认证

	@ViewInject(R.id.tv_specialist)
	ImageView tv_specialist; // 个人认证

	@ViewInject(R.id.ll_auth)
	LinearLayout ll_auth;

	@ViewInject(R.id.iv_mark)
	MaterialImageView iv_mark;

	@ViewInject(R.id.v_line)
	View v_line;

	@ViewInject(R.id.layout_content)
	RelativeLayout layout_content;

	/**
	 * A value of 1 selects item_demand_main_supplier and fills the power fields; any other value
	 * selects item_demand_main_supplier2 and leaves them untouched.
	 */
	int type = 1;
	/**
	 * 0表示不显示操作图标，1表示显示关注和取消关注，其他表示显示删除图标
	 */
	int showType = 1;
	
	Context ct;
	User data;
	
	/**
	 * Used only to reload the list after a successful ALLOW_BLOG reply; while it is null the list
	 * is not refreshed.
	 */
	SupplierListActivity listActivity;

	public PersonalViewHolder(Context ct) {
		this.ct = ct;
	}

	public PersonalViewHolder(Context ct, int type) {
		this.ct = ct;
		this.type = type;
	}

	@Override
	public View getConvertView() {
		View convertView = LayoutInflater.from(ct).inflate(
				type == 1 ? R.layout.item_demand_main_supplier
						: R.layout.item_demand_main_supplier2, null);
		return convertView;
	}

	/**
	 * A type of 0 hides the icon and 1 shows follow or unfollow. A type of 2 sends "1" to
	 * ALLOW_BLOG, and other values send "2". Call this before setContent so the bind sees the new
	 * value.
	 */
	public void setShowType(int type,SupplierListActivity listActivity) {
		showType = type;
		this.listActivity = listActivity;
	}

	@Override
	public void setContent(View convertView, List<User> list, int position) {
		// Any exception, such as an out-of-range position, is printed and leaves the row partly
		// filled.
		try {
			data = list.get(position);
			// A null entry returns early, so a reused view keeps what it showed for its previous
			// item.
			if (data == null) {
				return;
			}

			// 头像
			HMImageLoader.displayImage(data.portrait, iv_head, data.isMan() ? R.drawable.iv_head_man
					: R.drawable.iv_head_woman);
			// 名字
			tv_name.setText(data.personalName);
			// 职位
			tv_job.setText(data.getPosition());

			// Example: with supassPowerRate 65 the row reads "已超过65%的用户".
			if (type == 1) {
				try {
					label_power.setVisibility(View.VISIBLE);
					tv_power.setText(data.power + ""); // 人脉值
					tv_type.setText("已超过"
							+ data.supassPowerRate + "%的用户"); 	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 商业认证
			tv_business.setVisibility(data.businessAuth == 3 ? View.VISIBLE
					: View.GONE);
			// 个人
			tv_specialist.setVisibility(data.specialistAuth == 3 ? View.VISIBLE
					: View.GONE);
			// 实名
			tv_identifion.setVisibility(data.identifionAuth == 3 ? View.VISIBLE
					: View.GONE);

			// Visible badges get spacing only between them. The first visible child gets a left
			// margin of 0 and each later visible one gets 5dp, converted to pixels by dip2px. For
			// example, if only the second and third children are visible, they get 0 and 5dp.
			if (data.businessAuth == 3 || data.specialistAuth == 3 || data.identifionAuth == 3) {
				ll_auth.setVisibility(View.VISIBLE);
				boolean isFirst = true;
				for(int i = 0;i < ll_auth.getChildCount();i++){
					View v = ll_auth.getChildAt(i);
					if(v.getVisibility() == View.VISIBLE){
						if(isFirst){
							isFirst = false;
							((LinearLayout.LayoutParams) v.getLayoutParams()).leftMargin = 0;
						}else{
							((LinearLayout.LayoutParams) v.getLayoutParams()).leftMargin = ViewTool.dip2px(ct, 5);
						}
					}
				}
			} else {
				ll_auth.setVisibility(View.GONE);
			}

			// Hides the divider on the last row only.
			v_line.setVisibility(position == list.size() - 1 ? View.GONE
					: View.VISIBLE);
			
			// 操作
			if(showType > 0 && !HMApp.USER.personalId.equals(data.personalId)){
				iv_mark.setVisibility(View.VISIBLE);
				switch (showType) {
				case 1:
					// 关注 取消关注
					iv_mark.setImageResource(data.notice == 1 ? R.drawable.follow_done
							: R.drawable.follow);
					break;
				default:
					// 删除
					iv_mark.setImageResource(R.drawable.icon_delete);
					break;
				}
				
				// Reads showType and data when clicked, not when bound, so a later setShowType or
				// rebind changes what the click does.
				iv_mark.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						switch (showType) {
						case 1:
							doCollection();
							break;
						default:
							doAllowBlog(data.personalId,showType == 2 ? "1" : "2");
							break;
						}
					}
				});
			}else{
				iv_mark.setVisibility(View.GONE);
			}
			
			// Opens the person's detail screen, passing personalId under "args_id".
			layout_content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ct,PersonInfoActivity.class);
					intent.putExtra("args_id", data.personalId);
					IntentTool.startActivity(ct, intent);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaced on each request, so the handler cancels only the latest dialog.
	 */
	LoadingDialog mProgressDialog;

	private void doAllowBlog(String id,String type) {
		mProgressDialog = new LoadingDialog(ct);
		mProgressDialog.show();

		Map<String, String> params = new HashMap<String, String>();
		params.put("otherPersonalId", id);
		params.put("type", type);
		Http2Service.doPost(HttpResultDomain.class,HttpServicePath.ALLOW_BLOG, params, handler,
				DO_ALLOW_BLOG);
	}
	
	/**
	 * The new follow state comes from the server reply, not from the current value of data.notice.
	 */
	private void doCollection(){
		mProgressDialog = new LoadingDialog(ct);
		mProgressDialog.show();
		
		Map<String,String> params = new HashMap<String, String>();
		params.put("noticeId", data.personalId);
		Http2Service.doPost(HttpCollectionDomain.class, HttpServicePath.NOTICE, params, handler, HTTP_COLLECT);
	}
	
	/**
	 * Passed as the message code to Http2Service.doPost and matched in the handler to tell the two
	 * replies apart.
	 */
	final int HTTP_COLLECT = 1000;
	final int DO_ALLOW_BLOG = 1003;
	
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			// Cancelled before the switch, so the dialog closes for any message code.
			if (mProgressDialog != null)
				mProgressDialog.cancel();
			switch (msg.what) {
			case HTTP_COLLECT: {
				HttpCollectionDomain collectionDomain = (HttpCollectionDomain) msg.obj;
				// The icon and state change only when checkErrors accepts the reply; otherwise the
				// old icon stays.
				if (HttpResultTool.checkErrors(ct,collectionDomain)) {
					CustomToast.makeText(ct, collectionDomain.message,Toast.LENGTH_SHORT).show();

					// 关注状态
					iv_mark.setImageResource(collectionDomain.data.status ? R.drawable.follow_done : R.drawable.follow);
					// Kept in step with the icon so a rebind of this user shows the same follow
					// state.
					data.notice = collectionDomain.data.status ? 1 : 0;
				}
				break;
			}
			case DO_ALLOW_BLOG: {
				HttpResultDomain allowDomain = (HttpResultDomain)msg.obj;
				CustomToast.makeText(ct, allowDomain.message,Toast.LENGTH_SHORT).show();
				// The toast is shown whatever the status. Only status 0 with a listActivity set
				// triggers a reload, one second later.
				if(allowDomain.status == 0 && listActivity != null){
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							listActivity.showLoading(ct);
							listActivity.loadNewData();
						}
					}, 1000);
				}
				break;
			}
			}
		};
	};
}
