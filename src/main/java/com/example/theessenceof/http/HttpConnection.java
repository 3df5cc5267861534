/*
 * Sends one HTTP request per call through HttpURLConnection from a shared instance and returns the
 * whole body as bytes; method 1 posts params as a UTF-8 form, and any other value makes a plain
 * GET.
 */
package com.example.theessenceof.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.client.HttpResponseException;

/**
 * HTTP请求工具: 0 为 GET, 1 为 POST(参数按 UTF-8 表单编码)
 */
public class HttpConnection {

	/**
	 * Applied to both connecting and reading, so a stalled server fails the call after 15 seconds
	 * at either stage.
	 */
	private static final int TIMEOUT = 15 * 1000;

	private static HttpConnection instance = new HttpConnection();

	public static HttpConnection getHttpConnection() {
		return instance;
	}

	/**
	 * Returns the body of a 200 answer; any other status throws HttpResponseException, and a
	 * failed connection or read throws IOException.
	 */
	public byte[] doHttpRequest(int method, String url, Map<String, String> params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			if (method == 1) {
				StringBuilder form = new StringBuilder();
				if (params != null) {
					for (Map.Entry<String, String> entry : params.entrySet()) {
						if (form.length() > 0) {
							form.append('&');
						}
						// Each key and value is URL-encoded: {name: "a b&c"} becomes name=a+b%26c,
						// and a null value is sent as the text null.
						form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
					}
				}
				byte[] body = form.toString().getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// Asking for the status is what sends the request and reads the reply headers.
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new HttpResponseException(status, conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		} finally {
			// Runs on success and on every throw, so the connection is always released.
			conn.disconnect();
		}
	}
}
