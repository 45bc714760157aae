// Stands in for Umeng social's platform list: the share boards pick one of these and map it to the report's type code.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Only five platforms; Umeng's SHARE_MEDIA lists many more.
	 */
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
