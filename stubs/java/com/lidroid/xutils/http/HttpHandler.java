// Stands in for xUtils 2's HttpHandler (written from the callers): one request, made with HttpURLConnection on a worker thread, its callbacks posted to the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {
	private final HttpMethod method;
	private final String url;
	private final RequestParams params;
	/** Where a download is saved; null when the result is the reply's text. */
	private final String target;
	private final boolean autoResume;
	private final int timeout;
	private final RequestCallBack<T> callBack;
	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled;
	private long lastLoading;

	/** Made by HttpUtils, which runs it on its worker pool. */
	public HttpHandler(HttpMethod method, String url, RequestParams params, String target,
			boolean autoResume, int timeout, RequestCallBack<T> callBack) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.target = target;
		this.autoResume = autoResume;
		this.timeout = timeout;
		this.callBack = callBack;
	}

	/** Stops the transfer at its next block; no callback runs after this. */
	public void cancel() {
		// xUtils 2's handler tells the callback about the cancel through onCancelled; this stub
		// sends nothing at all.
		cancelled = true;
	}

	@Override
	public void run() {
		post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		lastLoading = System.nanoTime() - 1000000000L;
		HttpURLConnection conn = null;
		try {
			String query = RequestParams.encode(params.queryParams);
			String full = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
			conn = (HttpURLConnection) new URL(full).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setUseCaches(false);
			conn.setRequestMethod(method.name());
			for (String[] h : params.headers) {
				conn.setRequestProperty(h[0], h[1]);
			}
			File file = target == null ? null : new File(target);
			long have = file != null && autoResume && file.exists() ? file.length() : 0;
			if (have > 0) {
				conn.setRequestProperty("Range", "bytes=" + have + "-");
			}
			if (method == HttpMethod.POST) {
				writeBody(conn);
			}
			int code = conn.getResponseCode();
			if (code == 416 && have > 0) {
				throw new HttpException(code, "maybe the file has downloaded completely");
			}
			if (code >= 300) {
				throw new HttpException(code, code + " " + conn.getResponseMessage());
			}
			final Object result = file == null ? readText(conn) : save(conn, file, code == 206 ? have : 0);
			post(new Runnable() {
				@SuppressWarnings("unchecked")
				public void run() {
					callBack.onSuccess(new ResponseInfo<T>((T) result));
				}
			});
		} catch (HttpException e) {
			fail(e, e.getMessage());
		} catch (Exception e) {
			// toString keeps the exception's name, so a timeout or a refused connection says so.
			fail(new HttpException(e), e.toString());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** A multipart body when one is set, else the body parameters form-encoded. */
	private void writeBody(HttpURLConnection conn) throws IOException {
		conn.setDoOutput(true);
		final MultipartEntity entity = params.bodyEntity;
		if (entity == null) {
			byte[] body = RequestParams.encode(params.bodyParams).getBytes("UTF-8");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return;
		}
		final long total = entity.getContentLength();
		conn.setRequestProperty("Content-Type", entity.getContentType());
		conn.setFixedLengthStreamingMode(total);
		OutputStream out = new FilterOutputStream(conn.getOutputStream()) {
			long sent;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				checkCancelled();
				out.write(b, off, len);
				sent += len;
				loading(total, sent, true);
			}
		};
		entity.writeTo(out);
		out.close();
	}

	private String readText(HttpURLConnection conn) throws IOException {
		String charset = "UTF-8";
		String type = conn.getContentType();
		int at = type == null ? -1 : type.toLowerCase().indexOf("charset=");
		if (at >= 0) {
			charset = type.substring(at + 8).split(";")[0].replace("\"", "").trim();
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		copy(conn.getInputStream(), buf, -1, 0, false);
		return buf.toString(charset);
	}

	/** Saves the reply to file, after its first have bytes when the server resumed. */
	private File save(HttpURLConnection conn, File file, long have) throws IOException {
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		long length = conn.getContentLengthLong();
		copy(conn.getInputStream(), new FileOutputStream(file, have > 0), length < 0 ? -1 : length + have, have, true);
		return file;
	}

	private void copy(InputStream in, OutputStream out, long total, long done, boolean report) throws IOException {
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				checkCancelled();
				out.write(buf, 0, n);
				done += n;
				if (report) {
					loading(total, done, false);
				}
			}
		} finally {
			in.close();
			out.close();
		}
	}

	private void checkCancelled() throws IOException {
		if (cancelled) {
			throw new IOException("cancelled");
		}
	}

	/** Posts progress at most every 100 ms, and always the last block. */
	private void loading(final long total, final long current, final boolean isUploading) {
		long now = System.nanoTime();
		// Progress goes out every 100 ms here, while xUtils 2 throttles by the callback's rate,
		// 1000 ms by default.
		if (current != total && now - lastLoading < 100000000L) {
			return;
		}
		lastLoading = now;
		post(new Runnable() {
			public void run() {
				callBack.onLoading(total, current, isUploading);
			}
		});
	}

	private void fail(final HttpException error, final String msg) {
		post(new Runnable() {
			public void run() {
				callBack.onFailure(error, msg == null ? String.valueOf(error) : msg);
			}
		});
	}

	/** Runs r on the main thread unless the request was cancelled by then. */
	private void post(final Runnable r) {
		main.post(new Runnable() {
			public void run() {
				if (!cancelled) {
					r.run();
				}
			}
		});
	}
}
