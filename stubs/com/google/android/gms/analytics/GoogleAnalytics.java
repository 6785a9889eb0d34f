// Stand-in for Google Analytics' GoogleAnalytics: hands out trackers and logs activity reports.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;
	private boolean initialized;

	public static synchronized GoogleAnalytics getInstance(Context ctx) {
		if (instance == null) instance = new GoogleAnalytics();
		return instance;
	}

	/**
	 * The resource id is ignored, unlike Analytics.
	 */
	public Tracker newTracker(int resId) {
		initialized = true;
		return new Tracker();
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void reportActivityStart(Activity a) {
		Log.i("GAv4", "activity start " + a.getClass().getSimpleName());
	}

	public void reportActivityStop(Activity a) {
		Log.i("GAv4", "activity stop " + a.getClass().getSimpleName());
	}
}
