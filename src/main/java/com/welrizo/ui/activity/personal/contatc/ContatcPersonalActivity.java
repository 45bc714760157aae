/*
 * Shows and edits the signed-in user's contact details and location, all held in the shared
 * HMApp.USER object. setUI fills the fields and wires one click listener. The title-right button
 * toggles between editing and saving. Saving locks the fields, posts qq, wechat, microblog and
 * email as JSON, and copies them into HMApp.USER only after the server accepts them. The location
 * row opens CityActivity, preselecting the current location from the static locationList. The
 * picked region returns through onResult and is posted, and a success updates the label,
 * HMApp.USER.location and locationList. Both requests report to the same Handler, told apart by
 * message code 103 or UP_LOCATION.
 */
package com.welrizo.ui.activity.personal.contatc;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.GsonUtil;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.uitl.EnumUtil;
import com.welrizo.domain.HttpObject;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.ui.activity.base.BaseFragment;
import com.welrizo.ui.activity.base.CityActivity;
import com.welrizo.ui.activity.personal.PersonalInfoBen;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户信息-联系方式
 */
public class ContatcPersonalActivity extends BaseFragment{
    
    @ViewInject(R.id.layout_location)
    LinearLayout layout_location;	//所在位置
    @ViewInject(R.id.et_mobileInfo)
    TextView et_mobileInfo;			//手机号
    @ViewInject(R.id.et_QQinfo)
    EditText et_QQinfo;					//QQ
    @ViewInject(R.id.et_weChatInfo)
    EditText et_weChatInfo;			//微信
    @ViewInject(R.id.et_microInfo)
    EditText et_microInfo;			//微博
    @ViewInject(R.id.et_emailInfo)
    EditText et_emailInfo;			//电子邮箱
    
    @ViewInject(R.id.tv_title_right)
    MaterialTextView tv_title_right;
    @ViewInject(R.id.tv_locationInfo)
    TextView tv_locationInfo;			//所在位置
    
    /**
     * True means the title button is in its "edit" state, so the next tap starts editing; false
     * means the next tap saves.
     */
    private boolean status = true;
    /**
     * Holds the picker's last selection so the handler can apply its first entry once the server
     * confirms the update.
     */
    private List<HttpObject> RegionList;
    public final static int REQUEST_LOCATION_CODE = 31005;
    /**
     * Static, so every instance shares it. onSaveLocation rebuilds it with at most one entry, and
     * it is passed to CityActivity as the preselection.
     */
    public static List<HttpObject> locationList = new ArrayList<>();
	
	/**
	 * Message code for the location-update response, kept apart from 103 used by the contact save.
	 */
	private final static int  UP_LOCATION = 1003;
    
    @Override
	protected View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.activity_contatc, null);
	}
    
    @Override
    protected void setUI() {
        // Each field is filled only when the stored value is non-empty; otherwise the layout's
        // default text stays.
        if(!TextUtils.isEmpty(HMApp.USER.mobile)){
            et_mobileInfo.setText(HMApp.USER.mobile);
        }
        if(!TextUtils.isEmpty(HMApp.USER.qq)){
            et_QQinfo.setText(HMApp.USER.qq);
        }
        if(!TextUtils.isEmpty(HMApp.USER.wechat)){
            et_weChatInfo.setText(HMApp.USER.wechat);
        }
        if(!TextUtils.isEmpty(HMApp.USER.microblog)){
            et_microInfo.setText(HMApp.USER.microblog);
        }
        if(!TextUtils.isEmpty(HMApp.USER.email)){
            et_emailInfo.setText(HMApp.USER.email);
        }
        // A user without a location leaves the label as laid out.
        if(HMApp.USER.location!=null){
        	tv_locationInfo.setText(HMApp.USER.location.getFullNameByType(EnumUtil.ObjectType.Area));
        }
        layout_location.setOnClickListener(clickListener);
        tv_title_right.setOnClickListener(clickListener);
        // Builds the preselection from the current user before the picker can be opened.
        onSaveLocation();
        onEdit();
    }
    protected void onSaveLocation() {
    	// Clearing first keeps the list at one entry at most; with no location it stays empty, so
    	// the picker opens with nothing checked.
    	locationList.clear();
    	HttpObject dataInfo = new HttpObject();
    	if(HMApp.USER.location!=null){
	    	dataInfo.id = HMApp.USER.location.id;
	    	dataInfo.name = HMApp.USER.location.name;
	    	// A location with a null parent is sent as parent "root", so the picker always gets a
	    	// non-null parent.
	    	dataInfo.parent = HMApp.USER.location.parent==null?"root":HMApp.USER.location.parent;
	    	dataInfo.checked = true;
	    	locationList.add(dataInfo);
    	}
    }
    /**
     * Only REQUEST_LOCATION_CODE is handled. Only the first selected region is sent, and an empty
     * or missing list sends nothing.
     */
    public void onResult(int requestCode, android.content.Intent intent) {
    	switch (requestCode) {
    	case REQUEST_LOCATION_CODE:
    		RegionList = (List<HttpObject>) intent.getExtras().get("args_list");
    		if(RegionList != null&&RegionList.size()>0){
    			upLocation(RegionList.get(0).id);
    		}
    		break;
    	default:break;
    	}
    	
    };
    public void upLocation(String id) {
    	// The id is wrapped as a "location" entry, serialised to JSON and sent under the single
    	// "param" key, the same shape saveContatcInfo uses.
    	Map<String, String> data = new HashMap<String, String>();
    	data.put("location", id);
		Map<String, String> params = new HashMap<String, String>();
		params.put("param", GsonUtil.toJson(data));
		Http2Service.doPost(HttpResultDomain.class, HttpServicePath.UP_PERSONAL_INFO, params, handler, UP_LOCATION);
	}
    /**
     * 关闭编辑模式
     */
    private void offEdit() {
        et_QQinfo.setEnabled(false);
        et_weChatInfo.setEnabled(false);
        et_microInfo.setEnabled(false);
        et_emailInfo.setEnabled(false);
    }
    /**
     * 打开编辑模式
     */
    private void onEdit() {
        et_QQinfo.setEnabled(true);
        et_weChatInfo.setEnabled(true);
        et_microInfo.setEnabled(true);
        et_emailInfo.setEnabled(true);
    }
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.tv_title_right:
                // The first tap shows "保存" and enables the fields. The next tap shows "编辑", locks
                // the fields and then posts their current text.
                if(status){
                    tv_title_right.setText("保存");
                    status = false;
                    onEdit();
                }else{
                    tv_title_right.setText("编辑");
                    status = true;
                    offEdit();
                    saveContatcInfo();
                }
                break;
            case R.id.layout_location:
            	Intent in = new Intent(ct, CityActivity.class);
            	in.putExtra("args_title", "所在位置选择");
            	// putExtra needs the cast to Serializable; the list is created as an ArrayList.
            	in.putExtra("args_list", (Serializable)locationList);
            	in.putExtra("args_singular", new boolean[] {true,true,true});
				in.putExtra("args_minLevel", 2);
				in.putExtra("args_showCheck", new boolean[] {false,false,true});
				IntentTool.startActivityForResult((Activity)ct, in, REQUEST_LOCATION_CODE);
				break;
            default:break;
            }
        }
    };
    
    
    
    
    /**
     * The mobile number and location are not part of this request.
     */
    public void saveContatcInfo(){
        showLoading(ct);
        PersonalInfoBen info = new PersonalInfoBen();
        info.setQq(et_QQinfo.getText().toString());
        info.setWechat(et_weChatInfo.getText().toString());
        info.setMicroblog(et_microInfo.getText().toString());
        info.setEmail(et_emailInfo.getText().toString());
        final String jsonInfo = GsonUtil.toJson(info);
        Map<String, String> params = new HashMap<String, String>();
		params.put("param", jsonInfo);
		// 103 is the code the handler matches to recognise this response.
		Http2Service.doPost(HttpResultDomain.class, HttpServicePath.upPersonalInfo, params, handler, 103);
    }

    Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            // Both progress indicators are cleared before the switch, so success, failure and
            // unknown codes all remove them.
            setProgerssDismiss();
            cancelLoading();
            switch(msg.what){
            case 103:
                HttpResultDomain data = (HttpResultDomain) msg.obj;
                // On failure HMApp.USER keeps its old values, while the fields still show what was
                // typed.
                if(HttpResultTool.checkErrors(ct, data)){
                   	showTips(R.drawable.tips_success, "更新成功");
                    // 保存到本地
                    saveContatc();
                }
                break;
            case UP_LOCATION:
				HttpResultDomain  result = (HttpResultDomain) msg.obj;
				if(HttpResultTool.checkErrors(ct, result)){
					showTips(R.drawable.tips_success, "更新成功");
					// RegionList is the selection from the latest onResult. onSaveLocation then
					// rebuilds the picker preselection from the new location.
					tv_locationInfo.setText(RegionList.get(0).getFullNameByType(EnumUtil.ObjectType.Area));
					HMApp.USER.location = RegionList.get(0);
					onSaveLocation();
				}
			break;
			// Any other code goes to checkError.
			default:checkError(msg);break;
            }
        }
    };
    /**
     * 保存编辑信息
     */
    private void saveContatc() {
        // The fields are read again when the response arrives. They were locked before sending, so
        // they normally match what was posted.
        HMApp.USER.qq = et_QQinfo.getText().toString();
        HMApp.USER.wechat = et_weChatInfo.getText().toString();
        HMApp.USER.microblog = et_microInfo.getText().toString();
        HMApp.USER.email = et_emailInfo.getText().toString();
    }
}
