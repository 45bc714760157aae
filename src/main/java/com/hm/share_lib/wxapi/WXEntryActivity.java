/*
 * Empty subclass that takes all its behaviour unchanged from Umeng's WXCallbackActivity.
 */
package com.hm.share_lib.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
