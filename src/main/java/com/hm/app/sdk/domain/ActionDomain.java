/*
 * Serializable link description where rel and href name a target and page_title and text carry
 * titles.
 */
package com.hm.app.sdk.domain;

import java.io.Serializable;

public class ActionDomain implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public String rel;
	
	public String href;/*动作指向*/
	
	public String page_title;/*页面标题*/
	
	public String text;/*标题*/
	
	public ActionDomain(String _rel,String _href){
		rel = _rel;
		href = _href;
	}
	public ActionDomain(String _rel,String _href,String _page_title){
		rel = _rel;
		href = _href;
		// The chained assignment gives text and page_title the same value.
		text = page_title = _page_title;
	}
	
	public ActionDomain(){
		
	}
	@Override
	public String toString() {
		return "ActionDomain [rel=" + rel + ", href=" + href + ", page_title="
				+ page_title + ", text=" + text + "]";
	}
	
	
}
