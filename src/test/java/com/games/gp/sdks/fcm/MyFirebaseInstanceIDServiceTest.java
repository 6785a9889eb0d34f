/*
 * Creates the service through Robolectric, calls onTokenRefresh and expects a GPSDK log line that
 * holds the current FirebaseInstanceId token exactly.
 */
package com.games.gp.sdks.fcm;

import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.SdkTestCase;
import com.google.firebase.iid.FirebaseInstanceId;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class MyFirebaseInstanceIDServiceTest extends SdkTestCase {
	@Test
	public void onTokenRefresh() {
		Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
		String m = "Refreshed token: " + FirebaseInstanceId.getInstance().getToken();
		assertTrue(ShadowLog.getLogsForTag("GPSDK").stream().anyMatch(l -> l.msg.equals(m)));
	}
}
