/*
 * Logs in through the server and keeps the last good login both as the current account and as a
 * JSON file in the SDK folder, which getLastLoginRecord reads back. Both paths build the User
 * through the same parse method.
 */
package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.Logger;

import org.json.JSONObject;

public class UserBiz {

	private static final String RECORD = "user";
	private Context mContext;

	public UserBiz(Context context) {
		mContext = context;
	}

	/**
	 * Logs in on the server; a good answer becomes the current account and is kept for the next
	 * start.
	 */
	public Protocol<User> fastLogin() {
		// The result is returned even on failure; head stays null if an exception hits before it
		// is set, and data stays null unless status is 1.
		Protocol<User> result = new Protocol<User>();
		try {
			ServerNet net = new ServerNet(mContext);
			JSONObject json = new JSONObject(net.post("fastLogin"));
			result.head = net.parseProtocolHead(json);
			JSONObject data = json.optJSONObject("data");
			if (result.head != null && result.head.status == 1 && data != null) {
				result.data = parse(data);
				// A missing regTime keeps the earlier value rather than resetting it.
				Global.regTime = data.optLong("regTime", Global.regTime);
				Global.curAccount = result.data;
				PathConfig.write(RECORD, data.toString());
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return result;
	}

	public User getLastLoginRecord() {
		try {
			// A missing file makes PathConfig.read return null, so the JSONObject constructor
			// throws and this method returns null.
			return parse(new JSONObject(PathConfig.read(RECORD)));
		} catch (Exception e) {
			return null;
		}
	}

	private User parse(JSONObject data) throws Exception {
		User user = new User();
		// uid is required: getLong throws without it, so such an answer never becomes the current
		// account. Nickname and token default to an empty string.
		user.uid = data.getLong("uid");
		user.nickname = data.optString("nickname");
		user.token.value = data.optString("token");
		return user;
	}
}
