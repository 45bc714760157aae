// Stands in for xUtils 2's MultipartEntity (written from the callers): a multipart/form-data body of named parts.
package com.lidroid.xutils.http.client.multipart;

import com.lidroid.xutils.http.client.multipart.content.ContentBody;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MultipartEntity {
	private static final byte[] CRLF = { '\r', '\n' };

	private final String boundary = "xu" + UUID.randomUUID().toString().replace("-", "");
	private final List<String> names = new ArrayList<String>();
	private final List<ContentBody> bodies = new ArrayList<ContentBody>();

	public void addPart(String name, ContentBody body) {
		names.add(name);
		bodies.add(body);
	}

	/**
	 * Returns a String here; in xUtils, MultipartEntity is an HttpEntity whose getContentType
	 * returns a Header.
	 */
	public String getContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	/** The exact byte count writeTo writes. */
	public long getContentLength() {
		long n = tail().length;
		for (int i = 0; i < bodies.size(); i++) {
			n += head(i).length + bodies.get(i).getContentLength() + CRLF.length;
		}
		return n;
	}

	public void writeTo(OutputStream out) throws IOException {
		for (int i = 0; i < bodies.size(); i++) {
			out.write(head(i));
			bodies.get(i).writeTo(out);
			out.write(CRLF);
		}
		out.write(tail());
	}

	private byte[] head(int i) {
		ContentBody body = bodies.get(i);
		String file = body.getFilename() == null ? "" : "; filename=\"" + body.getFilename() + "\"";
		return ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + names.get(i) + "\"" + file
				+ "\r\nContent-Type: " + body.getMimeType() + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
	}

	private byte[] tail() {
		return ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
	}
}
