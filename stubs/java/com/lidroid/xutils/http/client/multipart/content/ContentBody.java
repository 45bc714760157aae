// Stands in for xUtils 2's ContentBody (written from the callers): one part of a multipart body.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.IOException;
import java.io.OutputStream;

public interface ContentBody {

	/** The part's file name, or null for a part that is no file. */
	String getFilename();

	String getMimeType();

	long getContentLength();

	void writeTo(OutputStream out) throws IOException;
}
