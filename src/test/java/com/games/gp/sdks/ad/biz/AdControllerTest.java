/*
 * Checks how AdController picks a channel, how it parses the server ad config and how it falls
 * back from a video request to an ad window. Private fields of the objects it returns are read by
 * reflection, and pick formats a choice as channel, hasAD and isLimit joined by spaces. ADS puts
 * channel X ahead of GMG for type 1 and gives type 2 only GMG.
 */
package com.games.gp.sdks.ad.biz;

import static com.games.gp.sdks.ad.channel.ChannelType.Null;
import static com.games.gp.sdks.ad.models.ShowData.PushType.AD;
import static com.games.gp.sdks.ad.models.ShowData.PushType.Banner;
import static com.games.gp.sdks.ad.models.ShowData.PushType.Other;
import static com.games.gp.sdks.ad.models.ShowData.PushType.Video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.AdTestCase;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.AdInfo;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.games.gp.sdks.ad.util.DataCenter;
import java.lang.reflect.Field;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class AdControllerTest extends AdTestCase {
	static final String ADS = "{type:1,positions:[1],ads:[{channel:'X',max_times:5},{channel:'GMG',max_times:1}]},{type:2,positions:[2],ads:[{channel:'GMG',max_times:1}]}";

	static AdController c() {
		return AdController.getInstance();
	}

	/**
	 * getDeclaredField sees only fields declared on the object's own class, not inherited ones,
	 * and throws NoSuchFieldException for an unknown name.
	 */
	static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static String pick(PushType t, ChannelType s) throws Exception {
		Object d = c().getNextShowChannel(t, s);
		return get(d, "channel") + " " + get(d, "hasAD") + " " + get(d, "isLimit");
	}

	@Test
	public void getNextShowChannelRules() throws Exception {
		// Type 3 lists two GMG entries with rates 2 and 1, so the tests can watch how their
		// weights move across picks.
		start("data:[" + ADS + ",{type:3,positions:[3],ads:[{channel:'GMG',max_times:9,rate:2},{channel:'GMG',max_times:9,rate:1}]}]");
		ready();
		assertEquals("GMG true false", pick(AD, Null));
		// Type 2 is configured, so hasAD is true, yet no channel is chosen. Other has no config,
		// so hasAD is false as well.
		assertEquals("Null true false", pick(Video, Null));
		assertEquals("Null false false", pick(Other, Null));
		List<AdInfo> b = c().GetDatas().get(Banner).getAdInfos();
		String w = "";
		for (int i = 0; i < 3; i++) {
			assertEquals("GMG true false", pick(Banner, Null));
			w += b.get(0).weight + "" + b.get(1).weight + " ";
		}
		assertEquals("GMG true false", pick(Banner, ChannelType.GMG));
		// Traced weights: after the three picks they read 01, 11 and 12, and the fourth pick,
		// restricted to GMG, leaves them at 12.
		assertEquals("01 11 12 12", w + b.get(0).weight + b.get(1).weight);
		ShowData s = new ShowData();
		s.Parse(new JSONObject("{type:3,pop_type:1,ads:[{channel:'X',max_times:9,rate:50},{channel:'GMG',max_times:9,rate:1}]}"));
		// In this added banner config X carries rate 50, yet the pick is still GMG, and GMG's
		// weight in it stays 0.
		c().AddData(s);
		assertEquals("GMG true false", pick(Banner, Null));
		assertEquals(0, s.getAdInfos().get(1).weight);
		s = new ShowData();
		s.Parse(new JSONObject("{type:3,pop_type:1,ads:[{channel:'GMG',max_times:9,rate:0}]}"));
		c().AddData(s);
		// With GMG's only banner entry at rate 0, no channel is chosen, although hasAD stays true.
		assertEquals("Null true false", pick(Banner, Null));
		// Setting ad_info_GMG_AD to 1, the max_times of GMG's AD entry, makes the pick report
		// isLimit with no channel.
		DataCenter.SetIntToSp("ad_info_GMG_AD", 1);
		assertEquals("Null true true", pick(AD, ChannelType.GMG));
		// An old date stored under ad_info_time_GMG_AD lifts the limit. The count then reads 0
		// rather than the fallback 9, so the key was reset and not removed.
		DataCenter.SetStringToSp("ad_info_time_GMG_AD", "2000-01-01");
		assertEquals("GMG true false", pick(AD, ChannelType.GMG));
		assertEquals(0, DataCenter.GetIntFromSp("ad_info_GMG_AD", 9));
	}

	@Test
	public void loadNetDataStatusControlCoverAndVip() throws Exception {
		// With status:0 the controller sets isServerNoConfig. Show then reports OnNoData, no data
		// map is kept and ad_control is not stored.
		serve("apporder/IosAdnew", "{status:0,ad_control:{vip:'1'},data:[" + ADS + "]}");
		go();
		waitFor(() -> (Boolean) get(c(), "isServerNoConfig"));
		AdSDKApi.Show(1, call);
		await("OnNoData1");
		assertNull(c().GetDatas());
		assertTrue(DataCenter.serverControl.isEmpty());
		serve("apporder/IosAdnew", "{status:1,ad_control:{scheme:7,vip:'1'},coverParam:[{type:3,positions:[4,5]}],data:[" + ADS + "]}");
		c().loadNetData();
		// Each ad_control value is stored as given, and forceConfigId is expected to take scheme's
		// 7.
		assertEquals("7 1 7", DataCenter.serverControl.get("scheme") + " " + DataCenter.serverControl.get("vip") + " " + DataCenter.forceConfigId);
		// Of the two configured types, only Video is expected to stay in the data map under this
		// control.
		assertEquals("[Video]", c().GetDatas().keySet().toString());
		// coverParam entries become reverts keyed by position, and CheckTypeOfPosition returns the
		// very same object for a covered position.
		assertEquals(Banner, c().GetReverts().get(5).type);
		assertSame(c().GetReverts().get(4), c().CheckTypeOfPosition(4));
	}

	@Test
	public void tryShowAdVideoToAdWindow() throws Exception {
		start("data:[" + ADS + "]");
		ready();
		// Removing the AD data makes a Show at position 2 report OnNoData2 until AddData restores
		// it.
		ShowData ad = c().GetDatas().remove(AD);
		AdSDKApi.Show(2, call);
		await("OnNoData2");
		c().AddData(ad);
		advance(11);
		// Once the AD data is back, the Video show is expected to open a dialog, log Video->AD and
		// finally report OnSuccess1 for the AD window.
		AdSDKApi.Show(2, call);
		waitFor(() -> getLatestDialog() != null && getLatestDialog().isShowing());
		assertTrue(ShadowLog.getLogsForTag("GAv4").toString().contains("Video->AD"));
		getLatestDialog().dismiss();
		await("OnSuccess1");
		advance(11);
		// The next show, eleven seconds later, is expected to fail and toast that the ad is in
		// preparation.
		AdSDKApi.Show(2, call);
		await("OnFail2");
		assertEquals("The AD is in preparation！", ShadowToast.getTextOfLatestToast());
	}
}
