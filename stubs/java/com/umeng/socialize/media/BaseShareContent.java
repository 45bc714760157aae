// Stands in for Umeng social's share content: ShareTool fills text, title, image and link, and its own subclass names the target platform.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {
	private String shareContent;
	private String title;
	private UMImage shareImage;
	private String targetUrl;

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareImage(UMImage image) {
		shareImage = image;
	}

	public void setTargetUrl(String url) {
		targetUrl = url;
	}

	public abstract SHARE_MEDIA getTargetPlatform();
}
