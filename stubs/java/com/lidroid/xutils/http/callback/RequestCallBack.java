// Stands in for xUtils 2's RequestCallBack (written from the callers): all its methods run on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * xUtils's RequestCallBack also has onCancelled, which this stub lacks.
 */
public abstract class RequestCallBack<T> {

	/** Before the request goes out. */
	public void onStart() {
	}

	/** Bytes sent of a multipart body (isUploading) or received of a download; total is -1 when unknown. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/** msg describes the failure and is never null; it names a timeout or a refused connection as such. */
	public abstract void onFailure(HttpException error, String msg);
}
