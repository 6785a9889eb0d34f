/*
 * Base class for ad tests. It serves fake answers for the SDK's startup requests, starts the SDK
 * and offers helpers that run the Robolectric main looper and poll until a condition holds. Each
 * call made on the proxy AdCallback is stored in cb as the method name joined with its first
 * argument, and await searches that list.
 */
package com.games.gp.sdks.ad;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.games.gp.sdks.SdkTestCase;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.inf.AdCallback;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.games.gp.sdks.ad.util.DataCenter;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Ad helpers: config JSON uses org.json's lenient syntax (unquoted keys, 'single' quotes). */
public abstract class AdTestCase extends SdkTestCase {
	protected final List<String> cb = new ArrayList<>();
	/**
	 * For example, OnSuccess called with 1 is stored as OnSuccess1, which is why tests await
	 * strings such as OnNoData2.
	 */
	protected final AdCallback call = (AdCallback) Proxy.newProxyInstance(AdCallback.class.getClassLoader(),
			new Class<?>[] {AdCallback.class}, (p, m, a) -> cb.add(m.getName() + a[0]));

	protected void go() throws Exception {
		serve("apporder/getGmginfo", "{}");
		serve("apporder/getAllParam", "{status:1,data:{isShowFullPage:0,logInit:'x'}}");
		startSdk();
	}

	/**
	 * Wraps the given fragment in a config with status:1 and starts the SDK. It then waits for
	 * DataCenter.isAdPlaying and runs every main-looper task due within six seconds.
	 */
	protected void start(String json) throws Exception {
		serve("apporder/IosAdnew", "{status:1," + json + "}");
		go();
		waitFor(() -> DataCenter.isAdPlaying);
		advance(6);
	}

	protected static void advance(int s) {
		// Advances the simulated clock by s seconds and runs each task that falls due on the main
		// looper in that time.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(s));
	}

	protected static BaseChannel gmg() {
		return ChannelManager.GetChannel(ChannelType.GMG);
	}

	protected static void ready() {
		waitFor(() -> gmg().IsReady(PushType.AD));
	}

	protected void await(String s) {
		waitFor(() -> cb.contains(s));
	}
}
