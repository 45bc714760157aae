/*
 * Serializable image entry that pairs source and image URL strings with an optional ActionDomain
 * and text.
 */
package com.hm.app.sdk.domain;

import java.io.Serializable;

public class ImageDomain implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public String src;/*图片下载地址*/
	
	public ActionDomain action;
	
	public String imageUrl;
	
	public String text;
	
	@Override
	public String toString() {
		return "ImageDomain [src=" + src + ", action=" + action
				+ ", imageUrl=" + imageUrl + ", text=" + text + "]";
	}
	
}
