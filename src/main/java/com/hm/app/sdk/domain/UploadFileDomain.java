/*
 * Serializable record of an uploaded file that holds its numeric file_id and its url.
 */
package com.hm.app.sdk.domain;

import java.io.Serializable;

public class UploadFileDomain implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public int file_id;
	
	public String url;

	@Override
	public String toString() {
		return "UploadFileDomain [file_id=" + file_id + ", url=" + url + "]";
	}
	
	
}
