// Stands in for xUtils 2's RequestParams (written from the callers): headers, query-string and body parameters, or a multipart body.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	final List<String[]> headers = new ArrayList<String[]>();
	final List<String[]> queryParams = new ArrayList<String[]>();
	final List<String[]> bodyParams = new ArrayList<String[]>();
	/** When set, it is the whole body of a POST and the body parameters are not sent. */
	MultipartEntity bodyEntity;

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	/** Appended to the URL, for GET and POST alike. */
	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[] { name, value });
	}

	/** Sent form-encoded in the body of a POST. */
	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	public void setBodyEntity(MultipartEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	/** name=value pairs joined by '&', UTF-8 URL-encoded; a null value is sent empty. */
	static String encode(List<String[]> pairs) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (String[] p : pairs) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=');
			sb.append(p[1] == null ? "" : URLEncoder.encode(p[1], "UTF-8"));
		}
		return sb.toString();
	}
}
