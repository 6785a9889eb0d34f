/*
 * Drives the ad SDK end to end. Each test starts it with a server config built from the AD prefix,
 * waits until the GMG channel is ready and calls AdSDKApi.Show at a position. It then checks the
 * callback names that AdTestCase records, the dialog that opens and the log requests that are
 * sent.
 */
package com.games.gp.sdks.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

import com.games.gp.sdks.account.FullDialog;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import org.junit.Test;

public class AdSDKApiTest extends AdTestCase {
	/**
	 * This config prefix is left open: callers append the max_times value and the closing
	 * brackets, so each config is type 1 at position 1 with an ad_cd of 30.
	 */
	static final String AD = "{type:1,positions:[1],ad_cd:30,ads:[{channel:'GMG',max_times:";

	/**
	 * The dialog may appear only after Show returns, so the helper polls for a showing FullDialog
	 * before it dismisses it.
	 */
	void showAndClose(int position) {
		AdSDKApi.Show(position, call);
		waitFor(() -> getLatestDialog() instanceof FullDialog && getLatestDialog().isShowing());
		getLatestDialog().dismiss();
	}

	@Test
	public void job15Ads() throws Exception {
		start("data:[" + AD + "1}]}]");
		ready();
		showAndClose(1);
		await("OnSuccess1");
		awaitRequest("apporder/addIosLog", "type=GMG&result=1&site=1&ad_type=1");
		// With max_times 1 for GMG, the second Show, six seconds later, is expected to report
		// OnLimit1 rather than play again.
		advance(6);
		AdSDKApi.Show(1, call);
		await("OnLimit1");
	}

	@Test
	public void showConvertsCoveredPositionsAndKeepsAdCooldown() throws Exception {
		start("coverParam:[{type:3,positions:[1]},{type:1,positions:[5]}],data:[" + AD
				+ "9}]},{type:3,positions:[5],ads:[{channel:'GMG',max_times:9}]}]");
		assertEquals(PushType.AD, AdController.getInstance().CheckTypeOfPosition(5).type);
		ready();
		showAndClose(5);
		await("OnSuccess1");
		// The ad_cd of 30 in the config should leave the reverse banner cooldown above 29000 right
		// after the ad window at position 5 closes.
		assertTrue(AdController.getInstance().GetReverseBannerInCD() > 29000);
		AdSDKApi.Show(5, call);
		await("OnSuccess3");
		AdSDKApi.Show(1, call);
		awaitRequest("apporder/addIosLog", "type=GMG&result=Banner&site=1&ad_type=3");
	}
}
