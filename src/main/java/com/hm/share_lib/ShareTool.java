/*
 * A wrapper over the Umeng social SDK. It registers QQ, Qzone, WeChat and WeChat Moments handlers
 * and shares a title, text, image and link to one platform. show inflates a bottom dialog with six
 * buttons. Each button maps its id to a SHARE_MEDIA value, calls share and then dismisses the
 * dialog. share builds content for the chosen platform and calls directShare; a null platform, as
 * from the 商圈 button, hands control to listener.doSelf instead. The open dialog is held in one
 * static field shared by all calls.
 */
package com.hm.share_lib;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class ShareTool {
	/**
	 * Holds only the most recent dialog from show; a button click dismisses whatever this field
	 * holds at that moment.
	 */
	static Dialog dialog;//分享弹框
	
	public static void init( Activity activity ) {
		addQQ( activity );
		addQzone( activity );
		addWX( activity );
	}
	
	public static void addQQ( Activity activity ) {
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler( activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY" );
		qqSsoHandler.addToSocialSDK();
	}
	
	public static void addQzone( Activity activity ) {
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler( activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY" );
		qZoneSsoHandler.addToSocialSDK();
	}
	
	/**
	 * Creates two handlers with the same app id and secret; the second, with setToCircle(true),
	 * serves WeChat Moments.
	 */
	public static void addWX( Activity activity ) {
		String appId = "YOUR_WX_APP_ID";
		String appSecret = "YOUR_WX_APP_SECRET";
		
		UMWXHandler wxHandler = new UMWXHandler( activity, appId, appSecret );
		wxHandler.addToSocialSDK();
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler( activity, appId, appSecret );
		wxCircleHandler.setToCircle( true );
		wxCircleHandler.addToSocialSDK();
	}
	
	/**
	 * A non-null umImage overrides the image string as the shared picture. listener receives the
	 * SDK results and the doSelf callback.
	 */
	public static void show( Activity activity, String title, String content, String image, String url, UMImage umImage, ShareListener listener ) {
		//获得 的 WindowManager
		WindowManager windowManager = ( WindowManager ) activity.getSystemService( Activity.WINDOW_SERVICE );
		//获得 的 Display 对象
		Display display = windowManager.getDefaultDisplay();
		
		View view = LayoutInflater.from( activity ).inflate( R.layout.share, null );
		// Sets the minimum width to the full display width, so the board spans the screen instead
		// of wrapping its content.
		view.setMinimumWidth( display.getWidth() );
		initLayout( view, title, content, image, url, umImage, listener );
		
		dialog = new Dialog( activity, R.style.ShareDialogStyle );
		dialog.setContentView( view );
        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with x and y offsets of 0 pins the dialog to the bottom edge as a
        // sheet.
        dialogWindow.setGravity( Gravity.BOTTOM|Gravity.LEFT );
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes( lp );
		dialog.show();
	}
	
	/**
	 * Each of the six containers gets its own icon and label, and all of them share the same
	 * content and listener.
	 */
	private static void initLayout( View layout, String title, String content, String image, String url, UMImage umImage, ShareListener listener ) {
		setLayout( layout.findViewById( R.id.layout_wx ), R.drawable.umeng_socialize_wechat, "微信", title, content, image, url, umImage, listener );
		setLayout( layout.findViewById( R.id.layout_wx_friend ), R.drawable.umeng_socialize_wxcircle, "朋友圈", title, content, image, url, umImage, listener );
		setLayout( layout.findViewById( R.id.layout_qq ), R.drawable.umeng_socialize_qq_on, "QQ", title, content, image, url, umImage, listener );
		setLayout( layout.findViewById( R.id.layout_qzone ), R.drawable.umeng_socialize_qzone_on, "QQ空间", title, content, image, url, umImage, listener );
		setLayout( layout.findViewById( R.id.layout_sina_wb ), R.drawable.umeng_socialize_sina_on, "新浪微博", title, content, image, url, umImage, listener );
		setLayout( layout.findViewById( R.id.layout_circle ), R.drawable.sou, "商圈", title, content, image, url, umImage, listener );
	}
	
	/**
	 * Fills the icon and name views inside one container and attaches its click handler, which
	 * captures the share arguments.
	 */
	private static void setLayout( final View layout, int resID, String label, final String title, final String content, final String image, final String url, final UMImage umImage, final ShareListener listener ) {
		((ImageView)layout.findViewById( R.id.umeng_socialize_shareboard_image )).setImageResource( resID );
		((TextView)layout.findViewById( R.id.umeng_socialize_shareboard_pltform_name )).setText( label );
		
		layout.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				// A container id not matched below, here layout_circle, leaves platform null,
				// which makes share call listener.doSelf instead of the SDK.
				SHARE_MEDIA platform = null;
				if ( v.getId() == R.id.layout_wx ) {//微信
					platform = SHARE_MEDIA.WEIXIN;
				} else if ( v.getId() == R.id.layout_wx_friend ) {//朋友圈 
					platform = SHARE_MEDIA.WEIXIN_CIRCLE;
				} else if ( v.getId() == R.id.layout_qq ) {//QQ
					platform = SHARE_MEDIA.QQ;
				} else if ( v.getId() == R.id.layout_qzone ) {//qq空间
					platform = SHARE_MEDIA.QZONE;
				} else if ( v.getId() == R.id.layout_sina_wb ) {//新浪微博
					platform = SHARE_MEDIA.SINA;
				} else if ( v.getId() == R.id.layout_circle ) {//商圈
				}
				
				// The layout was inflated from the activity passed to show, so its context is that
				// activity.
				share( (Activity)layout.getContext(), platform, title, content, image, url, umImage, listener );
				// Dismisses through the static field after share has been started.
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Convenience overload with no UMImage, so the picture is always built from the image string.
	 */
	public static void share( Activity activity, SHARE_MEDIA platform, String title, String content, String image, String url, ShareListener listener ) {
		share( activity, platform, title, content, image, url, null, listener );
	}

	public static void share( Activity activity, SHARE_MEDIA platform, String title, String content, String image, String url, UMImage umImage, ShareListener listener ) {
		if ( platform == null ) {
			// 由应用执行默认的分享操作
			listener.doSelf();
		} else {
			// Looks up the service with the same descriptor on every call.
			final UMSocialService mController = UMServiceFactory.getUMSocialService( "com.umeng.share" );
			
			// QQ and Qzone use their own content classes, and every other platform goes through
			// ShareContent.
			if ( platform == SHARE_MEDIA.QQ ) {//QQ
				QQShareContent qqShareContent = new QQShareContent();
				qqShareContent.setShareContent( content );
				qqShareContent.setTitle( title );
				
				// Builds a UMImage from the image string only when no umImage was given.
				qqShareContent.setShareImage( null == umImage ? new UMImage( activity, image ) : umImage );
				qqShareContent.setTargetUrl( url );
				mController.setShareMedia( qqShareContent );
			} else if ( platform == SHARE_MEDIA.QZONE ) {// 设置QQ空间分享内容
				QZoneShareContent qzone = new QZoneShareContent();
				qzone.setShareContent( content );
				qzone.setTargetUrl( url );
				qzone.setTitle( title );
				qzone.setShareImage( null == umImage ? new UMImage( activity, image ) : umImage );
				mController.setShareMedia( qzone );
			} else {//微信 ，微信朋友圈 ，新浪微博
				ShareContent shareContent = new ShareContent( platform );
				shareContent.setTitle( title );
				shareContent.setTargetUrl( url );
				shareContent.setShareContent( content );

				shareContent.setShareImage( null == umImage ? new UMImage( activity, image ) : umImage );
				mController.setShareMedia( shareContent );
			}
			// A given umImage is also set on the controller itself, in addition to the
			// per-platform content.
			if ( null != umImage ) {
				mController.setShareImage( umImage );
			}

			// 执行直接分享，不需要填写
			mController.directShare( activity, platform, listener );
		}
	}
	
	/**
	 * Adds doSelf to the SDK's post listener; share calls it when no platform is chosen.
	 */
	public interface ShareListener extends SocializeListeners.SnsPostListener {
		public void doSelf();
	}

	/**
	 * Generic content whose only override returns the platform given at construction. It is used
	 * for every platform other than QQ and Qzone.
	 */
	static class ShareContent extends BaseShareContent {

		private SHARE_MEDIA share_MEDIA;

		public ShareContent( SHARE_MEDIA share_MEDIA ) {
			this.share_MEDIA = share_MEDIA;
		}

		@Override
		public SHARE_MEDIA getTargetPlatform() {
			return share_MEDIA;
		}

	}
}
