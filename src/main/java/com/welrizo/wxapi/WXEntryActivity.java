/*
 * Activity with no code of its own; all of its behavior comes from WXCallbackActivity.
 */
package com.welrizo.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
