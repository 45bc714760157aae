/*
 * Holds only a public static logging tag.
 */
package com.welrizo.business.http;

public class Http2Download {

	public static String STR_TAG = "Http2Service";

}
