/*
 * Checks Payment.Buy before and after the SDK starts, both with a PayCallback and with a Unity
 * object name. IabHelper's test switch decides whether a purchase counts as paid.
 */
package com.games.gp.sdks.pay;

import static org.junit.Assert.*;

import com.games.gp.sdks.SdkTestCase;
import com.games.gp.sdks.pay.util.IabHelper;
import org.junit.Test;

public class PaymentTest extends SdkTestCase {
	final StringBuilder heard = new StringBuilder();
	final PayCallback cb = new PayCallback() {
		public void OnSuccess(String g) {
			heard.append("ok " + g);
		}

		public void OnFail(String g, String m) {
			heard.append("fail " + g + " " + m);
		}
	};

	@Test
	public void buy() {
		Payment.Buy("gems", cb);
		// Before startSdk the purchase fails at once with the initialization-failure message and
		// no goods id prefix.
		assertEquals("fail gems 初始化失败", "" + heard);
		assertFalse(Payment.HandleActivityResult(Payment.REQUEST_BUY, -1, null));
		startSdk();
		Payment.Buy("gems", "Obj");
		assertTrue(awaitUnity("OnFail ").startsWith("OnFail {\"goodsId\":\"gems\",\"msg\":\"Purchase not paid"));
		heard.setLength(0);
		Payment.Buy("gold", cb);
		waitFor(() -> heard.toString().startsWith("fail gold Purchase not paid"));
		assertFalse(Payment.HandleActivityResult(Payment.REQUEST_BUY, -1, null));
		IabHelper.setPaidForTest(true);
		Payment.Buy("gold", "Obj");
		awaitUnity("OnSuccess gold");
		// A paid purchase is appended to _buy_goods in the activity's preferences, with a comma
		// before it.
		assertEquals(",gold", activity.getPreferences(0).getString("_buy_goods", ""));
	}
}
