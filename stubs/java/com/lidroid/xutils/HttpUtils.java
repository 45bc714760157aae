// Stands in for xUtils 2's HttpUtils (written from the callers): real requests over HttpURLConnection on worker threads, callbacks on the main thread.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
	/**
	 * Unbounded, so every request runs at once, while xUtils 2 runs three at a time by default.
	 */
	private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});

	/** Connect and read timeout, in ms. */
	private final int timeout;

	public HttpUtils(int connTimeout) {
		timeout = connTimeout;
	}

	/** Nothing is cached here, so every request goes to the server whatever the expiry. */
	public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
		return this;
	}

	/** The callback's result is the reply's text. */
	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		// No retries here, while xUtils 2 retries some failed requests up to three times by
		// default.
		return start(new HttpHandler<T>(method, url, params == null ? new RequestParams() : params, null, false, timeout, callBack));
	}

	/** GETs url into the file target; autoResume asks only for the bytes the file lacks. */
	public HttpHandler<File> download(String url, String target, boolean autoResume, RequestCallBack<File> callBack) {
		return download(url, target, new RequestParams(), autoResume, callBack);
	}

	/** The same, sending the headers and query parameters that params holds. */
	public HttpHandler<File> download(String url, String target, RequestParams params, boolean autoResume,
			RequestCallBack<File> callBack) {
		return start(new HttpHandler<File>(HttpMethod.GET, url, params, target, autoResume, timeout, callBack));
	}

	/** The file is always saved at target, where the callers look for it, so autoRename changes nothing. */
	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		return download(url, target, autoResume, callBack);
	}

	private static <T> HttpHandler<T> start(HttpHandler<T> handler) {
		POOL.execute(handler);
		return handler;
	}
}
