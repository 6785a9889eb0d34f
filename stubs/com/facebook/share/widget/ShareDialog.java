// Stand-in for the Facebook SDK's ShareDialog: starts an activity for result; RESULT_OK means shared.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
	private final Activity activity;
	private int requestCode = 64207;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Always true here, unlike the SDK, which checks support.
	 */
	public static boolean canShow(Class<?> contentType) {
		return true;
	}

	public void registerCallback(CallbackManager cm, final FacebookCallback<Sharer.Result> cb, int requestCode) {
		this.requestCode = requestCode;
		cm.register(requestCode, ok -> {
			if (ok) cb.onSuccess(new Sharer.Result());
			else cb.onCancel();
		});
	}

	public void show(ShareContent content) {
		activity.startActivityForResult(new Intent("com.facebook.SHARE")
				.putExtra("content", String.valueOf(content)), requestCode);
	}
}
