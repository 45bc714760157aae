/*
 * Static wrappers over android.util.Log that tag entries with the prefix com.hm, optionally
 * followed by a dot and a sub-tag. Each method returns the Log result, or returns 0 without
 * logging when isDebug is false or the message is null.
 */
package com.hm.app.sdk.business.log;

public class LogHelper {
	
	private static final String TAG = "com.hm";
	
	/**
	 * Public and mutable; setting it false silences every method here.
	 */
	public static boolean isDebug = true;
	
	public static int d(String msg){
		if(msg == null || !isDebug)  return 0;
		return android.util.Log.d(TAG, msg);
	}
	
	public static int d(String subTAG,String msg){
		if(msg == null || !isDebug) return 0;
		// Tag example: subTAG "net" yields "com.hm.net", and a null subTAG yields "com.hm.null".
		return android.util.Log.d(new StringBuilder(TAG).append(".").append(subTAG).toString(), msg);
	}
	
	public static int i(String subTAG,String msg){
		if(msg == null || !isDebug) return 0;
		return android.util.Log.i(new StringBuilder(TAG).append(".").append(subTAG).toString(), msg);
	}
	
	public static int i(String msg){
		if(msg == null || !isDebug) return 0;
		// This overload uses the tag "com.hm." with a trailing dot, while d(msg) uses "com.hm".
		return android.util.Log.i(new StringBuilder(TAG).append(".").toString(), msg);
	}
	
	public static int e(String subTAG,String msg){
		if(msg == null || !isDebug) return 0;
		return android.util.Log.e(new StringBuilder(TAG).append(".").append(subTAG).toString(), msg);
	}
	
	public static int e(String msg){
		if(msg == null || !isDebug) return 0;
		return android.util.Log.e(TAG, msg);
	}
	
	public static int w(String subTAG,String msg){
		if(msg == null || !isDebug) return 0;
		return android.util.Log.w(new StringBuilder(TAG).append(".").append(subTAG).toString(), msg);
	}
	
	public static int w(String msg){
		if(msg == null || !isDebug) return 0;
		return android.util.Log.w(TAG, msg);
	}
	
	public static int v(String subTAG,String msg){
		if(msg == null || !isDebug) return 0;
		return android.util.Log.v(new StringBuilder(TAG).append(".").append(subTAG).toString(), msg);
	}
	
	public static int w(String subTAG,Exception e){
		if(e == null || !isDebug) return 0;
		// Only the exception message is logged, with no stack trace; a null message prints as
		// "null".
		return android.util.Log.w(new StringBuilder(TAG).append(".").append(subTAG).toString(), String.valueOf(e.getMessage()));
	}
	
	public static int e(String subTAG,String msg, Exception e){
		// Logs when either part is present: msg "fail" with an exception message "timeout" gives
		// "fail.timeout", and a null e gives "fail.null".
		if((msg == null && e == null) || !isDebug) 
			return 0;
		return android.util.Log.e(new StringBuilder(TAG).append(".").append(subTAG).toString(), 
																		   new StringBuilder(String.valueOf(msg)).append(".").append(e != null ? e.getMessage() : null).toString());
	}
	
	public static int e(String subTAG,String msg, Throwable e){
		if((msg == null && e == null) || !isDebug) 
			return 0;
		// Calls whose third argument is statically typed Exception bind to the overload above, so
		// this one serves other Throwable types and logs their stack trace.
		return android.util.Log.e(new StringBuilder(TAG).append(".").append(subTAG).toString(), msg, e);
	}

}
