/*
 * Drives Facebook and Twitter sharing through GPSDK. Each step takes the next activity started for
 * result and checks its intent. It then feeds a result code back through the listener from
 * FacebookShareManager.Init and captures the UnitySendMessage output printed to System.out. Log
 * requests and Unity messages confirm each outcome.
 */
package com.games.gp.sdks.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.Uri;
import com.games.gp.sdks.*;
import com.games.gp.sdks.account.GPSDK;
import java.io.*;
import org.junit.Test;
import org.robolectric.shadows.*;

public class ShareTest extends SdkTestCase {
	OnResultListener fb;

	ShadowActivity.IntentForResult next() {
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/**
	 * Swaps System.out for a buffer while the result is delivered, restores it in finally even if
	 * the listener throws, and returns what was printed.
	 */
	String answer(int code, int result) {
		PrintStream o = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b, true));
		try {
			fb.OnResult(true, new ActivityResultData(code, result, null));
		} finally {
			System.setOut(o);
		}
		return b.toString();
	}

	void start() {
		startSdk();
		fb = FacebookShareManager.Init(activity);
	}

	@Test
	public void shareFBWithCallback() {
		start();
		GPSDK.shareFBWithCallback("C", true, "");
		// With the flag true and no image path, the share reports OnResult 0 at once and starts no
		// activity.
		assertTrue(unity().contains("OnResult 0"));
		assertNull(next());
		GPSDK.shareFBWithCallback("A", false, "");
		ShadowActivity.IntentForResult r = next();
		// The shared link is this package's Play Store page with an FB utm_source referrer.
		assertTrue(r.intent.getStringExtra("content").startsWith("link https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "&referrer=utm_source%3DFB "));
		// -1 is RESULT_OK, so the share reports OnResult 1. The 0 used below is RESULT_CANCELED
		// and reports OnResult 0.
		assertTrue(answer(r.requestCode, -1).contains("UnitySendMessage A OnResult 1"));
		awaitRequest("apporder/addIosLog", "type=fb_share&result=1&site=0");
		GPSDK.shareFBWithCallback("B", false, "/x/p.png");
		r = next();
		assertEquals("photos [file:///x/p.png]", r.intent.getStringExtra("content"));
		assertTrue(answer(r.requestCode, 0).contains("UnitySendMessage B OnResult 0"));
	}

	@Test
	public void shareFBSilent() {
		start();
		FacebookShareManager.ShareSilent(null, "/x/p.png");
		answer(next().requestCode, 0);
		// A silent share with an image first asks for read permissions including email, then for
		// publish_actions. RESULT_OK for both ends in OnResult 1 and a site=1 log.
		GPSDK.shareFBWithCallback("S", true, "/x/p.png");
		ShadowActivity.IntentForResult r = next();
		assertTrue(r.intent.getStringArrayListExtra("permissions").contains("email"));
		answer(r.requestCode, -1);
		r = next();
		assertEquals("[publish_actions]", "" + r.intent.getStringArrayListExtra("permissions"));
		answer(r.requestCode, -1);
		awaitUnity("OnResult 1");
		awaitRequest("apporder/addIosLog", "type=fb_share&result=1&site=1");
	}

	@Test
	public void getFBFriendsAndMessenger() {
		start();
		GPSDK.getFBFriends();
		ShadowActivity.IntentForResult r = next();
		// getFBFriends starts a login. After RESULT_OK the friends request completes on the main
		// looper.
		assertEquals("com.facebook.LOGIN", r.intent.getAction());
		answer(r.requestCode, -1);
		waitFor(() -> ShadowLog.getLogsForTag("GPSDK").stream().anyMatch(l -> l.msg.equals("newMyFriendsRequest onCompleted")));
		// Messenger receives a file URI built from the given path.
		GPSDK.sendImageMessageToFB("/x/p.png");
		r = next();
		assertEquals("com.facebook.orca.SHARE", r.intent.getAction());
		assertEquals(Uri.parse("file:///x/p.png"), r.intent.getData());
	}

	@Test
	public void shareTwitterWithCallback() throws Exception {
		startSdk();
		GPSDK.shareTwitterWithCallback("T", "Hi", "/x/p.png");
		// With no Twitter activity able to take an image send, the share reports OnResult 0 and
		// logs result=0.
		assertTrue(unity().contains("OnResult 0"));
		awaitRequest("apporder/addIosLog", "type=twitter_share&result=0");
		ComponentName c = new ComponentName("com.twitter.android", "T");
		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		pm.addActivityIfNotPresent(c);
		IntentFilter f = IntentFilter.create(Intent.ACTION_SEND, "image/*");
		f.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(c, f);
		GPSDK.shareTwitterWithCallback("T", "Hi", "/x/p.png");
		assertTrue(unity().contains("OnResult 1"));
		Intent i = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, i.getAction());
		assertEquals("Hi", i.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse("file:///x/p.png"), i.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
