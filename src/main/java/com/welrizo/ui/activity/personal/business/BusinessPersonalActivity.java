/*
 * A screen fragment for a merchant's personal settings page, driven by the global user object
 * `HMApp.USER`. It shows and edits the user's main category, followed materials, job direction,
 * supply/demand count, the business and specialist certification states, and five toggle switches.
 * `setUI` wires the listeners. `onResume` repaints every label and switch from `HMApp.USER`. Edits
 * go to the server as single-field JSON posts to `UP_PERSONAL_INFO`. Replies come back to one
 * `Handler`, which uses `msg.what` to tell them apart and on success shows a tip and, for some
 * fields, writes the new value into `HMApp.USER`.
 */
package com.welrizo.ui.activity.personal.business;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.GsonUtil;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.view5.material.MaterialImageView;
import com.hm.app.sdk.view5.materialdesign.views.Switch;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.uitl.EnumUtil.ObjectType;
import com.welrizo.domain.HttpObject;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.domain.queryJobDirection.HttpQueryDirectionDomain.HttpQueryDirectionData;
import com.welrizo.ui.activity.base.BaseFragment;
import com.welrizo.ui.activity.base.DirectionActivity;
import com.welrizo.ui.activity.base.MaterialActivity;
import com.welrizo.ui.activity.personal.basic.BasciPersonalCollectMtActivity;
import com.welrizo.ui.helper.ViewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 身份：商家
 * 类描述：商家个人
 */
public class BusinessPersonalActivity extends BaseFragment{

	@ViewInject(R.id.ll_theMan)
	LinearLayout ll_theMan;    // 所经营的行业布局
	@ViewInject(R.id.ll_mark)
	LinearLayout ll_mark;      // 我去关注布局
	@ViewInject(R.id.ll_direction)
	LinearLayout ll_direction; // 职业方向
	@ViewInject(R.id.ll_provide)
	LinearLayout ll_provide;   // 我的供求
	@ViewInject(R.id.ll_provide_line)
	LinearLayout ll_provide_line;   // 我的供求 下划线
	
	@ViewInject(R.id.ll_businessAuth)
	LinearLayout ll_businessAuth;     // 商业认证布局
	@ViewInject(R.id.tv_businessAuth)
	TextView tv_businessAuth;         // 商业认证提示布局
	@ViewInject(R.id.ll_specialistAuth)
	LinearLayout ll_specialistAuth;   // 专家认证布局
	@ViewInject(R.id.tv_specialistAuth)
	TextView tv_specialistAuth;       // 专家认证提示布局
	
	@ViewInject(R.id.tv_ServeLocation)
	TextView tv_ServeLocation; // 服务地区布局
	
	@ViewInject(R.id.iv_title_right)
	MaterialImageView iv_title_right;   // 点击小气泡
	
	@ViewInject(R.id.tv_mark)
	TextView tv_mark; // 去关注布局
	
	@ViewInject(R.id.tv_theMain)
	TextView tv_theMain; // 主营
	
	@ViewInject(R.id.tv_direction)
	TextView tv_direction; // 职业方向
	@ViewInject(R.id.tv_provide)
	TextView tv_provide; // 我的供求
	
	@ViewInject(R.id.iv_title_right2)
	MaterialImageView iv_title_right2; // 消息中心
	
	/**
	 * The selected main category. It starts from `HMApp.USER.conductClass` in `setUI` and is
	 * replaced by the category picker's result in `onResult`.
	 */
	HttpObject currentType;
	/**
	 * The current job direction. `onResume` fills it from `HMApp.USER.jobDirection` and `onResult`
	 * replaces it; it is sent to the direction picker as a one-element list.
	 */
	HttpQueryDirectionData personalDirecation;  // 个人方向
	
	/**
	 * `REQUEST_DIRECATIONL_CODE` and `REQUEST_MATERIAL_CODE` are the request codes for started
	 * activities and are matched in `onResult`; the `UP_*` constants are `msg.what` values that
	 * the handler dispatches on.
	 */
	public static final int REQUEST_DIRECATIONL_CODE = 21006;
	public static final int UP_DIRECTION_CODE = 21005;
	public static final int REQUEST_MATERIAL_CODE = 21008;
	private static final int UP_MATER = 1003;
	private static final int UP_ACCEPT=10065;
	@ViewInject(R.id.switch1)
	Switch switch1;
	@ViewInject(R.id.switch2)
	Switch switch2;
	@ViewInject(R.id.switch3)
	Switch switch3;
	@ViewInject(R.id.switch4)
	Switch switch4;
	@ViewInject(R.id.switch5)
	Switch switch5;
	private static final int UP_SHARE = 100111;
	private static final int UP_VISIBLE = 100112;
	@Override
	protected View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.activity_business, null);
	}
	/***设置界面***/
	@Override
	protected void setUI(){
		// Every later step reads `HMApp.USER`, so without this early return a lost user would
		// crash on the first field access.
		if(HMApp.USER==null){
			HMApp.getInstance().Restart();//用户数据丢失，重启应用
			return;
		}
		//行业数据缓存在用户数据里
		if(currentType==null){
			currentType = HMApp.USER.conductClass;
		}
		// The current category is flagged as checked and gets its Material-type parent attached
		// before it is handed to the picker.
		if(currentType!=null){
			currentType.checked = true;
			currentType.parent = currentType.getParent(ObjectType.Material);
		}
		
		ll_theMan.setOnClickListener(clickListener);
		ll_mark.setOnClickListener(clickListener);
		ll_direction.setOnClickListener(clickListener);
		// Only suppliers can open "my supply and demand"; for everyone else the row and its
		// divider line are both hidden.
		if(HMApp.USER.isSupplier()){
			ll_provide.setOnClickListener(clickListener);
		}else{
			ll_provide.setVisibility(View.GONE);
			ll_provide_line.setVisibility(View.GONE);
		}
		ll_businessAuth.setOnClickListener(clickListener);
		ll_specialistAuth.setOnClickListener(clickListener);
		// Shows the current category's full name and writes it back to `HMApp.USER.conductClass`;
		// it does nothing when no category is set.
		saveMaterInfo();
		switch1.setOncheckListener(switchClick);
		switch2.setOncheckListener(switchClick);
		switch3.setOncheckListener(switchClick);
		switch4.setOncheckListener(switchClick);
		switch5.setOncheckListener(switchClick);
	}

	@Override
	public void initUI() {
		super.initUI();
	}
	private Switch.OnCheckListener switchClick=new Switch.OnCheckListener() {
		
		@Override
		public void onCheck(Switch v, boolean check) {
			// Switches 1 to 3 each send a one-entry map. For example, turning switch 2 off posts
			// {"acceptPhone":0}. These three set the `HMApp.USER` field at once, before any server
			// reply. Switches 4 and 5 instead update `HMApp.USER` only in the handler, after a
			// successful reply.
			Map<String, Integer> value=new HashMap<String, Integer>();
			switch (v.getId()) {
			case R.id.switch1:
				if(check){
					value.clear();
					value.put("acceptPush", 1);
					HMApp.USER.acceptPush=1;
				}else{
					value.clear();
					value.put("acceptPush", 0);
					HMApp.USER.acceptPush=0;
				}
				settingEnQuiry(value); // 接收推送
				break;
			case R.id.switch2:
				if(check){
					value.clear();
					value.put("acceptPhone", 1);
					HMApp.USER.acceptPhone=1;
				}else{
					value.clear();
					value.put("acceptPhone", 0);
					HMApp.USER.acceptPhone=0;
				}
				settingEnQuiry(value); // 接收电话
				break;
			case R.id.switch3:
				if(check){
					value.clear();
					value.put("acceptChat", 1);
					HMApp.USER.acceptChat=1;
				}else{
					value.clear();
					value.put("acceptChat", 0);
					HMApp.USER.acceptChat=0;
				}
				settingEnQuiry(value); // 接收聊天
				break;
			case R.id.switch4:
				updateShareLocation(check);
				break;
			case R.id.switch5:
				updateVisible(check);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 点击监听
	 */

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_theMan:
				// Opens the category picker with the current category preselected. It requires at
				// least one choice and passes single-choice flags and check-visibility flags for
				// three levels, with the check hidden on the first level. The result returns under
				// `REQUEST_MATERIAL_CODE`.
				Intent in = new Intent(ct, MaterialActivity.class);
				in.putExtra("args_title", "主营品类选择");
				if(currentType!=null){
					List<HttpObject> TypeList = new ArrayList<HttpObject>();
					TypeList.add(currentType);
					in.putExtra("args_list", (Serializable)TypeList);
				}
				in.putExtra("args_singular", new boolean[]{true,true,true});
				in.putExtra("args_minCount",1);
				in.putExtra("args_showCheck",new boolean[]{false,true,true});
				IntentTool.startActivityForResult((Activity)ct, in, REQUEST_MATERIAL_CODE);
				break;

			case R.id.ll_mark:
				IntentTool.startActivity(ct, BasciPersonalCollectMtActivity.class);
				break;

			case R.id.ll_direction:
				// The picker receives the current direction as a one-element list, and its result
				// returns under `REQUEST_DIRECATIONL_CODE`.
				List<HttpQueryDirectionData> list = new ArrayList<HttpQueryDirectionData>();
				list.add(personalDirecation);
				Intent inDirecation= new Intent(ct, DirectionActivity.class);
				inDirecation.putExtra("args_title", "从业方向标签");
				inDirecation.putExtra("args_list", (Serializable)(list));
				IntentTool.startActivityForResult((Activity)ct, inDirecation, REQUEST_DIRECATIONL_CODE);
				break;
				
			case R.id.ll_provide: // 我的供求
				Intent inProvide = new Intent(ct, BusinessPersonProvideActivity.class);
				// The two counts are handed over through static fields of the target class, not as
				// intent extras.
				BusinessPersonProvideActivity.marketCount=HMApp.USER.marketCount;// 市场供求个数
				BusinessPersonProvideActivity.demandCount=HMApp.USER.demandCount;// 需求个数
				inProvide.putExtra("args_title", "我的供求");
				inProvide.putExtra("args_id", HMApp.USER.personalId);
				IntentTool.startActivity(ct, inProvide);
				break;
				
			case R.id.ll_businessAuth: // 商业认证
				Intent incertification = new Intent(ct, BusinessPersonalCertificationActivity.class);
				incertification.putExtra("args_query_id", HMApp.USER.personalId);
				incertification.putExtra("args_title", "商家认证");
				// The same certification screen serves both kinds, told apart by `args_type`: "1"
				// here for the merchant, "2" below for the specialist.
				incertification.putExtra("args_type", "1");
				IntentTool.startActivity(ct, incertification);
				break;
				
			case R.id.ll_specialistAuth: // 专家认证
				Intent incertification1 = new Intent(ct, BusinessPersonalCertificationActivity.class);
				incertification1.putExtra("args_query_id", HMApp.USER.personalId);
				incertification1.putExtra("args_title", "专家认证");
				incertification1.putExtra("args_type", "2");
				IntentTool.startActivity(ct, incertification1);
				break;
				
			default:
				break;
			}
		}
	};
	public void saveMaterInfo(){
		if(currentType!=null){
			tv_theMain.setText(currentType.getFullNameByType(ObjectType.Material));
			HMApp.USER.conductClass=	currentType;
		}
	}
	/**
	 * Activity结果返回
	 */
	public void onResult(int requestCode, Intent intent) {
		switch (requestCode) {
		// 从业方向标签
		case REQUEST_DIRECATIONL_CODE:
			personalDirecation =(HttpQueryDirectionData) ((List) intent.getExtras().get("args_list")).get(0);
			tv_direction.setText(personalDirecation.getName());
			HMApp.USER.jobDirection=personalDirecation;
			upData(personalDirecation);
			break;
		case REQUEST_MATERIAL_CODE:
			currentType = (HttpObject)((List) intent.getExtras().get("args_list")).get(0);
			upMater();
			break;
		default:
			break;
		}
	}


	// 更新从业方向
	private void upData(HttpQueryDirectionData   data){
		Map<String, String> params = new HashMap<String, String>();
		// Builds the JSON by hand with the id quoted as a string, e.g. an id of 7 gives
		// {"jobDirection":"7"}. The server reply comes back as `UP_DIRECTION_CODE`.
		String param="{\"jobDirection\":\""+data.id+"\"}";
		params.put("param", param);
		Http2Service.doPost(HttpResultDomain.class, HttpServicePath.UP_PERSONAL_INFO , params, handler, UP_DIRECTION_CODE);
	}
		// 更新接收功能
		public void settingEnQuiry(Map<String, Integer> value){
			Map<String, String> params = new HashMap<String, String>();
			// Gson turns the one-entry map into the request JSON, such as {"acceptPush":1}. Every
			// toggle reply shares the `UP_ACCEPT` code.
			params.put("param", GsonUtil.toJson(value));
			Http2Service.doPost(HttpResultDomain.class, HttpServicePath.UP_PERSONAL_INFO , params, handler, UP_ACCEPT);
		}
		
	public void upMater(){
		Map<String, String> params = new HashMap<String, String>();
		// Same hand-built form as the direction update, quoted id under `materialType`. It must
		// run after `currentType` is set, because it reads `currentType.id`.
		String param="{\"materialType\":\""+currentType.id+"\"}";
		params.put("param", param);
		Http2Service.doPost(HttpResultDomain.class, HttpServicePath.UP_PERSONAL_INFO , params, handler, UP_MATER);
	}
	/**
	 * `dispatchMessage` is overridden, so the progress and loading indicators are closed for every
	 * message before dispatch. Each known code casts `msg.obj` to `HttpResultDomain` and acts only
	 * when `checkErrors` passes; any other code goes to `checkError`.
	 */
	Handler handler=new Handler(){
		public void dispatchMessage(Message msg) {
			setProgerssDismiss();
			cancelLoading();
			switch (msg.what) {
			// 更新主营
			case UP_MATER:
				HttpResultDomain result=(HttpResultDomain) msg.obj;
				if(HttpResultTool.checkErrors(ct, result)){
					saveMaterInfo();
					showTips(R.drawable.tips_success, "更新成功");
				}
				break;
			case UP_ACCEPT:
				HttpResultDomain resultAccept=(HttpResultDomain) msg.obj;
				if(HttpResultTool.checkErrors(ct, resultAccept)){
					showTips(R.drawable.tips_success, resultAccept.message);
				}
				break;
				// 更新从业方向
			case UP_DIRECTION_CODE:
				HttpResultDomain resultDiracation=(HttpResultDomain) msg.obj;
				if(HttpResultTool.checkErrors(ct, resultDiracation)){
					showTips(R.drawable.tips_success, resultDiracation.message);
				}
				break;
			case UP_SHARE:
				HttpResultDomain resultDiracation1=(HttpResultDomain) msg.obj;
				if(HttpResultTool.checkErrors(ct, resultDiracation1)){
					// The stored value comes from the switch's state when the reply arrives, not
					// from the value that was sent.
					HMApp.USER.shareCoord=switch4.isCheck()?1:0;
					showTips(R.drawable.tips_success, resultDiracation1.message);
				}
				break;
			case UP_VISIBLE:
				HttpResultDomain visibileDomain=(HttpResultDomain) msg.obj;
				if(HttpResultTool.checkErrors(ct, visibileDomain)){
					HMApp.USER.visible=switch5.isCheck()?1:0;
					showTips(R.drawable.tips_success, visibileDomain.message);
				}
				break;
			default:
				checkError(msg);
				break;
			}
		};
	};
	@Override
	public void onResume() {
		super.onResume();
		// Repaints from the stored state every time the fragment resumes, so changes made on the
		// screens it opened show up on return.
		if (currentType != null) {
			tv_theMain.setText(currentType.getFullNameByType(ObjectType.Material));
		}
		if(HMApp.USER.jobDirection!=null){
			personalDirecation =HMApp.USER.jobDirection;
			tv_direction.setText(HMApp.USER.jobDirection.getName());
		}
		try {
			// With three areas whose first is named A, this shows "A 等3个地区". A null or empty area
			// list throws; the exception is caught and the label keeps its old text.
			tv_ServeLocation.setText(HMApp.USER.serviceArea.get(0).name+" 等"+HMApp.USER.serviceArea.size()+"个地区");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Shows the sum of market and demand entries, e.g. 2 plus 3 gives "5 条记录".
		tv_provide.setText((HMApp.USER.marketCount+HMApp.USER.demandCount)+" 条记录");
		
		ViewHelper.setTextViewStyleByAuthState(ct, tv_businessAuth, HMApp.USER.businessAuth);
		ViewHelper.setTextViewStyleByAuthState(ct, tv_specialistAuth, HMApp.USER.specialistAuth);
		
		//是否接收推送
		if(HMApp.USER.acceptPush==1){
			switch1.setChecked(true);
		}else{
			switch1.setChecked(false);
		}
		//是否接收电话
		if(HMApp.USER.acceptPhone==1){
			switch2.setChecked(true);
		}else{
			switch2.setChecked(false);
		}
		
		//是否接收聊天
		if(HMApp.USER.acceptChat==1){
			switch3.setChecked(true);
		}else{
			switch3.setChecked(false);
		}
		
		//是否开启位置共享
		switch4.setChecked(HMApp.USER.shareCoord==1);
		switch5.setChecked(HMApp.USER.visible==1);
		
		// Shows the first followed item's full name, plus "等N项" when there are more. For example,
		// four items give the name followed by "等4项", in dark text. A null or empty list shows the
		// grey "去关注" prompt instead.
		if(HMApp.USER.collectMt!=null&&HMApp.USER.collectMt.size()>0){
			HttpObject obj=HMApp.USER.collectMt.get(0);
			String name=obj.getFullNameByType(ObjectType.Material);
			if(HMApp.USER.collectMt.size()>1){
				name+="等"+HMApp.USER.collectMt.size()+"项";
			}
			tv_mark.setText(name);
			tv_mark.setTextColor(0xFF212121);
		}else{
			tv_mark.setText("去关注");
			tv_mark.setTextColor(Color.LTGRAY);
		}
	}
	/**
	 * 位置共享
	 * @param check
	 */
	public void updateShareLocation(boolean check) {
		Map<String, String> params = new HashMap<String, String>();
		// The flag is sent as an unquoted number, e.g. {"shareCoord":1}. `HMApp.USER.shareCoord`
		// changes only after the `UP_SHARE` reply succeeds.
		String param="{\"shareCoord\":" + (check?1:0) + "}";
		params.put("param", param);
		Http2Service.doPost(HttpResultDomain.class, HttpServicePath.UP_PERSONAL_INFO , params, handler, UP_SHARE);
	}
	/**
	 * 是否把用户列入查询名单
	 * @param check
	 */
	public void updateVisible(boolean check) {
		Map<String, String> params = new HashMap<String, String>();
		// Same shape as the location-share update, {"visible":0} or {"visible":1}. The reply
		// arrives as `UP_VISIBLE`.
		String param="{\"visible\":" + (check?1:0) + "}";
		params.put("param", param);
		Http2Service.doPost(HttpResultDomain.class, HttpServicePath.UP_PERSONAL_INFO , params, handler, UP_VISIBLE);
	}
}
