/*
 * Posts form parameters through the HTTP helper and turns the asynchronous outcome into Android
 * Handler messages. doPost adds the current client user's personalId and sessionId to a non-null
 * params map, then passes an HMAjaxCallBack to HttpResultTool.basePost. The callback parses the
 * response string with GsonUtil into the requested class and sends it under the caller's what
 * code. Parse failures, null results and network failures go out under fixed codes, with the
 * caller's what in arg1.
 */
package com.yuntongxun.ecdemo;

import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonSyntaxException;
import com.hm.app.sdk.business.html.HttpResultTool;
import com.hm.app.sdk.business.html.MyAjaxCallBack;
import com.hm.app.sdk.tool.GsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.yuntongxun.ecdemo.common.CCPAppManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求工具类
 */
public class HttpUtil {

    /**
     * 提交数据通过post.
     * 
     * @param clazz the <class>Class</class> the response is parsed into.
     * @param url the <class>String</class> of url.
     * @param params the <class>Map</class> of params.
     * @param handler the <class>Handler</class> that receives the result message.
     * @param what the request code of the result message.
     */
    public static <T> void doPost(Class<T> clazz, String url, Map<String, String> params, Handler handler, int what) {
    	// Needs both a map and a logged-in user; a null map is passed on unchanged, and a non-null
    	// caller's map is modified in place.
    	if(params!=null && CCPAppManager.getClientUser()!=null){
        params.put("personalId", CCPAppManager.getClientUser().personalId);
        params.put("sessionId", CCPAppManager.getClientUser().sessionId);
    	}
    	// An empty map fills basePost's third argument; monitoring is false, so this request sends
    	// no start or progress messages.
    	HttpResultTool.basePost(url, params, new HashMap<String, String>(), new HMAjaxCallBack<T>(clazz, handler, what, false));
    }

    
    
    
    
    
    /**
     * Carries the target class, handler and request code from doPost to the response callbacks.
     */
    static class HMAjaxCallBack<T> extends MyAjaxCallBack {
    	Class<T> clazz;
    	Handler handler;
    	int what;
    	public boolean monitoring = false;
    	public HMAjaxCallBack(Class<T> clazz,Handler handler,int what,boolean monitoring) {
    		this.clazz = clazz;
    		this.handler = handler;
    		this.what = what;
    		this.monitoring = monitoring;
    	}
    	
		@Override
		public void onStart() {
			// The start message uses code 105 and carries no payload.
			if(monitoring){
    		Message msg = new Message();
    		msg.what = 105;
    		handler.sendMessage(msg);
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
    		if(monitoring){
    			Message msg = new Message();
    			msg.what = 106;
    			// Progress values are boxed into an Object array in the order total, current,
    			// isUploading.
    			msg.obj = new Object[]{total,current,isUploading};
    			handler.sendMessage(msg);
    		}
		}

    	
    	
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// After the parent handles the response, exactly one message is sent for whichever
			// outcome applies.
			super.onSuccess(responseInfo);
    		Message msg = new Message();
    		try {
				msg.what = what;
				T domain = GsonUtil.toDomain(responseInfo.result, clazz);
				// A null parse result goes out as code 199 with the request code in arg1, so the
				// handler can still tell which request it was.
				if(domain==null){
					msg.what = 199;
					msg.arg1 = what;
					handler.sendMessage(msg);
				}else{
					msg.obj = domain;
					handler.sendMessage(msg);
				}
    		} catch (JsonSyntaxException e) {
    			e.printStackTrace();
    			// Malformed JSON is reported as 48; the later general catch reports any other
    			// exception as 51, both with the request code in arg1.
    			msg.what = 48;
    			msg.arg1 = what;
    			handler.sendMessage(msg);
    		}catch (Exception e) {
    			e.printStackTrace();
    			msg.what = 51;
				msg.arg1 = what;
				handler.sendMessage(msg);
			}
		}

		@Override
		public void onFailure(HttpException error, String strMsg) {
			super.onFailure(error, strMsg);
    		Message msg = new Message();
			// Matching is case-insensitive: "Connection timeout" contains "timeout" and maps to 4,
			// as does any text containing "connect". All other failures map to 199, the same code
			// as a null parse result.
			if(strMsg.toLowerCase().contains("timeout")){
				msg.what = 4;	
			}else if(strMsg.toLowerCase().contains("connect")){
				msg.what = 4;	
			}else{
				msg.what = 199;
			}
			msg.arg1 = what;
			handler.sendMessage(msg);
		}
    	
    }

}
