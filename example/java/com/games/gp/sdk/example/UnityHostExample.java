package com.games.gp.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.games.gp.sdk.MainActivity;
import com.games.gp.sdks.ActivityResultData;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.pay.Payment;
import com.games.gp.sdks.share.FacebookShareManager;
import com.games.gp.sdks.share.OnResultListener;
import com.games.gp.sdks.stub.ServerStandIn;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The Unity game's part, under Robolectric: the game's activity starts the SDK as its script
 * would, forwards its activity results, and prints what comes back to Unity
 * ("UnitySendMessage ..." lines) and the server requests. Run: mvn -B test -Pexample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	private Activity activity;
	private OnResultListener facebookListener;

	/** What the game's activity does in its onActivityResult. */
	private void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to Payment first, then to the share listener, as the game's activity
		// does it.
		Payment.HandleActivityResult(requestCode, resultCode, data);
		// Stays null until FacebookShareManager.Init has returned a listener.
		if (facebookListener != null) {
			facebookListener.OnResult(true, new ActivityResultData(requestCode, resultCode, data));
		}
	}

	/**
	 * Under Robolectric, tasks posted to the main looper run only when it is idled. This idles it
	 * in 50 ms steps until the time is up, so results that background threads post back reach the
	 * listeners.
	 */
	private static void waitBackgroundWork(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	@Test
	public void run() throws Exception {
		ServerStandIn server = new ServerStandIn(new File("example/server"));
		server.start();
		try {
			activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			GPSDK.initAPI(activity, false, null, "GPSDKListener");
			facebookListener = FacebookShareManager.Init(activity);
			// Gives work started by initAPI and Init 3 seconds before the uid and nickname are
			// read.
			waitBackgroundWork(3000);
			System.out.println("uid=" + GPSDK.getUid() + " nickname=" + GPSDK.getNickName());

			GPSDK.getCDKey("WELCOME2026");
			GPSDK.shareFBWithCallback("GPSDKListener", false, "");
			ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
			// Hands back the share's own request code, as if the started activity had returned
			// RESULT_OK with no data.
			onActivityResult(share.requestCode, Activity.RESULT_OK, null);
			Payment.Buy("gems100", "GPSDKListener");
			waitBackgroundWork(2000);
		} finally {
			// Runs even when a step throws, so the server is always stopped.
			server.stop();
		}
	}
}
