/*
 * Describes an image with big and small variants, each with its own URL and pixel size.
 */
package com.welrizo.domain;

import android.text.TextUtils;

import java.io.Serializable;

public class HttpImageDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	public String id;
	public String marketId;
	public String url;
	public String bigUrl;
	public String smallUrl;
	public int smallWidth;
	public int smallHeight;
	public int bigWidth;
	public int bigHeight;
	public String imgUrl;

	public String getSmallUrl() {
		// Falls back to the big URL whenever the small one is null or empty.
		return TextUtils.isEmpty(smallUrl)?bigUrl:smallUrl;
	}
}
