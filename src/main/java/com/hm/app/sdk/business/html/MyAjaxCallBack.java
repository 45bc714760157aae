/*
 * Base callback for HttpResultTool requests. It logs the response body on success and the message
 * on failure, so subclasses that override these methods must call super to keep the logs.
 */
package com.hm.app.sdk.business.html;

import com.hm.app.sdk.business.log.LogHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 继承xutils中的RequestCallBack<String>的类，重写方法以打印请求返回数据
 */
public abstract class MyAjaxCallBack extends RequestCallBack<String> {
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		LogHelper.i(HttpResultTool.STR_TAG, responseInfo.result);
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		LogHelper.i(HttpResultTool.STR_TAG, msg);
	}
}
