// Stand-in for xUtils 2 (not on Maven Central).
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for xUtils 2's RequestParams (com.lidroid.xutils, not on Maven Central): headers and
 * the text and file parts of a multipart/form-data body, in the order added.
 */
public class RequestParams {
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private final List<Object[]> parts = new ArrayList<Object[]>();

	public void setHeader(String name, String value) {
		headers.put(name, value);
	}

	public void addBodyParameter(String name, String value) {
		parts.add(new Object[]{name, value});
	}

	public void addBodyParameter(String name, File file, String mimeType) {
		parts.add(new Object[]{name, file, mimeType});
	}

	/** Sends the headers and writes the body to the connection (HttpUtils.send). */
	public void writeTo(HttpURLConnection connection) throws IOException {
		String boundary = "----xutils" + System.nanoTime();
		for (Map.Entry<String, String> header : headers.entrySet()) {
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		for (Object[] part : parts) {
			StringBuilder head = new StringBuilder("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part[0] + "\"");
			if (part[1] instanceof File) {
				head.append("; filename=\"").append(((File) part[1]).getName()).append("\"\r\nContent-Type: ").append(part[2]);
			}
			out.write(head.append("\r\n\r\n").toString().getBytes("UTF-8"));
			if (part[1] instanceof File) {
				InputStream in = new FileInputStream((File) part[1]);
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
				in.close();
			} else {
				out.write(String.valueOf(part[1]).getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}
}
