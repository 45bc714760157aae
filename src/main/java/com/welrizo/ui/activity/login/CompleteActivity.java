/*
 * Collects name, company and job direction (plus the district when location is known) and uploads
 * them as one JSON "param" field. It runs after registration ("args_type" is "reg") or on its own.
 * The direction comes back from DirectionActivity through onActivityResult, and the district is
 * prefilled from the Baidu location through CityTool. On success the handler copies the values
 * into HMApp.USER; in registration mode doLogin schedules navigation to MainTabActivity, otherwise
 * the screen closes. The back key needs a double press within 2 s and then exits the process.
 */
package com.welrizo.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.GsonUtil;
import com.hm.app.sdk.tool.IntentTool;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.android.service.DownloadService;
import com.welrizo.business.baidulocation.LocationProvider;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.tool.CityTool;
import com.welrizo.domain.HttpObject;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.domain.queryJobDirection.HttpQueryDirectionDomain;
import com.welrizo.ui.activity.base.BaseFragmentActivity;
import com.welrizo.ui.activity.base.CityActivity;
import com.welrizo.ui.activity.base.DirectionActivity;
import com.welrizo.ui.activity.main.MainTabActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompleteActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	@ViewInject(R.id.ed_name)
	EditText ed_name;
	@ViewInject(R.id.ed_company)
	EditText ed_company;
	@ViewInject(R.id.rl_type)
	RelativeLayout rl_type;
	@ViewInject(R.id.tv_next)
	TextView tv_next;

	@ViewInject(R.id.tv_type)
	TextView tv_type;
	String args_type;
	/**
	 * Decides what happens after a successful upload: doLogin when true, a success tip and finish
	 * when false.
	 */
	boolean isReg;
	String phone, pwd;
	List<HttpObject> collectMt;
	@Override
	public boolean intentData() {
		args_type = getIntent().getStringExtra("args_type");
		// Any other value, or none, means not registration.
		isReg = "reg".equals(args_type);
		return true;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setSwpieBack();
		setContentView(R.layout.activity_complete);
	}

	@Override
	public void initUI() {
		findViewById(R.id.iv_title_left).setVisibility(View.GONE);
		((TextView) findViewById(R.id.iv_title_label)).setText("完善个人名片");
		// Prefills from the current user when one exists; the direction text is set, in dark
		// colour, only when a direction is stored.
		if (HMApp.USER != null) {
			ed_name.setText(HMApp.USER.personalName);
			ed_company.setText(HMApp.USER.company);
			curretnDirection = HMApp.USER.jobDirection;
			if (curretnDirection != null) {
				tv_type.setTextColor(0xff333333);
				tv_type.setText(curretnDirection.getName());
			}
		}
		tv_next.setOnClickListener(this);
		rl_type.setOnClickListener(this);

		// An area is set only when positioning succeeded and the district name matches a CityTool
		// area. It is marked checked and becomes the only entry of RegionList, which is sent to
		// CityActivity as the preselection.
		LocationProvider l = LocationProvider.getInstance();
		if (l.isSuccessfulPositioning() == LocationProvider.LocationType.SCUCESS) {
			BDLocation bl = l.getLocation();
			currentArea = CityTool.getAreaByName(bl.getDistrict());
			if (currentArea != null) {
				currentArea.checked = true;
				RegionList = new ArrayList<HttpObject>();
				RegionList.add(currentArea);
			}
		}
	}

	/**
	 * Checks run in order: name, company, direction. Name and company are only tested for
	 * emptiness, so whitespace passes, while the handler later stores trimmed text. A missing
	 * direction opens the picker through performClick.
	 */
	private void doRegistert() {
		String name = ed_name.getText().toString();
		String company = ed_company.getText().toString();
		if (TextUtils.isEmpty(name)) {
			showTips(R.drawable.tips_warning, "请填写您的姓名");
			ed_name.requestFocus();
			ed_name.selectAll();
		} else if (TextUtils.isEmpty(company)) {
			showTips(R.drawable.tips_warning, "请填写您所在的公司或单位");
			ed_company.requestFocus();
			ed_company.selectAll();
		} else if (curretnDirection == null) {
			showTips(R.drawable.tips_warning, "请选择您的从业方向");
			rl_type.performClick();
		} else {
			showLoading(ct);
			// Only the direction id is sent; location is added only when an area was resolved.
			Data data = new Data(name, company, curretnDirection.id);
			if(currentArea != null){
				data.location = currentArea.id;
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("param",
					GsonUtil.toJson(data));
			Http2Service.doPost(HttpResultDomain.class,
					HttpServicePath.UP_PERSONAL_INFO, params, handler, HTTP_UPDATE);
		}
	}

	final int HTTP_UPDATE = 1001;
	final int HTTP_LOGIN_IM = 1003;
	final int HTTP_REGISTER_CODE = 0x00ff0001;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_next:
			doRegistert();
			break;
		case R.id.rl_type:
			Intent intent = new Intent(ct, DirectionActivity.class);
			intent.putExtra("args_title", "请选择从业方向");
			if(curretnDirection != null){
				ArrayList<HttpQueryDirectionDomain.HttpQueryDirectionData> list = new ArrayList<HttpQueryDirectionDomain.HttpQueryDirectionData>();
				list.add(curretnDirection);
				// The current direction goes in as a one-element list so the picker can show it as
				// selected.
				intent.putExtra("args_list", (Serializable) list);
			}
			IntentTool.startActivityForResult((Activity) ct,intent,Type_Selection);
			break;
		case R.id.rl_area:
			Intent intent2 = new Intent(ct, CityActivity.class);
			intent2.putExtra("args_title", "请选择所在地区");
			intent2.putExtra("args_list", (Serializable) RegionList);
			intent2.putExtra("args_singular", new boolean[] { true, true, true});
			intent2.putExtra("args_showCheck", new boolean[] { false, false,
					true });
			IntentTool.startActivityForResult((Activity) ct, intent2,
					Region_Selection);
			break;
		}
	}

	final int Region_Selection = 100;
	List<HttpObject> RegionList = new ArrayList<HttpObject>();
	final int Type_Selection = 101;
	final int Biz_Selection = 102;
	final int Collect_Selection = 103;

	/**
	 * Only RESULT_OK replies to Type_Selection are used. The first entry of the returned
	 * "args_list" becomes the direction and is shown in dark text.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case Type_Selection:
				curretnDirection = ((List<HttpQueryDirectionDomain.HttpQueryDirectionData>) data.getExtras().get("args_list")).get(0);
				tv_type.setTextColor(0xff333333);
				tv_type.setText(curretnDirection.getName());
				break;

			default:
				break;
			}
		}
	}

	HttpObject currentArea;
	HttpQueryDirectionDomain.HttpQueryDirectionData curretnDirection;
	HttpObject currentType;
	/**
	 * Time of the last back press that armed the exit window.
	 */
	long exitTime;

	/**
	 * While DownloadService.download is non-empty, back only shows a warning and is consumed.
	 * Otherwise a first press (repeat count 0) arms a 2000 ms window, and a second press inside it
	 * stops location, finishes and calls System.exit. For example, presses at 0 and 1500 ms exit,
	 * but a press at 2500 ms re-arms the window instead.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isFalse = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& DownloadService.download.size() > 0) {
			showToast("更新进行中，请勿退出！");
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				showToast("再按一次退出程序!");
				exitTime = System.currentTimeMillis();
			} else {
				HMApp.getInstance().getLocationProvider().onStop();
				finish();
				super.onKeyDown(keyCode, event);
				System.exit(0); // 退出程序
			}
		} else {
			isFalse = super.onKeyDown(keyCode, event);
		}
		return isFalse;
	}

	/**
	 * Guards doLogin's delayed runnable so its navigation runs at most once.
	 */
	boolean hasDone;
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			cancelLoading();
			switch (msg.what) {
			case HTTP_UPDATE:
				HttpResultDomain resultDomain = (HttpResultDomain) msg.obj;
				// On success the edited values are copied into HMApp.USER, names trimmed. Any
				// exception here, such as from a null USER, is printed and swallowed.
				if (HttpResultTool.checkErrors(ct, resultDomain)) {
					try {
						HMApp.USER.personalName = ed_name.getText().toString()
								.trim();
						HMApp.USER.company = ed_company.getText().toString()
								.trim();
						HMApp.USER.jobDirection = curretnDirection;
						if (isReg) {
							doLogin();
						} else {
							showTips(R.drawable.tips_success, "完善个人名片成功");
							finish(500);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				checkError(msg);
				break;
			}
		}
	};
	/**
	 * Posts a runnable on UIHandler that fires after 5000 ms. Unless hasDone is already set, it
	 * shows the timeout toast, opens MainTabActivity, finishes, and broadcasts action "reg" with
	 * type "finish" to any registered receiver.
	 */
	private void doLogin() {
		UIHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (hasDone)
					return;
				hasDone = true;
				showToast("聊天服务器连接超时");
				IntentTool.startActivity(ct,
						MainTabActivity.class);
				finish(500);
				Intent intent = new Intent("reg");
				intent.putExtra("type", "finish");
				sendBroadcast(intent);
			}
		}, 5000);
	}

	/**
	 * Request body: its public fields are what GsonUtil.toJson serializes into "param", so
	 * renaming them changes the keys sent to UP_PERSONAL_INFO.
	 */
	class Data implements Serializable{

		private static final long serialVersionUID = 1L;

		public Data(String name, String company, String jobDirection) {
			this.personalName = name;
			this.company = company;
			this.jobDirection = jobDirection;
		}
		public String location;//地区id
		public String personalName;//姓名
		public String company;//单位
		public String jobDirection;
	}
}
