/*
 * Serializable share payload with a title, content, image reference, urls and a map of extra share
 * parameters.
 */
package com.welrizo.domain;

import com.umeng.socialize.media.UMImage;

import java.io.Serializable;
import java.util.Map;

public class HttpShareDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	

	public String title;
	public String content;
	public String img;
	public String url;
	public Map<String, String> share_params;
	/**
	 * Being transient, umImage is skipped by Java serialization and is null after deserialization.
	 */
	public transient UMImage umImage;
	public String share_url;
}
