/*
 * Checks Analystics by polling the GAv4 log tag for the activity start and stop lines and for hit
 * lines that carry the expected event or campaign parameters.
 */
package com.games.gp.sdks.analysis;

import com.games.gp.sdks.SdkTestCase;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AnalysticsTest extends SdkTestCase {
	static void ga(String... parts) {
		waitFor(() -> ShadowLog.getLogsForTag("GAv4").stream().anyMatch(l -> {
			for (String p : parts) if (!l.msg.contains(p)) return false;
			return true;
		}));
	}

	@Test
	public void send() {
		startSdk();
		ga("activity start MainActivity");
		Analystics.Send("c1", "a1", "l1");
		ga("hit ", "&ec=c1", "&ea=a1", "&el=l1", "&t=event");
		// The utm_source and utm_medium values of the URL are expected as cs and cm on a
		// screenview hit.
		Analystics.SendCampaignLog("https://x/?utm_source=fb&utm_medium=m1");
		ga("hit ", "&cs=fb", "&cm=m1", "&t=screenview");
		Analystics.StopActivity(activity);
		ga("activity stop MainActivity");
	}
}
