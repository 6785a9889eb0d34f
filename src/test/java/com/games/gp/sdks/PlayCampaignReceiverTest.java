/*
 * Checks that PlayCampaignReceiver stores install referrer pairs so that Global.getChannelSource
 * returns them.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.games.gp.sdks.account.Global;

import org.junit.Test;

public class PlayCampaignReceiverTest extends SdkTestCase {

	void receive(String referrer) {
		// Delivers a referrer broadcast directly to the receiver, with the test activity as
		// context.
		new PlayCampaignReceiver().onReceive(activity, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
	}

	@Test
	public void installReferrer() {
		receive("utm_source=google&utm_medium=cpc");
		assertEquals("google", Global.getChannelSource("utm_source"));
		assertEquals("cpc", Global.getChannelSource("utm_medium"));
	}

	@Test
	public void referrerPairs() {
		// These inputs fix the parsing rules. "a=b=c" stores "b". An empty value ("x=") keeps the
		// earlier "old". The empty pair between "&&" is skipped without affecting "y".
		receive("x=old");
		receive("a=b=c&x=&&y=1");
		assertEquals("b", Global.getChannelSource("a"));
		assertEquals("old", Global.getChannelSource("x"));
		assertEquals("1", Global.getChannelSource("y"));
	}
}
