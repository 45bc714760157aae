/*
 * Slide entry with type, duration, text, source, an ImageDomain and an ActionDomain; it is
 * Serializable but declares no serialVersionUID.
 */
package com.hm.app.sdk.domain;

import java.io.Serializable;

public class SlideDomain implements Serializable{
	
	public String type;
	
	public ImageDomain image;
	
	public int duration;/*滚动的时间*/
	
	public String bref;

	public String src;
	
	public ActionDomain action;
	
	@Override
	public String toString() {
		return "SlideDomain [type=" + type + ", image=" + image
				+ ", duration=" + duration + ", bref=" + bref + ", src=" + src
				+ ", action=" + action + "]";
	}
	
}
