/*
 * Sends a GET or a form POST over HttpURLConnection and returns the whole response body as a
 * string. send and post both funnel into request, which picks the method by whether a body is
 * given. It turns every failure into NetworkErrorException, including any status other than 200.
 */
package com.dortario.hktravel.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls in UTF-8; callers run them off the UI thread.
 */
public class HttpHelper {
	private static final int TIMEOUT = 15000;

	public HttpHelper(Context context) {
	}

	public String send(String url) throws NetworkErrorException {
		return request(url, null);
	}

	/**
	 * body is an already encoded form, e.g. "a=1&b=2".
	 */
	public String post(String url, String body) throws NetworkErrorException {
		return request(url, body);
	}

	/**
	 * A null body means GET; an empty body is not null and still makes a POST.
	 */
	private String request(String url, String body) throws NetworkErrorException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// Any other status, 201 or 204 included, fails here with a null cause.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new NetworkErrorException("HTTP " + code + " for " + url, null);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} catch (IOException e) {
			throw new NetworkErrorException(e.toString(), e);
		} finally {
			// Runs on success and on every exception, so the connection is always released.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
