// Stand-in for the Facebook Messenger SDK's MessengerUtils: hands the content to Messenger by intent.
package com.facebook.messenger;

import android.app.Activity;
import android.content.Intent;

public class MessengerUtils {
	/**
	 * No Messenger-installed check here, unlike the SDK.
	 */
	public static void shareToMessenger(Activity a, int requestCode, ShareToMessengerParams p) {
		a.startActivityForResult(intent("com.facebook.orca.SHARE", p), requestCode);
	}

	public static void finishShareToMessenger(Activity a, ShareToMessengerParams p) {
		a.setResult(Activity.RESULT_OK, intent(null, p));
		a.finish();
	}

	private static Intent intent(String action, ShareToMessengerParams p) {
		return new Intent(action).setDataAndType(p.uri, p.mimeType).putExtra("metadata", p.metaData);
	}
}
