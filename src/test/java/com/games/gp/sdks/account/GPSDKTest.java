/*
 * End-to-end tests of the GPSDK facade against the ServerStandIn. Each test starts the SDK, drives
 * it as the game would, and checks the requests sent, the Unity messages, the dialogs shown and
 * the activities started. The helpers read query parameters, find views by text or child index,
 * wait for dialogs that are showing, and record interface calls through dynamic proxies.
 */
package com.games.gp.sdks.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.games.gp.sdks.PlayCampaignReceiver;
import com.games.gp.sdks.SdkTestCase;
import com.games.gp.sdks.exit.ExitDialog;
import com.games.gp.sdks.ui.ComplaintDialog;

import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.util.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class GPSDKTest extends SdkTestCase {

	/**
	 * Returns the URL-decoded value of key k, or null when it is absent. It matches "k=", so key
	 * "id" never picks "uid"; for example, p("a?x=1&y=%20", "y") gives " ".
	 */
	static String p(String req, String k) throws Exception {
		for (String kv : req.substring(req.indexOf('?') + 1).split("&"))
			if (kv.startsWith(k + "=")) return URLDecoder.decode(kv.substring(k.length() + 1), "UTF-8");
		return null;
	}

	/**
	 * Depth-first search for the first TextView whose text starts with text.
	 */
	static View in(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = in(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	static View in(Dialog d, String text) {
		return in(d.getWindow().getDecorView(), text);
	}

	/**
	 * Starts at the first child of the dialog's content view and follows child indexes. For
	 * example, v(d, 1, 0) is the first child of that view's second child; with no indexes, it
	 * returns the start view.
	 */
	static View v(Dialog d, int... path) {
		View r = ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
		for (int i : path) r = ((ViewGroup) r).getChildAt(i);
		return r;
	}

	/**
	 * On each poll, rebuilds the list from Robolectric's shown dialogs, keeping only those of type
	 * c that are still showing, until at least n are found.
	 */
	static <T extends Dialog> List<T> shown(Class<T> c, int n) {
		List<T> l = new ArrayList<>();
		waitFor(() -> {
			l.clear();
			for (Dialog d : ShadowDialog.getShownDialogs()) if (c.isInstance(d) && d.isShowing()) l.add(c.cast(d));
			return l.size() >= n;
		});
		return l;
	}

	static <T extends Dialog> T shown(Class<T> c) {
		return shown(c, 1).get(0);
	}

	/**
	 * Takes the next started activity, so each call uses up one start.
	 */
	String started() {
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	/**
	 * Records each call as "name firstArg", or "name " without arguments, and returns null; a
	 * method with a primitive result would fail on that null.
	 */
	static <T> T proxy(Class<T> c, List<String> calls) {
		return c.cast(Proxy.newProxyInstance(c.getClassLoader(), new Class[]{c}, (o, m, a) -> {
			calls.add(m.getName() + " " + (a == null ? "" : a[0]));
			return null;
		}));
	}

	@Test
	public void start() {
		List<String> calls = Collections.synchronizedList(new ArrayList<>());
		// With the object name "Obj", the pack list arrives as a Unity message. The later
		// two-argument init with a callback proxy must deliver it as a call instead.
		GPSDK.initAPI(activity, false, proxy(SDKGetterInf.class, calls), "Obj");
		String packs = "{\"status\":1,\"data\":[\"pack-a\"]}";
		assertEquals("onGotPackListData " + packs, awaitUnity("onGotPackListData"));
		// Startup shows a full-page dialog, asks getGmginfo with screen=2, and takes logInitJson
		// from getAllParam's logInit.
		shown(FullDialog.class);
		awaitRequest("apporder/getGmginfo", "screen=2");
		waitFor(() -> "{\"lv\":3}".equals(Constants.logInitJson));
		assertTrue(Global.isShowFullPage);
		assertEquals(777, Global.curAccount.uid);
		GPSDK.initAPI(activity, false, proxy(SDKCallbackInf.class, calls));
		waitFor(() -> calls.contains("onGotPackListData " + packs));
	}

	@Test
	public void account() {
		startSdk();
		assertEquals("777", GPSDK.getUid());
		assertEquals("Tester", GPSDK.getNickName());
		assertEquals("t-777", GPSDK.getToken());
		// Clearing curAccount must not change what getUid and getNickName return.
		Global.curAccount = null;
		assertEquals("777", GPSDK.getUid());
		assertEquals("Tester", GPSDK.getNickName());
	}

	@Test
	public void requestParameters() throws Exception {
		// The referrer arrives before start, so its utm values must appear in the getAllParam
		// request.
		new PlayCampaignReceiver().onReceive(activity, new Intent().putExtra("referrer", "utm_source=google&utm_medium=cpc"));
		startSdk();
		String a = awaitRequest("apporder/fastLogin", "uuid="), b = awaitRequest("apporder/getAllParam", "token=t-777");
		assertEquals("2001", p(b, "channel_id"));
		assertEquals("1001", p(b, "app_id"));
		assertEquals("1.0", p(b, "version"));
		// 36 characters, the length of a UUID string with hyphens; fastLogin and getAllParam must
		// send the same one.
		assertEquals(36, p(a, "uuid").length());
		assertEquals(p(a, "uuid"), p(b, "uuid"));
		assertEquals("777", p(b, "guid"));
		assertEquals("google", p(b, "utm_source"));
		assertEquals("cpc", p(b, "utm_medium"));
		assertEquals("2001", GPSDK.getChannelId());
	}

	@Test
	public void cdKey() throws Exception {
		serve("apporder/getCDKey", "{\"status\":1,\"gift\":5}");
		startSdk();
		GPSDK.getCDKey("K1");
		assertEquals("onGotCDKey {\"status\":1,\"gift\":5}", awaitUnity("onGotCDKey"));
		assertEquals("t-777", p(awaitRequest("apporder/getCDKey", "cdkey=K1"), "token"));
	}

	@Test
	public void mail() throws Exception {
		serve("apporder/getMailList", "{\"status\":1,\"data\":[{\"id\":1,\"title\":\"T1\",\"content\":\"C1\"},{\"id\":2,\"title\":\"T2\",\"content\":\"C2\"}]}");
		startSdk();
		// Both mails count as unread right after start.
		assertEquals(2, GPSDK.getNeverReadMailNum());
		boolean[] closed = {false};
		GPSDK.showMailDialog(() -> closed[0] = true);
		MailDialog d = shown(MailDialog.class);
		waitFor(() -> in(d, "T2") != null);
		TextView t = (TextView) in(d, "T1");
		// Clicking a title expands it to title and content and marks it read, so the unread count
		// drops to 1.
		t.performClick();
		assertEquals("T1\nC1", t.getText().toString());
		assertEquals("onMailCountChanged 1", awaitUnity("onMailCountChanged"));
		in(d, "Close").performClick();
		// One looper drain lets the close callback run.
		idle(0);
		assertTrue(closed[0]);
	}

	@Test
	public void getLogInit() throws Exception {
		serve("apporder/getLogInit", "L2");
		startSdk();
		// The value cached from getAllParam comes first; once cleared, getLogInit returns the
		// getLogInit endpoint's body.
		assertEquals("{\"lv\":3}", GPSDK.getLogInit());
		Constants.logInitJson = "";
		assertEquals("L2", GPSDK.getLogInit());
	}

	@Test
	public void showDialog() {
		startSdk();
		GPSDK.showDialog("Hi there");
		assertNotNull(in(shown(ShowInfoDialog.class), "Hi there"));
	}

	@Test
	public void helpAbout() {
		startSdk();
		assertEquals("How to play: tap to jump.", GPSDK.gethelpstr());
		assertEquals("Version 1.0 by the game team.", GPSDK.getaboutstr());
	}

	@Test
	public void showActivityDialog() {
		startSdk();
		GPSDK.showActivityDialog();
		ComplaintDialog c = shown(ComplaintDialog.class);
		in(c, "Confirm").performClick();
		assertFalse(c.isShowing());
	}

	@Test
	public void jumpToGP() {
		startSdk();
		GPSDK.jumpToGP();
		Intent i = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		// Without the Play Store installed, the intent has no package; after com.android.vending
		// is installed, the intent targets it.
		assertEquals("market://details?id=com.obtalor.twitter.demo", i.getDataString());
		assertNull(i.getPackage());
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.android.vending";
		shadowOf(activity.getPackageManager()).installPackage(pi);
		GPSDK.jumpToGP();
		assertEquals("com.android.vending", shadowOf(activity).getNextStartedActivity().getPackage());
	}

	@Test
	public void exitGame() throws Exception {
		startSdk();
		// Both start-up FullDialogs must be showing before exit is tested.
		shown(FullDialog.class, 2);
		GPSDK.exitGame();
		// Exiting sends consumeLog and shows an ExitDialog with the GMG item.
		awaitRequest("apporder/consumeLog", "uuid=");
		ExitDialog d = shown(ExitDialog.class);
		// Child (1,0) logs exit_click and opens the item's link; later, child (1,1) closes the
		// dialog.
		v(d, 1, 0).performClick();
		awaitRequest("apporder/addIosLog", "type=exit_click");
		assertEquals("market://details?id=com.example.other", started());
		// "More games" opens a WebView dialog on the ServerStandIn page with screen=2 and logs
		// exit_more.
		in(d, "More games").performClick();
		WebView web = (WebView) v(ShadowDialog.getLatestDialog());
		awaitRequest("apporder/addIosLog", "type=exit_more");
		assertEquals("http://svc.adhub.example:8100/h5?screen=2", shadowOf(web).getLastLoadedUrl());
		v(d, 1, 1).performClick();
		assertFalse(d.isShowing());
		// A status 0 answer leaves no exit item, so the plain confirm dialog appears, and Cancel
		// dismisses it without exiting.
		serve("apporder/gmgADIssue3", "{\"status\":0}");
		GPSDK.exitGame();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure to exit?", shadowOf(a).getMessage());
		a.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(a.isShowing());
	}

	@Test
	public void initAdAndFullPage() throws Exception {
		// Different links for the init and full-page items show that both dialogs appear, each
		// opens its own link, and each closes after the click.
		serve("apporder/getGmginfo", GMG.replace("other", "init"));
		serve("apporder/gmgadissue", GMG.replace("other", "full"));
		startSdk();
		Set<String> links = new HashSet<>();
		for (FullDialog d : shown(FullDialog.class, 2)) {
			v(d, 0).performClick();
			links.add(started());
			assertFalse(d.isShowing());
		}
		assertEquals(new HashSet<>(Arrays.asList("market://details?id=com.example.init", "market://details?id=com.example.full")), links);
	}
}
