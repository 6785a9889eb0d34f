// Stand-in for the Facebook SDK's GraphRequest: answers on the main thread without a network.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

public class GraphRequest {
	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONArrayCallback {
		void onCompleted(JSONArray objects, GraphResponse response);
	}

	private final String graphPath;
	private final Callback callback;

	public GraphRequest(AccessToken token, String graphPath, Bundle params, HttpMethod method, Callback callback) {
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public static GraphRequest newMyFriendsRequest(AccessToken token, final GraphJSONArrayCallback cb) {
		return new GraphRequest(token, "me/friends", null, HttpMethod.GET, r -> {
			// This stub always returns an empty friend list, whereas the Facebook SDK fetches the
			// friends from the Graph API.
			if (cb != null) cb.onCompleted(new JSONArray(), r);
		});
	}

	public void executeAsync() {
		final GraphResponse r = new GraphResponse(graphPath);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (callback != null) callback.onCompleted(r);
		});
	}
}
