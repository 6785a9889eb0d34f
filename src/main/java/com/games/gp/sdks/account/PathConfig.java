package com.games.gp.sdks.account;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Where the SDK keeps its files: a folder in the app's files dir.
 */
public class PathConfig {

	public static String sdkPath = null;

	public static void init(Context ctx) {
		// An existing folder is fine; mkdirs' result is not checked.
		File dir = new File(ctx.getFilesDir(), "gpsdk");
		dir.mkdirs();
		sdkPath = dir.getPath();
	}

	/**
	 * The text of a kept file, or null when there is none or init has not run.
	 */
	public static String read(String name) {
		try {
			// Before init, sdkPath is null. new File throws, so read returns null.
			File file = new File(new File(sdkPath), name);
			byte[] data = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			in.read(data);
			in.close();
			return new String(data, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public static void write(String name, String text) {
		try {
			// Replaces the whole file. A failure is only printed.
			FileOutputStream out = new FileOutputStream(new File(new File(sdkPath), name));
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
