// Stand-in for Google Analytics' Tracker: logs each hit instead of sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
	public void enableExceptionReporting(boolean on) {
	}

	public void enableAdvertisingIdCollection(boolean on) {
	}

	public void send(Map<String, String> hit) {
		Log.i("GAv4", "hit " + hit);
	}
}
