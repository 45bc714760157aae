// Stands in for Umeng social's share service: ShareTool sets the content and image, then shares straight to one platform. Nothing leaves the app; the listener hears onStart and then onComplete with the platform and 200, the code the callers take as a finished share.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
	private final SocializeEntity entity;
	private BaseShareContent shareMedia;
	private UMImage shareImage;

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	public void setShareMedia(BaseShareContent media) {
		shareMedia = media;
	}

	public void setShareImage(UMImage image) {
		shareImage = image;
	}

	/**
	 * Reports the share to the listener on the main thread, after the caller's click has
	 * returned.
	 */
	public void directShare(Context ctx, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onStart();
					listener.onComplete(platform, 200, entity);
				}
			}
		});
	}
}
