/*
 * Thin wrapper over ServerNet for CD-key, pack-list and log-init requests, plus a login type read
 * locally. Each network method returns the raw answer text, or an empty string when the call
 * fails.
 */
package com.games.gp.sdks.account;

import android.content.Context;

public class PlaneBiz {

	private Context mContext;

	public PlaneBiz(Context context) {
		mContext = context;
	}

	/**
	 * From the cha.chg config, so it needs no network; 0 when unset.
	 */
	public int getLoginType() {
		try {
			// A non-numeric value makes parseInt throw, which also yields 0.
			return Integer.parseInt(Utils.getConfig(mContext, "loginType", "0"));
		} catch (Exception e) {
			return 0;
		}
	}

	public String getCDKey(String token, String key) {
		return new ServerNet(mContext).post("getCDKey", "token", token, "cdkey", key);
	}

	public String getPacksList() {
		return new ServerNet(mContext).post("getPacksList");
	}

	public String getLogInit() {
		return new ServerNet(mContext).post("getLogInit");
	}
}
