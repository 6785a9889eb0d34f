/*
 * Exercises BaseChannel through the GMG channel: initialization timing, no-fill and play errors, a
 * show issued before loading, and the banner's layout, visibility and teardown. State is read back
 * through GetStatus, CanPlay, IsErrorMax, IsWait and HasBannerShow after the main looper has run.
 */
package com.games.gp.sdks.ad.channel;

import static com.games.gp.sdks.ad.channel.BaseChannel.InitizeStatus.CALLING;
import static com.games.gp.sdks.ad.channel.BaseChannel.InitizeStatus.FAIL;
import static com.games.gp.sdks.ad.channel.BaseChannel.InitizeStatus.SUCCESS;
import static com.games.gp.sdks.ad.channel.BaseChannel.InitizeStatus.TIMEOUT;
import static com.games.gp.sdks.ad.models.ShowData.PushType.AD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.games.gp.sdks.account.FullDialog;
import com.games.gp.sdks.account.GameAdBiz;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.AdTestCase;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class BaseChannelTest extends AdTestCase {

	@Test
	public void initAdTimesOutAfter10sThenLateLoadWins() throws Exception {
		go();
		BaseChannel ch = gmg();
		List<Boolean> r = new ArrayList<>();
		// While the GameAdBiz class lock is held, the status is CALLING after nine seconds and
		// TIMEOUT after eleven. Once the lock is released, the late load still reaches SUCCESS.
		synchronized (GameAdBiz.class) {
			ch.InitAd((ok, x) -> r.add(ok));
			advance(9);
			assertEquals(CALLING, ch.GetStatus(AD).mStatus);
			advance(2);
			assertEquals(TIMEOUT, ch.GetStatus(AD).mStatus);
		}
		awaitRequest("apporder/addIosLog", "result=AD+Init+Timeout");
		waitFor(() -> ch.GetStatus(AD).mStatus == SUCCESS && ch.IsReady(AD));
		ch.InitAd((ok, x) -> r.add(ok));
		// Both the timed-out init and the repeat InitAd on a ready channel report false to their
		// callbacks.
		assertEquals("[false, false]", r.toString());
	}

	@Test
	public void noFillAndPlayErrorsReachErrorMax() throws Exception {
		// An empty answer for gmgadissue leaves the AD load at FAIL and sends a nofill log.
		serve("apporder/gmgadissue", "{}");
		start("data:[{type:1,positions:[1],ads:[{channel:'GMG',max_times:1}]}]");
		BaseChannel ch = gmg();
		waitFor(() -> ch.GetStatus(AD).mStatus == FAIL);
		awaitRequest("apporder/addIosLog", "result=GMG_AD_nofill");
		AdSDKApi.Show(1, call);
		await("OnFail1");
		// A no-fill alone does not block play, but a single play error does.
		assertTrue(ch.CanPlay(AD));
		ch.OnAdPlayError(AD, "e");
		assertFalse(ch.CanPlay(AD));
		awaitRequest("apporder/addIosLog", "result=GMG_AD_e");
		// After OnAdLoaded, two more errors leave IsErrorMax false and a third makes it true.
		ch.OnAdLoaded(AD);
		ch.OnAdPlayError(AD, "e");
		ch.OnAdPlayError(AD, "e");
		assertFalse(ch.IsErrorMax(AD));
		ch.OnAdPlayError(AD, "e");
		assertTrue(ch.IsErrorMax(AD));
	}

	@Test
	public void showAdBeforeLoadWaitsThenPlays() throws Exception {
		go();
		BaseChannel ch = gmg();
		// Showing before the ad has loaded puts the channel in wait. The dialog opens by itself
		// once the ad loads, the wait ends and the log carries site 5.
		ch.ShowAd(5);
		assertTrue(ch.IsWait(AD));
		waitFor(() -> getLatestDialog() instanceof FullDialog && getLatestDialog().isShowing());
		assertFalse(ch.IsWait(AD));
		getLatestDialog().dismiss();
		awaitRequest("apporder/addIosLog", "result=1&site=5");
	}

	@Test
	public void bannerShowHideResumeDestroy() throws Exception {
		start("data:[{type:3,positions:[3],ads:[{channel:'GMG',max_times:9}]}]");
		// This 300 by 50 banner sits at 10,20 from the left-bottom corner, which maps to width,
		// height, leftMargin and bottomMargin.
		PushAdConfig c = new PushAdConfig();
		c.realAdType = PushType.Banner;
		c.width = 300;
		c.height = 50;
		c.xOfLeftBottom = 10;
		c.yOfLeftBottom = 20;
		AdController.getInstance().showBanner(c);
		BaseChannel ch = gmg();
		waitFor(ch::HasBannerShow);
		RelativeLayout l = BaseChannel.GetBannerContainer();
		assertSame(ch, BaseChannel.mCurrentBannerChannel);
		assertTrue(l.getChildAt(0) instanceof ImageView);
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) l.getChildAt(0).getLayoutParams();
		assertEquals("300 50 10 20", p.width + " " + p.height + " " + p.leftMargin + " " + p.bottomMargin);
		// Hiding only marks the container GONE. Showing again reuses the same child, with one
		// child in total, and updates the same layout params to the new x of 30.
		ch.HideBanner();
		idle(0);
		assertEquals(View.GONE, l.getVisibility());
		c.xOfLeftBottom = 30;
		AdController.getInstance().showBanner(c);
		idle(0);
		assertEquals(View.VISIBLE, l.getVisibility());
		assertEquals("1 30", l.getChildCount() + " " + p.leftMargin);
		// DestroyBanner clears mCurrentBannerChannel at once, but the child is removed only after
		// the looper runs.
		ch.DestroyBanner();
		assertNull(BaseChannel.mCurrentBannerChannel);
		idle(0);
		assertEquals(0, l.getChildCount());
		assertFalse(ch.HasBannerShow());
	}
}
