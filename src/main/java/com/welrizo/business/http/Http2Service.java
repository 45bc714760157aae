/*
 * Sends the app's HTTP requests through xUtils and reports every outcome to a caller-supplied
 * Handler as a Message instead of returning a value. The upload methods and doPost first pass
 * checkNetUrl, then add the logged-in user's personalId and sessionId to the caller's params, and
 * hand an HMAjaxCallBack to the library, which parses the response into the requested class. A
 * success Message carries the caller's code in what, while failure Messages put a status code in
 * what and the caller's code in arg1. downloadAudio saves a file to a path, and the static hh
 * holds the handle of the latest download.
 */
package com.welrizo.business.http;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.hm.app.HttpServicePath;
import com.hm.app.sdk.business.html.MyAjaxCallBack;
import com.hm.app.sdk.business.log.LogHelper;
import com.hm.app.sdk.tool.GsonUtil;
import com.hm.app.sdk.tool.NetworkTool;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.ContentBody;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.welrizo.android.app.HMActivityManager;
import com.welrizo.android.app.HMApp;
import com.welrizo.domain.base.HttpResultDomain;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Http2Service <T>{

	/**
	 * Handle of the latest download. It is static and shared, so a new download replaces it; each
	 * callback cancels only its own download.
	 */
	static HttpHandler<?> hh;

	public static String STR_TAG = "Http2Service";

	// 检查网络与url，不可用时通知handler
	private static boolean checkNetUrl(String url, Handler handler, int what) {
		// 先判断网络
		if (NetworkTool.NetworkType(HMApp.getContext()) < 0) {

			// 告诉UI
			Message message = new Message();
			// No usable network is reported as what 50 and an empty or null url as 49, each with
			// the caller's code in arg1; the caller goes on to send only when both checks pass.
			message.what = 50;
			message.arg1 = what;
			handler.sendMessage(message);

		}  else if (TextUtils.isEmpty(url)) {
			Message message = new Message();
			message.what = 49;
			message.arg1 = what;
			handler.sendMessage(message);
		} else {
			return true;
		}
         
		return false;
	}
	
	/**
	 * 利用xutils上传图片 文字
	 * 
	 * @param <T>
	 * 
	 * @param clazz
	 *            json化泛型对象
	 * @param url
	 *            链接
	 * @param params
	 *            参数集合
	 * @param file
	 *            文件路径
	 * @param handler
	 *            返回消息
	 * @param what
	 *            返回标志
	 */

	public static <T> void uploadImage(final Class<T> clazz, final String url,
			 Map<String, String> params,
			String file, final Handler handler, final int what) {
		
	
		if (checkNetUrl(url, handler, what)) {
			
		//组装参数
		if (params != null&&HMApp.USER!=null) {
			// These keys are written into the caller's own map, so the caller sees them after the
			// call; they are skipped when params is null or no user is logged in.
			params.put("personalId", HMApp.USER.personalId);
			params.put("sessionId", HMApp.USER.sessionId);
		}
		
	    RequestParams requestParams = new RequestParams();
	    // params may be null, in which case no query parameters are added.
	    if (params != null) for (Map.Entry<String, String> entry : params.entrySet()) {
            // Every param travels in the URL query string, even when a multipart body is attached
            // below.
            requestParams.addQueryStringParameter(entry.getKey(), entry.getValue());
       }
      
		File f =null;
		
		//封装上传文件
		if (!TextUtils.isEmpty(file)) {
			f = new File(file);
			// A missing file aborts before any request with what 199 and no arg1 set; an empty or
			// null path sends the request without a body.
			if (!f.exists()) {
				Message message = new Message();
				message.what = 199;
				handler.sendMessage(message);
				return ;
			}

			MultipartEntity entity = new MultipartEntity();
			ContentBody cbFile = new FileBody(f);
			entity.addPart("file", cbFile);
			requestParams.setBodyEntity(entity);
		}
		
		StringBuilder sb_log = new StringBuilder(url);
		if (params != null && params.size() > 0) {
			sb_log.append("?");
			for (String key : params.keySet()) {
				sb_log.append(key);
				sb_log.append("=");
				sb_log.append(params.get(key));
				sb_log.append("&");
			}
			// Drops the trailing ampersand, so params a=1 and b=2 log as url?a=1&b=2 in map
			// iteration order; this string is only logged.
			sb_log = new StringBuilder(sb_log.subSequence(0, sb_log.length()-1));
		}else{
			params = new HashMap<String, String>();
		}

		LogHelper.i(STR_TAG, "POST");
		LogHelper.i(STR_TAG, sb_log.toString());
		
		// HttpUtils(30000) sets a 30000 ms connection timeout.
		HttpUtils http = new HttpUtils(30000);
	
		
		// monitoring is true, so the callback also posts start (105) and progress (106) messages.
		http.send(HttpRequest.HttpMethod.POST,
				url,
	             requestParams,
				new HMAjaxCallBack<T>(clazz,handler,what,true));
		
		}//if (checkNetUrl(url, handler, what))
	}

	/**
	 * 利用xutils上传图片集合
	 *        
	 * @param <T>
	 * @param clazz
	 *            json化泛型对象
	 * @param url
	 *            链接
	 * @param params
	 *            参数集合
	 * @param file
	 *            图片集合路径
	 * @param handler
	 *            返回消息
	 * @param what
	 *            返回标志
	 */

	public static <T> void uploadImage(final Class<T> clazz, final String url,
			 Map<String, String> params,
			List<String> file, final Handler handler, final int what) {
		// Same flow as the single-file upload, but each path in the list becomes its own multipart
		// part.
		if (checkNetUrl(url, handler, what)) {
			//组装参数
		if (params != null&&HMApp.USER!=null) {
			params.put("personalId", HMApp.USER.personalId);
			params.put("sessionId", HMApp.USER.sessionId);

		}
		
	    RequestParams requestParams = new RequestParams();
	    if (params != null) for (Map.Entry<String, String> entry : params.entrySet()) {
            requestParams.addQueryStringParameter(entry.getKey(), entry.getValue());
       }
		
		//封装上传文件
		MultipartEntity entity = new MultipartEntity();
		ContentBody cbFile;
		if (file != null) {
			for (int i = 0; i < file.size(); i++) {
				File f = new File(file.get(i));
				// Files are checked in list order, and the first missing one aborts the whole
				// upload with what 199, discarding the parts already added.
				if (!f.exists()) {
					Message message = new Message();
					message.what = 199;
					handler.sendMessage(message);
					
					return;
				}
				
				cbFile = new FileBody(new File(file.get(i)));
				
				// The name is built by string concatenation, not addition: index 0 gives image01,
				// index 1 gives image11 and index 10 gives image101.
				entity.addPart("image" +i+ 1, cbFile);
			}
			// A non-null but empty list still sets an empty multipart body.
			requestParams.setBodyEntity(entity);
		}
		
		StringBuilder sb_log = new StringBuilder(url);
		if (params != null && params.size() > 0) {
			sb_log.append("?");
			for (String key : params.keySet()) {
				sb_log.append(key);
				sb_log.append("=");
				sb_log.append(params.get(key));
				sb_log.append("&");
			}
			sb_log = new StringBuilder(sb_log.subSequence(0, sb_log.length()-1));
		}else{
			params = new HashMap<String, String>();
		}

		LogHelper.i(STR_TAG, "POST");
		LogHelper.i(STR_TAG, sb_log.toString());
		
		HttpUtils http = new HttpUtils(30000);
	
		
		http.send(HttpRequest.HttpMethod.POST,
				url,
	             requestParams,new HMAjaxCallBack<T>(clazz,handler,what,true));
			
		
		}//if (checkNetUrl(url, handler, what))
	}

	/**
	 * 利用xutils上传图片集合
	 * 
	 * @param clazz
	 *            json化泛型对象
	 * @param url
	 *            链接
	 * @param params
	 *            参数集合
	 * @param file
	 *            图片集合路径
	 * @param voice
	 *            语音路径
	 * @param handler
	 *            返回消息
	 * @param what
	 *            返回标志
	 */

	public static <T> void uploadImage(final Class<T> clazz, final String url,Map<String, String> params,
			List<String> file, String voice, final Handler handler, final int what) {

		if (checkNetUrl(url, handler, what)) {
			
			//组装参数
			if (params != null&&HMApp.USER!=null) {
				params.put("personalId", HMApp.USER.personalId);
				params.put("sessionId", HMApp.USER.sessionId);

			}
			
		    RequestParams requestParams = new RequestParams();
		    if (params != null) for (Map.Entry<String, String> entry : params.entrySet()) {
	            requestParams.addQueryStringParameter(entry.getKey(), entry.getValue());
	       } 
		
		// 封装文件
		MultipartEntity entity = new MultipartEntity();
		ContentBody cbFile;
		if (file != null) {
			for (int i = 0; i < file.size(); i++) {
				File f = new File(file.get(i));
				if (!f.exists()) {
					Message message = new Message();
					message.what = 199;
					handler.sendMessage(message);
					return;
				}
				cbFile = new FileBody(new File(file.get(i)));
				entity.addPart("image" + i+ 1, cbFile);
			}
		
		}
		// The audio part is added after all images and passes the same existence check, so a
		// missing voice file also aborts with what 199.
		if (voice != null) {
			File f = new File(voice);
			if (!f.exists()) {
				Message message = new Message();
				message.what = 199;
				handler.sendMessage(message);
				return;
			}
			cbFile = new FileBody(new File(voice));
			entity.addPart("audio", cbFile);
		}
		
		// The body is attached whenever either input was given, even when the list was empty.
		if (file != null || voice != null) {
			requestParams.setBodyEntity(entity);
		}

		
		StringBuilder sb_log = new StringBuilder(url);
		if (params != null && params.size() > 0) {
			sb_log.append("?");
			for (String key : params.keySet()) {
				sb_log.append(key);
				sb_log.append("=");
				sb_log.append(params.get(key));
				sb_log.append("&");
			}
			sb_log = new StringBuilder(sb_log.subSequence(0, sb_log.length()-1));
		}else{
			params = new HashMap<String, String>();
		}

		LogHelper.i(STR_TAG, "POST");
		LogHelper.i(STR_TAG, sb_log.toString());
		
		HttpUtils http = new HttpUtils(30000);
		
		
		http.send(HttpRequest.HttpMethod.POST,
				url,
	             requestParams,new HMAjaxCallBack<T>(clazz,handler,what,true));
		
		}//if (checkNetUrl(url, handler, what))

	}

	/**
	 * 利用xutils下载语音 得到语音
	 * 
	 * @param ct
	 *            用于toast
	 * @param url
	 *            下载链接
	 * @param handler
	 *            返回handler
	 * @param what
	 *            返回标志
	 * @param path
	 *            下载路径
	 */

	public static <T> void downloadAudio(final Context ct, String url,
			final Handler handler, final int what,
			final String path) {

		HttpUtils http = new HttpUtils(30000);
		// One-slot array so that the anonymous callback can reach this download's own handle; it
		// is filled only after download returns, which is why the callbacks test it for null.
		final HttpHandler<?>[] own = new HttpHandler<?>[1];
		own[0] = hh = http.download(
				url,
				path,
				true,
				true,
				new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> file) {
						Message message = new Message();
						message.what = what;
						// On success what is the caller's code and obj is the saved path, with
						// arg1 left at 0.
						message.obj = path;
						handler.sendMessage(message);
						// 关闭线程
						if (own[0] != null) own[0].cancel();

					}

					@Override
					public void onFailure(HttpException error, String strMsg) {
						Message msg = new Message();
						// The failure text decides the code: timeout is checked before connect,
						// both give 4 plus a toast, the already-downloaded text gives 199, and
						// anything else leaves what at its default 0; arg1 always carries the
						// caller's code.
						if (strMsg.toLowerCase().contains("timeout")) {
							msg.what = 4;
							Toast.makeText(ct, "网络超时", Toast.LENGTH_SHORT).show();
						} else if (strMsg.toLowerCase().contains("connect")) {
							msg.what = 4;
							Toast.makeText(ct, "网络连接异常", Toast.LENGTH_SHORT).show();
						} else if (strMsg
								.equals("maybe the file has downloaded completely")) {

							msg.what = 199;
						}
						msg.arg1 = what;
						handler.sendMessage(msg);
						// 关闭线程
						if (own[0] != null) own[0].cancel();
					}
				});

	}

	/**
	 * post 请求工具方法
	 * 
	 * @param <T>
	 * 
	 * @param clazz
	 *            解析json所在类
	 * @param url
	 *            请求链接
	 * @param params
	 *            请求端参数
	 * @param handler
	 *            handler返回
	 * @param what
	 *            返回标志
	 */
	public static <T> void doPost(final Class<T> clazz, final String url,
			Map<String, String> params, final Handler handler, final int what) {


		// 先判断网络与url
		if (checkNetUrl(url, handler, what)) {
			
			
			//未登录拦截 
			if(HMApp.USER == null &&//未登录
					!(
							//不是不需要鉴权界面
							url.contains(HttpServicePath.Port.PUBLIC+"")||
							url.contains(HttpServicePath.Port.AUTH+"")
					)
			){
				// 未登录,转到登陆界面

				try {
					// Without a user, any URL containing neither the PUBLIC nor the AUTH port
					// string is not sent: location updates stop, all activities close, the launch
					// activity restarts with CLEAR_TOP and the SDK logs out. No Message reaches
					// the handler, and any exception here, such as a null launch intent, is only
					// printed.
					HMApp.getInstance().getLocationProvider().onStop();
					//关闭当前所有页面
					HMActivityManager.getActivityManager().finishAllActivity();
					Intent intent = HMApp.getInstance().getPackageManager().getLaunchIntentForPackage(HMApp.getInstance().getPackageName());
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					HMApp.getInstance().startActivity(intent);
					
					SDKCoreHelper.getInstance().onLogout();
					SDKCoreHelper.logout(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}

			else {// 不是必须鉴权 或者 鉴权并且已经登录

				// 设置符合校验格式params
				if (params != null&&HMApp.USER!=null) {
					params.put("personalId", HMApp.USER.personalId);
					params.put("sessionId", HMApp.USER.sessionId);
				}
				
				// The shared count on HMApp is reset to 0 on every post that passes the login
				// check.
				HMApp.getInstance().count=0;
				// monitoring is false here, so plain posts send no start or progress messages.
				HttpResultTool.basePost(url, params, getHeader(),
						new HMAjaxCallBack<T>(clazz, handler, what, false));

			}
		}

	}

	/**
	 * 获取header头文件
	 * 
	 * @return header 集合
	 */
	public static Map<String, String> getHeader() {
		// Returns a new empty map on each call, so no header entries are passed.
		Map<String, String> map = new HashMap<String, String>();

		return map;
	}

	/**
	 * 返回设备信息json
	 */
	private static String getDeviceInfoHeader(long personalId) {

		Map<String, String> device_info_map = new HashMap<String, String>();

		String device_info_json = GsonUtil.toJson(device_info_map);

		return device_info_json;

	}

	/**
	 * 作用 返回的是方法校验，而不是http校验
	 * 
	 * @param json
	 *            返回的json，sys_status 不为1 时通知handler
	 */
	public static boolean checkCentreState(String json, Handler handler) {

		Message message = new Message();
		message.what = 199;

		try {
			JSONObject jsonObject = new JSONObject(json);

			// Only sys_status 1 counts as success; any other value sends what 199 with the status
			// in arg1 and the info text in obj, and returns false.
			int status = (Integer) jsonObject.get("sys_status");
			String info = (String) jsonObject.get("info");
			LogHelper.i(STR_TAG, "平台status:" + status);
			if (status != 1) {
				message.arg1 = status;
				message.obj = info;
                handler.sendMessage(message);
				return false;
			} else {
				return true;
			}
		} catch (JSONException e) {
			// Unparseable JSON or a missing key sends nothing and falls through to return true.
			message.what = 199;
		}
		return true;

	}

    /**
     * 封装callback
     * T 须为 HttpResultDomain 子类
     * @param <T>
     */
     static class HMAjaxCallBack<T> extends MyAjaxCallBack {
		/**
		 * post 请求返回 基本封装
		 * 
		 * @param clazz
		 *            一般为解析泛型
		 * @param handler
		 *            handler返回 封装了
		 * @param what
		 *            返回标志
		 * @param monitoring
		 *            是否发送 onStart / onLoading 消息
		 */
		Class<T> clazz;
		Handler handler;
		int what;
		public boolean monitoring;

		public HMAjaxCallBack(Class<T> clazz, Handler handler, int what,
				boolean monitoring) {
			super();
			this.clazz = clazz;
			this.handler = handler;
			this.what = what;
			this.monitoring = monitoring;
		}

		
		@Override
		public void onStart() {
			if (monitoring) {
				Message msg = new Message();
				// 105 marks the start of a monitored request, and 106 below carries total, current
				// and isUploading boxed in an Object array.
				msg.what = 105;
				handler.sendMessage(msg);
				
			}
		}
		
		

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			if (monitoring) {
				Message msg = new Message();
				msg.what = 106;
				Object[] objects = { total, current, isUploading };
				msg.obj = objects;
				handler.sendMessage(msg);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String json = responseInfo.result;

			Message msg = new Message();
			try {
				// what is set to the caller's code before parsing, so the plain success path needs
				// no further change.
				msg.what = what;
				T json2t = GsonUtil.toDomain(json, clazz);
				// 基类 转化失败
				if (json2t == null) {
					// A null parse result is reported as what 199 with the caller's code in arg1.
					msg.what = 199;
					msg.arg1 = what;
					handler.sendMessage(msg);
					return;
				}

				// The cast requires T to be an HttpResultDomain subclass; otherwise the
				// ClassCastException is caught below as what 51. A status of 2 sends what 2 with
				// the server message in obj instead of the parsed object.
				if( ((HttpResultDomain) json2t).status == 2){
					//该业务
					msg.what = 2;
					msg.arg1 = what;
					msg.obj = ((HttpResultDomain) json2t).message;
					handler.sendMessage(msg);
				}else{
				msg.obj = json2t;
				handler.sendMessage(msg);
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				// Malformed JSON maps to 48 and every other exception to 51, both with the
				// caller's code in arg1.
				msg.what = 48;
				msg.arg1 = what;
				handler.sendMessage(msg);
			} catch (Exception e) {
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

			// Same text test as downloadAudio but without the toast: timeout or connect give 4,
			// and anything else gives 199.
			if (strMsg.toLowerCase().contains("timeout")) {
				msg.what = 4;
			} else if (strMsg.toLowerCase().contains("connect")) {
				msg.what = 4;
			} else {
				msg.what = 199;
			}
			msg.arg1 = what;
			handler.sendMessage(msg);

		}

	}
}
