package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;

public class Global {

	public static Context gameContext = null;
	public static int appId = -1;
	public static int gameId = -1;
	public static long regTime = 0;
	public static int loginType = -1;
	public static User curAccount = null;
	public static boolean isShowFullPage = false;

	/**
	 * The install referrer arrives in a receiver, often in a process where initAPI never ran, so
	 * the values are kept in the application's preferences.
	 */
	private static SharedPreferences channelPrefs() throws Exception {
		// Gets the application through reflection, so the receiver needs no Context from initAPI.
		// Failures reach the callers' catch blocks.
		Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		return app.getSharedPreferences("gpsdk_channel", Context.MODE_PRIVATE);
	}

	public static void setChannelValue(String key, String value) {
		try {
			// commit writes before returning, so the value is stored even if the receiver's
			// process ends soon after.
			channelPrefs().edit().putString(key, value).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getChannelSource(String key) {
		try {
			// "" when the key was never set or the application cannot be found.
			return channelPrefs().getString(key, "");
		} catch (Exception e) {
			return "";
		}
	}

	public static String getChannelName() {
		// With gameContext still null, getConfig catches the failure and returns "".
		return Utils.getConfig(gameContext, "channelName", "");
	}
}
