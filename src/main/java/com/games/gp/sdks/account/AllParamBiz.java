/*
 * Singleton that fetches the game's parameters from the server with the player's token and copies
 * two of them into static SDK state for other code to read.
 */
package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.Logger;

import org.json.JSONObject;

public class AllParamBiz {

	private static AllParamBiz instance = null;
	private Context mContext;

	private AllParamBiz(Context context) {
		mContext = context;
	}

	/**
	 * The first caller's context is kept for good, and later calls with another context get the
	 * same instance.
	 */
	public static synchronized AllParamBiz getInstance(Context context) {
		if (instance == null) {
			instance = new AllParamBiz(context);
		}
		return instance;
	}

	/**
	 * Fetches the game's parameters and sets what they feed; a failed answer leaves them as they
	 * were.
	 */
	public void getAllParam(String token) {
		try {
			ServerNet net = new ServerNet(mContext);
			JSONObject json = new JSONObject(net.post("getAllParam", "token", token));
			ProtocolHead head = net.parseProtocolHead(json);
			JSONObject data = json.optJSONObject("data");
			if (head != null && head.status == 1 && data != null) {
				// A missing isShowFullPage key reads as 0 and so sets false, and a missing logInit
				// key sets an empty string.
				Global.isShowFullPage = data.optInt("isShowFullPage", 0) == 1;
				Constants.logInitJson = data.optString("logInit", "");
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}
}
