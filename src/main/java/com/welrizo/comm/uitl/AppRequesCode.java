/*
 * Integer request codes; camera and photo album use distinct values.
 */
package com.welrizo.comm.uitl;

public class AppRequesCode {

	public static final int CODE1 = 100;

	/**拍照code*/
	public static final int CAMERA_CODE = 1001;

	/**相册*/
	public static final int PHOTO_CODE = 1002;
	
}
