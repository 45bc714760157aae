/*
 * Wraps the share library's dialog so that a finished share of an HttpShareDomain is reported to
 * the server. The three-argument show builds a listener that, after a share completes, adds a
 * platform code and posts share_params to share_url, with HTTP_SHARE and the caller's Handler
 * passed along. The static shareTime is shared by every listener this class creates, so
 * completions from any dialog throttle one another. The four-argument show only opens the dialog
 * with the caller's own listener.
 */
package com.welrizo.comm.tool;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.hm.app.sdk.activity.BaseFragmentActivity;
import com.welrizo.business.http.Http2Service;
import com.welrizo.domain.HttpShareDomain;
import com.welrizo.domain.base.HttpResultDomain;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class ShareTool extends com.hm.share_lib.ShareTool {

    /**
     * Request code passed with each share-report post below.
     */
    public final static int HTTP_SHARE = 100000;
    /**
     * Milliseconds of the last accepted completion; 0 means none yet.
     */
    public static long shareTime;

    public static void show(final Context ct, final HttpShareDomain share, final Handler handler) {

        // ct must be a BaseFragmentActivity, or one of these casts throws ClassCastException; init
        // runs before the dialog opens.
        init((Activity) ct);
        final BaseFragmentActivity activity = (BaseFragmentActivity) ct;
        show(activity, share.title, share.content, share.img, share.url, share.umImage, new ShareListener() {

            @Override
            public void onStart() {


            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // Drops completions within 3000 ms of the last accepted one: with shareTime 10000,
                // a call at 12000 returns and one at 13500 goes on.
                if (shareTime != 0 && System.currentTimeMillis() - shareTime < 3000) return;

                // Stamped before the status check, so a failed share also starts a new 3 s window.
                shareTime = System.currentTimeMillis();
                if (eCode == 200) {
                    if (share.share_params != null) {
                        // Platforms not listed below fall back to "1", the same code as WEIXIN.
                        String type = "1";
                        switch (platform) {
                            case WEIXIN:
                                type = "1";
                                break;
                            case SINA:
                                type = "2";
                                break;
                            case QQ:
                                type = "3";
                                break;
                            case WEIXIN_CIRCLE:
                                type = "5";
                                break;
                            case QZONE:
                                type = "6";
                                break;
                        }

                        activity.showLoading(ct);

                        // Writes into the domain's own map, so type stays in share_params for any
                        // later post from this same share object.
                        share.share_params.put("type", type);
                        Http2Service.doPost(HttpResultDomain.class, share.share_url, share.share_params, handler, HTTP_SHARE);
                    }
                }
            }

            @Override
            public void doSelf() {
                // Posts the same map as onComplete but sets no type here.
                if (share.share_params != null) {
                    activity.showLoading(ct);

                    Http2Service.doPost(HttpResultDomain.class, share.share_url, share.share_params, handler, HTTP_SHARE);
                }
            }
        });
    }


    /**
     * Only opens the dialog; any report to the server is left to the given listener.
     */
    public static void show(Context ct, final HttpShareDomain share, final Handler handler, ShareListener shareListener) {

        init((Activity) ct);
        final BaseFragmentActivity activity = (BaseFragmentActivity) ct;
        show(activity, share.title, share.content, share.img, share.url, share.umImage, shareListener);
    }
}
