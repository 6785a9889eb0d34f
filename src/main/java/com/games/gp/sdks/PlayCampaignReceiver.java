/*
 * Receives the install-referrer broadcast, passes it on to the Google Analytics campaign receiver,
 * then saves each key=value pair of the referrer string into Global as a channel value.
 */
package com.games.gp.sdks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.games.gp.sdks.account.Global;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class PlayCampaignReceiver extends BroadcastReceiver {

	private static final String LOGTAG = "PlayCampaignReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Forwarded first and outside the try, so the analytics receiver gets the intent even when
		// parsing below fails.
		new CampaignTrackingReceiver().onReceive(context, intent);
		try {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				String referrer = extras.getString("referrer");
				if (!TextUtils.isEmpty(referrer)) {
					String[] strs = referrer.split("&");
					if (strs != null && strs.length != 0) {
						for (int i = 0; i < strs.length; i++) {
							String s = strs[i];
							if (!TextUtils.isEmpty(s) && s.contains("=")) {
								// Only the first two pieces are kept: "a=b=c" stores a→b, and "a="
								// splits to one piece and is skipped.
								String[] values = s.split("=");
								if (values != null && values.length >= 2) {
									Global.setChannelValue(values[0].trim(), values[1].trim());
									Logger.d("referrer=" + values[0].trim() + " = " + values[1].trim());
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any parsing failure is printed and dropped, so pairs saved before the failure stay
			// in Global.
			e.printStackTrace();
		}
	}
}
