// Stand-in for the Facebook SDK's CallbackManager: routes activity results to the login or dialog that asked for them.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
	public interface ResultHandler {
		void onResult(boolean ok);
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	private final Map<Integer, ResultHandler> handlers = new HashMap<Integer, ResultHandler>();

	public void register(int requestCode, ResultHandler handler) {
		handlers.put(requestCode, handler);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		ResultHandler h = handlers.get(requestCode);
		if (h == null) return false;
		h.onResult(resultCode == Activity.RESULT_OK);
		return true;
	}
}
