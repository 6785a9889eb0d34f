/*
 * Minimal form POST over HttpURLConnection. The params are URL-encoded as UTF-8 into one body and
 * sent with 15-second connect and read timeouts, and the whole response body is read back as a
 * UTF-8 string.
 */
package com.games.gp.sdks.account;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class HttpClientUtil {

	/**
	 * Posts the params as a form and returns the body; throws on a network error or a status other
	 * than 200.
	 */
	public static String postString(String url, List<BasicNameValuePair> params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (BasicNameValuePair param : params) {
			// Pairs are joined with '&', so [(a,1), (b,"x y")] becomes a=1&b=x+y.
			if (form.length() > 0) {
				form.append('&');
			}
			// A null value is sent as an empty field ("name="), since URLEncoder.encode would
			// throw on null.
			String value = param.getValue() == null ? "" : param.getValue();
			form.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		int code = conn.getResponseCode();
		// Any status other than 200, including other 2xx codes, throws, so callers never receive
		// the body of an error page.
		if (code != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + code + " for " + url);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// Reads in 4096-byte chunks until the end of the stream, so a body of any length is
		// collected.
		while ((n = in.read(buffer)) > 0) {
			body.write(buffer, 0, n);
		}
		in.close();
		return body.toString("UTF-8");
	}
}
