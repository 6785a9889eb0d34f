/*
 * Checks BaseNet's parsing of the response head, its signature parsing, and its mapping of network
 * types, using Robolectric's connectivity shadow.
 */
package com.games.gp.sdks.account;

import static android.net.ConnectivityManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;

import com.games.gp.sdks.SdkTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

public class BaseNetTest extends SdkTestCase {

	@Test
	public void rules() throws Exception {
		BaseNet net = new BaseNet(activity) {};
		// A non-numeric status makes the head unparseable, so it is null. A missing status
		// defaults to 0 while msg is still read.
		assertNull(net.parseProtocolHead(new JSONObject("{\"status\":\"x\"}")));
		ProtocolHead h = net.parseProtocolHead(new JSONObject("{\"msg\":\"m\"}"));
		assertEquals(0, h.status);
		assertEquals("m", h.msg);
		// Three arbitrary bytes must give an empty signature string.
		assertEquals("", BaseNet.parseSignature(new byte[]{1, 2, 3}));
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
		// No active network maps to -1, Wi-Fi to 1 and mobile to 2.
		cm.setActiveNetworkInfo(null);
		assertEquals(-1, BaseNet.getNetType(activity));
		cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, TYPE_WIFI, 0, true, State.CONNECTED));
		assertEquals(1, BaseNet.getNetType(activity));
		cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, TYPE_MOBILE, 0, true, State.CONNECTED));
		assertEquals(2, BaseNet.getNetType(activity));
	}
}
