/*
 * Static helpers shared by the SDK: resource and installed-package lookups, SIM and package
 * details, values from the cha.chg asset, a per-install UUID, and a two-state colour background.
 * Most lookups catch their failures and return defaults such as an empty string, 0 or false
 * instead of throwing.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.telephony.TelephonyManager;
import android.view.View;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.UUID;

public class Utils {

	private static final String CONFIG_FILE = "cha.chg";
	private static String uuid = null;

	public static int getId(Context ctx, String name, String type) {
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}

	static boolean isInstalled(Context ctx, String packageName) {
		try {
			// getPackageInfo throws for a package that is not installed, which maps to false.
			ctx.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isInstallGooglePlay(Context ctx) {
		return isInstalled(ctx, "com.android.vending");
	}

	private static TelephonyManager getTelephony() {
		// Global.gameContext must be set; a null context throws here, and the callers below then
		// return an empty string.
		return (TelephonyManager) Global.gameContext.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getSimOperator() {
		try {
			return getTelephony().getSimOperator();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getOpName() {
		try {
			return getTelephony().getSimOperatorName();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Reads one value of the cha.chg asset (key=value lines); def when the asset or key is missing.
	 */
	public static String getConfig(Context ctx, String key, String def) {
		try {
			// The asset is reopened and parsed on every call; nothing is cached.
			InputStream in = ctx.getAssets().open(CONFIG_FILE);
			Properties config = new Properties();
			config.load(new InputStreamReader(in, "UTF-8"));
			in.close();
			// Values are trimmed, so a line "loginType=2 " yields "2".
			return config.getProperty(key, def).trim();
		} catch (Exception e) {
			return def;
		}
	}

	public static String getAppId(Context ctx) {
		return getConfig(ctx, "appId", "");
	}

	public static String getChannelId(Context ctx) {
		// With a null default, a missing key makes trim throw, and the catch returns that null, so
		// callers must handle null.
		return getConfig(ctx, "channelId", null);
	}

	private static PackageInfo getPackageInfo(Context ctx) throws Exception {
		return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
	}

	public static String getVersion(Context ctx) {
		try {
			return getPackageInfo(ctx).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getVersionCode(Context ctx) {
		try {
			return getPackageInfo(ctx).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Made once per install and kept in the SDK's folder.
	 */
	public static synchronized String getUuid() {
		if (uuid == null) {
			// The file is read only when nothing is cached in memory; a missing or empty file
			// leads to a new random UUID being written.
			uuid = PathConfig.read("uuid");
			if (uuid == null || uuid.length() == 0) {
				uuid = UUID.randomUUID().toString();
				PathConfig.write("uuid", uuid);
			}
		}
		return uuid;
	}

	/**
	 * Plain colour background; pressed shows the colour at half brightness.
	 */
	public static void setViewColorDrawable(View view, int color) {
		StateListDrawable drawable = new StateListDrawable();
		// Masking with 0xfefefe clears each channel's low bit before the shift, so no bit spills
		// into the next channel, and alpha is kept. For example, argb(255,53,140,220) becomes
		// (255,26,70,110).
		drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable((color & 0xff000000) | ((color & 0xfefefe) >> 1)));
		// The empty state set matches any state, so it must come after the pressed entry, because
		// StateListDrawable uses the first match.
		drawable.addState(new int[0], new ColorDrawable(color));
		view.setBackgroundDrawable(drawable);
	}

	public static void Alert(Activity act, String msg) {
		new AlertDialog.Builder(act).setMessage(msg).setPositiveButton("OK", null).show();
	}
}
