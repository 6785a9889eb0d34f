package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.Logger;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * The SDK's own server calls, one path each, with the basic params and the given extras.
 */
public class ServerNet extends BaseNet {

	private static final String URL = "http://svc.adhub.example:8100/apporder/";

	public ServerNet(Context context) {
		super(context);
	}

	/**
	 * keyValues are extra form fields as key, value pairs; returns "" when the call fails.
	 */
	public String post(String path, String... keyValues) {
		ArrayList<BasicNameValuePair> list = getBasicParams();
		// Reads pairs; with an odd count the last key, which has no value, is dropped.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			list.add(new BasicNameValuePair(keyValues[i], keyValues[i + 1]));
		}
		try {
			// The path is appended to the base; "getCDKey" posts to URL + "getCDKey".
			return HttpClientUtil.postString(URL + path, list);
		} catch (Exception e) {
			Logger.printStackTrace(e);
			// Callers parse "" as JSON, which throws, so a failed call ends in their catch blocks.
			return "";
		}
	}
}
