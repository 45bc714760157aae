/*
 * String constants: a SIGN value and labels for app distribution channels, including a catch-all
 * label for other markets.
 */
package com.hm.app.sdk.tool;

public class AppMarket {

	public static final String SIGN = "1001";
	
    public static final String CHANNEL_360="360";
	
	public static final String CHANNEL_91="91";
	
	public static final String CHANNEL_WANDOUJIA="豌豆荚";
	
	public static final String CHANNEL_TENCENT="应用宝";
	
	public static final String CHANNEL_OTHER="其它市场";
}
