/*
 * Builds and sends GET, POST, upload and download requests through xUtils HttpUtils, logging the
 * URL, parameters and headers of each. The constants are shared result and state codes; some codes
 * reuse the same number, so HTTP_CENTRE_TOKENERROR and HTTP_SESSION_EXPIRATION (2) cannot be told
 * apart by value. baseGet and basePost copy a parameter map into query or body fields of a new
 * RequestParams, then setBaseHeader adds headers before the send. Results reach the caller only
 * through the callback passed in.
 */
package com.hm.app.sdk.business.html;

import android.text.TextUtils;

import com.hm.app.sdk.business.log.LogHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class HttpResultTool {

	public static final String STR_TAG = "Http2Service";

	/**
	 * http请求成功并返回正确数据（无错误返回）
	 */
	public static final int HTTP_OK = 0;
	/**
	 * http请求异常
	 */
	public static final int HTTP_ERROR = 199;
	/**
	 * 网络请求完成，但返回结果错误
	 */
	public static final int HTTP_SYS_ERROR = 400;
	/**
	 * 网络请求成功完成
	 */
	public static final int HTTP_SYS_OK = 200;
	/**
	 * 网络请求token失效
	 */
	public static final int HTTP_CENTRE_TOKENERROR = 2;

	/**
	 * 网络请求中心黑名单
	 */
	public static final int HTTP_CENTRE_BLACKLIST = 3;

	/**
	 * 网络请求超时
	 */
	public static final int HTTP_TIMEOUT = 4;
	/**
	 * http请求session过期 ，需重新登陆
	 */
	public static final int HTTP_SESSION_EXPIRATION = 2;
	/**
	 * http请求session锁定，需退出重新登录
	 */
	public static final int HTTP_SESSION_LOCKED = 3;
	/**
	 * http请求，json转换成bean数据错误
	 */
	public static final int HTTP_JSON_ERROR = 48;

	/**
	 * http请求url为空
	 */
	public static final int HTTP_URL_NULL = 49;

	/**
	 * http请求没有网络
	 */
	public static final int HTTP_NO_NETWORK = 50;

	/**
	 * 未知错误
	 */
	public static final int HTTP_UNKNOWN_ERROR = 51;

	/**
	 * HTTP开始初始化 100
	 */
	public static final int HTTP_LOAD_INIT = 100;

	/**
	 * 下拉刷新 101 上拉加载更多 102
	 */
	public static final int HTTP_LOAD_DOWN = 101;
	public static final int HTTP_LOAD_UP = 102;

	/**
	 * http入口响应 103
	 */
	public static final int HTTP_HANDLER_RESULT = 103;

	/**
	 * 上传 104
	 */
	public static final int HTTP_UPLOAD = 104;

	/**
	 * 上传开始 105
	 */
	public static final int HTTP_UPLOAD_START = 105;

	/**
	 * 上传中 106
	 */
	public static final int HTTP_UPLOAD_LOADING = 106;

	/**
	 * get请求 params参数
	 */
	public static void baseGet(String url, Map<String, String> params,
			Map<String, String> headers, MyAjaxCallBack ajaxCallBack) {
		// An empty URL is reported straight to the callback's onFailure, and nothing is sent.
		if (TextUtils.isEmpty(url)) {
			ajaxCallBack.onFailure(new HttpException("url为空"), "url为空");
		} else {
			if (params == null) {
				params = new HashMap<String, String>();
			}
			// 拼装URL
			if (url.contains("?")) {
				// A URL with more than one "?" splits into more than two parts, and the method
				// returns without sending and without calling the callback.
				String[] str_params = url.split("\\?");
				if (str_params.length != 2) {
					return;
				}

				url = str_params[0];
				// Repeated "&" count as one separator. Example: "a/b?x=1&&y=2" becomes url "a/b"
				// with params x=1 and y=2.
				String[] temp_value = str_params[1].split("&+");
				if (temp_value != null && temp_value.length > 0) {
					for (String s : temp_value) {
						String[] temp_map = s.split("=");
						// Pairs without a value, such as "k" or "k=", are skipped. For "a=b=c"
						// only "b" is kept as the value.
						if (temp_map == null || temp_map.length < 2) {
							continue;
						}
						// Values from the URL overwrite caller params with the same key, and are
						// written into the caller's map when it was not null.
						params.put(temp_map[0], temp_map[1]);
					}
				}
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
				// Drops the trailing "&" left by the loop. Key order follows the map's iteration
				// order.
				sb_log = new StringBuilder(sb_log.subSequence(0,
						sb_log.length() - 1));
			} else {
				params = new HashMap<String, String>();
			}
			LogHelper.i(STR_TAG, "GET");
			LogHelper.i(STR_TAG, sb_log.toString());
			// Connection timeout of 30 000 ms; cache expiry 0 keeps xUtils from answering a
			// repeated GET from its cache.
			HttpUtils httpUtils = new HttpUtils(30 * 1000);
			httpUtils.configCurrentHttpCacheExpiry(0);
			RequestParams requestParams = new RequestParams();
			setQueryBaseBody(requestParams, params);
			setBaseHeader(requestParams, headers);
			httpUtils.send(HttpMethod.GET, url, requestParams, ajaxCallBack);
		}
	}

	/**
	 * post请求 params body体
	 */
	public static void basePost(String url, Map<String, String> params,
			Map<String, String> headers, MyAjaxCallBack ajaxCallBack) {
		// Unlike baseGet, there is no empty-URL check here, and the URL is used as given.
		StringBuilder sb_log = new StringBuilder(url);
		if (params != null && params.size() > 0) {
			sb_log.append("?");
			for (String key : params.keySet()) {
				sb_log.append(key);
				sb_log.append("=");
				sb_log.append(params.get(key));
				sb_log.append("&");
			}
			sb_log = new StringBuilder(sb_log.subSequence(0,
					sb_log.length() - 1));
		} else {
			// Ensures setBodyBaseBody gets a non-null map, since it does not check for null.
			params = new HashMap<String, String>();
		}
		LogHelper.i(STR_TAG, "POST");
		LogHelper.i(STR_TAG, sb_log.toString());
		HttpUtils httpUtils = new HttpUtils(30 * 1000);
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams requestParams = new RequestParams();
		setBodyBaseBody(requestParams, params);
		setBaseHeader(requestParams, headers);
		httpUtils.send(HttpMethod.POST, url, requestParams, ajaxCallBack);
	}

	/**
	 * 文件上传
	 */
	public static void uploadFile(String url, RequestParams params,
			Map<String, String> headers, MyAjaxCallBack ajaxCallBack) {
		LogHelper.i(STR_TAG, "POST_UPLOADFILE");
		LogHelper.i(STR_TAG, url);
		HttpUtils httpUtils = new HttpUtils(30 * 1000);
		// A caller-supplied RequestParams gets the headers added to it directly. No cache-expiry
		// setting is applied for uploads.
		RequestParams params1 = params;
		if (params1 == null) {
			params1 = new RequestParams();
		}
		setBaseHeader(params1, headers);
		httpUtils.send(HttpMethod.POST, url, params1, ajaxCallBack);
	}

	/***
	 * 下载文件
	 * 
	 * @param url
	 *            下载对应的地址
	 * @param filePath
	 *            下载文件的保存路径
	 * @param headers
	 *            协议头Args
	 * @param requestCallBack
	 *            回调
	 */
	public static HttpHandler baseDownload(String url, String filePath,
			Map<String, String> headers, RequestCallBack requestCallBack) {
		LogHelper.i(STR_TAG, "DOWNLOAD");
		LogHelper.i(STR_TAG, url);
		HttpUtils httpUtils = new HttpUtils(30 * 1000);
		RequestParams params = new RequestParams();
		setBaseHeader(params, headers);
		// Returns the handler, so the caller can follow or stop the download. The file is written
		// to filePath.
		HttpHandler<File> handler = httpUtils.download(url, filePath, params,
				true, requestCallBack);
		return handler;
	}

	/**
	 * A null headers map adds nothing and logs nothing. Each entry is added as a request header
	 * and appended to one log line as "&key=value".
	 */
	private static void setBaseHeader(RequestParams params,
			Map<String, String> headers) {
		if (headers != null) {
			StringBuilder head_sb = new StringBuilder();
			head_sb.append("header:");
			Set<Entry<String, String>> EntrySet = headers.entrySet();
			Iterator<Entry<String, String>> it = EntrySet.iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				params.addHeader(entry.getKey(), entry.getValue());
				head_sb.append("&" + entry.getKey() + "=" + entry.getValue());
			}
			LogHelper.i(STR_TAG, head_sb.toString());
		}
	}

	/**
	 * Every entry becomes a body field; callers here always pass a non-null map.
	 */
	private static void setBodyBaseBody(RequestParams params,
			Map<String, String> map_data) {
		Set<Entry<String, String>> Entry_set_body = map_data.entrySet();
		Iterator<Entry<String, String>> it = Entry_set_body.iterator();
		while (it.hasNext()) {
			Entry<String, String> entry = it.next();
			params.addBodyParameter(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Every entry becomes a query-string field on the GET.
	 */
	private static void setQueryBaseBody(RequestParams params,
			Map<String, String> map_data) {
		Set<Entry<String, String>> Entry_set_body = map_data.entrySet();
		Iterator<Entry<String, String>> it = Entry_set_body.iterator();
		while (it.hasNext()) {
			Entry<String, String> entry = it.next();
			params.addQueryStringParameter(entry.getKey(), entry.getValue());
		}
	}

}
