package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.games.gp.sdks.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The player's mail from the server; which mails were read is kept on the device.
 */
public class MailBiz {

	private static MailBiz instance = null;
	/**
	 * Null until a fetch succeeds, so a failed fetch is tried again on the next call.
	 */
	private JSONArray mMails = null;

	public static synchronized MailBiz getInstance() {
		if (instance == null) {
			instance = new MailBiz();
		}
		return instance;
	}

	/**
	 * Fetched from the server on the first call; blocks, so the UI calls it off its thread.
	 */
	public synchronized JSONArray getMails() {
		if (mMails == null) {
			try {
				ServerNet net = new ServerNet(Global.gameContext);
				JSONObject json = new JSONObject(net.post("getMailList", "token", GPSDK.getToken()));
				ProtocolHead head = net.parseProtocolHead(json);
				if (head != null && head.status == 1) {
					mMails = json.optJSONArray("data");
				}
			} catch (Exception e) {
				Logger.printStackTrace(e);
			}
		}
		// Never null; a failed fetch gives a new empty array.
		return mMails == null ? new JSONArray() : mMails;
	}

	private SharedPreferences getReadPrefs() {
		return Global.gameContext.getSharedPreferences("gpsdk_mail", Context.MODE_PRIVATE);
	}

	public boolean isRead(JSONObject mail) {
		// Keyed by id. optString gives "" when the id is missing, so all mails without an id share
		// the key "read_".
		return getReadPrefs().getBoolean("read_" + mail.optString("id"), false);
	}

	public void setRead(JSONObject mail) {
		getReadPrefs().edit().putBoolean("read_" + mail.optString("id"), true).commit();
	}

	public int getNeverReadMailNum() {
		// The first call may block on the network.
		JSONArray mails = getMails();
		int count = 0;
		for (int i = 0; i < mails.length(); i++) {
			if (!isRead(mails.optJSONObject(i))) {
				count++;
			}
		}
		return count;
	}
}
