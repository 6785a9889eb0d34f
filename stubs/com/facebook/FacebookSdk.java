// Stand-in for the Facebook SDK's FacebookSdk: initialization only, answered at once.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	public interface InitializeCallback {
		void onInitialized();
	}

	private static boolean initialized;

	public static synchronized boolean isInitialized() {
		return initialized;
	}

	public static void sdkInitialize(Context ctx) {
		sdkInitialize(ctx, 0, null);
	}

	/**
	 * This stub ignores requestCodeOffset, whereas the Facebook SDK offsets its request codes by
	 * it.
	 */
	public static synchronized void sdkInitialize(Context ctx, int requestCodeOffset, InitializeCallback cb) {
		initialized = true;
		if (cb != null) cb.onInitialized();
	}
}
