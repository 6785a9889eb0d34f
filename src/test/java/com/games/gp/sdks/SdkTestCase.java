/*
 * Base class for the SDK's Robolectric tests. The ServerStandIn, its temp root and the System.out
 * tee are created once per JVM. Before each test, the SDK's static fields are reset by reflection
 * and the root is emptied and refilled with answer files. Then a new MainActivity is built. Tests
 * poll with waitFor, awaitUnity and awaitRequest. These run the main looper between checks, so
 * both background threads and work posted to the UI thread move forward.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.AccessToken;
import com.games.gp.sdk.MainActivity;
import com.games.gp.sdks.account.AllParamBiz;
import com.games.gp.sdks.account.BaseNet;
import com.games.gp.sdks.account.Constants;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.MailBiz;
import com.games.gp.sdks.account.SDKCallbacks;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.analysis.Analystics;
import com.games.gp.sdks.pay.Payment;
import com.games.gp.sdks.pay.util.IabHelper;
import com.games.gp.sdks.share.FacebookShareManager;
import com.games.gp.sdks.stub.ServerStandIn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the server stand-in on this test's data, gives each test the SDK as a new process would
 * have it (Robolectric keeps static fields between tests), and records the Unity messages.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

	/**
	 * Answer for the three GMG endpoints; its image path matches the img/gmg.png that setUpSdk
	 * copies into the root.
	 */
	protected static final String GMG = "{\"status\":1,\"data\":{\"img\":\"http://svc.adhub.example:8100/img/gmg.png\",\"link\":\"market://details?id=com.example.other\"}}";
	private static File root;
	protected static ServerStandIn server;
	/**
	 * Holds every byte printed to System.out; access is synchronized on it because background
	 * threads print too.
	 */
	private static final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private static PrintStream systemOut;

	protected MainActivity activity;

	@Before
	public void setUpSdk() throws Exception {
		// These fields are static, so the first test creates them and later tests reuse them.
		if (server == null) {
			root = Files.createTempDirectory("server").toFile();
			server = new ServerStandIn(root);
			server.start();
			systemOut = System.out;
			// Each byte goes into the buffer and to the real stdout, so output stays visible;
			// autoflush is on.
			System.setOut(new PrintStream(new java.io.OutputStream() {
				@Override
				public void write(int b) {
					synchronized (out) {
						out.write(b);
					}
					systemOut.write(b);
				}
			}, true));
		}
		// Order matters. Statics are reset before the activity is built, and old files are deleted
		// before serve rewrites them, so no state or answer carries over from the previous test.
		resetStatics();
		deleteAll(root);
		server.requests.clear();
		synchronized (out) {
			out.reset();
		}
		// Default answers; a test may call serve again to replace any of them before starting the
		// SDK.
		serve("apporder/fastLogin", "{\"status\":1,\"msg\":\"ok\",\"data\":{\"uid\":777,\"nickname\":\"Tester\",\"token\":\"t-777\",\"regTime\":1690000000}}");
		serve("apporder/getAllParam", "{\"status\":1,\"data\":{\"isShowFullPage\":1,\"logInit\":\"{\\\"lv\\\":3}\"}}");
		serve("apporder/getPacksList", "{\"status\":1,\"data\":[\"pack-a\"]}");
		serve("apporder/getGmginfo", GMG);
		serve("apporder/gmgadissue", GMG);
		serve("apporder/gmgADIssue3", GMG);
		// deleteAll removed the image with the rest of the root, so it is copied again from the
		// example folder for each test.
		File png = new File(root, "img/gmg.png");
		png.getParentFile().mkdirs();
		Files.copy(new File("example/server/img/gmg.png").toPath(), png.toPath());
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDownSdk() throws Exception {
		IabHelper.setPaidForTest(false);
		idle(300);
	}

	/**
	 * Takes name and value pairs; for example, set(C, "a", 1, "b", null) sets static fields a and
	 * b. The null target works only for static fields.
	 */
	private static void set(Class<?> c, Object... nameValues) throws Exception {
		for (int i = 0; i < nameValues.length; i += 2) {
			Field f = c.getDeclaredField((String) nameValues[i]);
			f.setAccessible(true);
			f.set(null, nameValues[i + 1]);
		}
	}

	private static Object get(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	/**
	 * Puts singletons back to null and flags back to their defaults, and clears the shared maps in
	 * place rather than replacing them.
	 */
	private static void resetStatics() throws Exception {
		set(Global.class, "gameContext", null, "appId", -1, "gameId", -1, "loginType", -1, "curAccount", null, "isShowFullPage", false);
		set(GPSDK.class, "hasRequestedAdPage", false, "isLoging", false, "helpstr", "", "aboutstr", "");
		((Map<?, ?>) get(GPSDK.class, "handlers")).clear();
		set(SDKCallbacks.class, "mInf", null, "mMailListener", null);
		set(Constants.class, "logInitJson", "");
		set(AllParamBiz.class, "instance", null);
		set(MailBiz.class, "instance", null);
		set(BaseNet.class, "channelId", null);
		set(Utils.class, "uuid", null);
		set(AdController.class, "instance", null, "lastVideoToAdTime", 0L);
		((Map<?, ?>) get(ChannelManager.class, "mChannels")).clear();
		set(BaseChannel.class, "mCurrentBannerChannel", null, "hasVideoOrAdViewShowing", false, "layout", null);
		set(DataCenter.class, "isAdPlaying", false, "isVideoPlaying", false, "forceConfigId", -1);
		// Cleared, not replaced, so the map object that other code holds stays the same.
		DataCenter.serverControl.clear();
		set(Payment.class, "mHelper", null);
		set(Analystics.class, "Analytics", null, "tracker", null);
		set(FacebookShareManager.class, "fbCallback", null, "facebookCallback", null, "isGrantedFacebookPublishActions", false, "mShareResult", null);
		AccessToken.setCurrentAccessToken(null);
	}

	/**
	 * Empties dir but keeps dir itself. Each child is emptied first, since File.delete fails on a
	 * non-empty directory.
	 */
	private static void deleteAll(File dir) {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			deleteAll(files[i]);
			files[i].delete();
		}
	}

	/** Makes the server stand-in answer path with body. */
	protected static void serve(String path, String body) throws Exception {
		// The path may contain folders; for example, apporder/fastLogin is written to
		// root/apporder/fastLogin.
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(body.getBytes("UTF-8"));
		fos.close();
	}

	/** The game's start, as Unity calls it, then the login's answer. */
	protected void startSdk() {
		// Starts with the Unity object name "Obj" and returns once Constants.logInitJson is
		// filled, which the default getAllParam answer causes.
		GPSDK.initAPI(activity, false, null, "Obj");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !Constants.logInitJson.isEmpty();
			}
		});
	}

	/** Runs the main looper and lets background threads work for millis. */
	protected static void idle(long millis) {
		// Drains the main looper every 20 ms until millis have passed and then once more, so
		// idle(0) still runs pending main-thread work once.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early and skips the final drain.
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void waitFor(Callable<Boolean> condition) {
		try {
			// Polls for up to 5 seconds. The condition is then checked once more for the
			// assertion, so it also passes if it turns true at the last moment.
			for (long end = System.currentTimeMillis() + 5000; !condition.call() && System.currentTimeMillis() < end; ) {
				idle(20);
			}
			assertTrue("condition not met in 5 s", condition.call());
		} catch (Exception e) {
			// Exceptions from the condition become AssertionErrors. The assertTrue failure passes
			// through unchanged, since an Error is not an Exception.
			throw new AssertionError(e);
		}
	}

	/** "method msg" of each Unity message sent so far. */
	protected static List<String> unity() {
		List<String> result = new ArrayList<String>();
		String text;
		synchronized (out) {
			text = out.toString();
		}
		for (String line : text.split("\n")) {
			if (line.startsWith("UnitySendMessage ")) {
				// A line reads "UnitySendMessage <object> <method> <msg>". The object name is
				// dropped by cutting after the first space at index 17 or later, so
				// "UnitySendMessage Obj onGotCDKey {..}" gives "onGotCDKey {..}". With no such
				// space, indexOf gives -1 and the whole line is kept.
				result.add(line.substring(line.indexOf(' ', 17) + 1).trim());
			}
		}
		return result;
	}

	/** Waits for a Unity message that starts with prefix ("method msg"). */
	protected static String awaitUnity(final String prefix) {
		// The one-element array lets the anonymous Callable hand back the matching line.
		final String[] found = new String[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (String line : unity()) {
					if (line.startsWith(prefix)) {
						found[0] = line;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/** Waits for a request to path that has the form field, and returns the request line. */
	protected static String awaitRequest(final String path, final String field) {
		final String[] found = new String[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				synchronized (server.requests) {
					for (String line : server.requests) {
						// Requires the path followed by '?', so a longer path that merely starts
						// with it does not match. The field is a plain substring, so "uuid="
						// matches any uuid value.
						if (line.startsWith(path + "?") && line.contains(field)) {
							found[0] = line;
							return true;
						}
					}
				}
				return false;
			}
		});
		return found[0];
	}
}
