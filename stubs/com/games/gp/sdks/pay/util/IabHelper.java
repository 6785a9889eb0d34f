// Stand-in for the Play billing helper IabHelper: setup succeeds, purchases answer unpaid unless a test calls setPaidForTest(true).
package com.games.gp.sdks.pay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	private static boolean paid;
	private static final Inventory owned = new Inventory();
	public boolean mSetupDone;
	public Object mService;

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	public void enableDebugLogging(boolean enable, String tag) {
	}

	public void startSetup(OnIabSetupFinishedListener l) {
		mSetupDone = true;
		mService = this;
		l.onIabSetupFinished(new IabResult(0, "Setup successful"));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener l) {
		Inventory inv = new Inventory();
		inv.purchases.putAll(owned.purchases);
		l.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful"), inv);
	}

	public void consumeAsync(Purchase p, OnConsumeFinishedListener l) {
		if (p != null) owned.purchases.remove(p.getSku());
		l.onConsumeFinished(p, new IabResult(0, "Successful consume"));
	}

	/**
	 * Answers at once; no activity is started.
	 */
	public void launchPurchaseFlow(Activity a, String sku, int requestCode, OnIabPurchaseFinishedListener l) {
		if (!paid) {
			l.onIabPurchaseFinished(new IabResult(1, "Purchase not paid (billing stand-in)"), null);
			return;
		}
		Purchase p = new Purchase(sku);
		owned.purchases.put(sku, p);
		l.onIabPurchaseFinished(new IabResult(0, "Success"), p);
	}

	/**
	 * Always false; the real helper claims its own request code.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
