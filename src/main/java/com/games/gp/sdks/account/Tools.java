/*
 * Small helpers for a network check, opening a link preferably in a chosen app, and showing a URL
 * in a full-screen web dialog on the game's context.
 */
package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.games.gp.sdks.Logger;

public class Tools {

	public static boolean isNetWorking(Context ctx) {
		// Any network type above 0 from BaseNet.getNetType counts as connected.
		return BaseNet.getNetType(ctx) > 0;
	}

	/**
	 * Views the uri in the given app when it is installed, else in any app that takes it.
	 */
	public static void startIntent(Context ctx, Uri uri, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The package is set only when it is installed; otherwise the system resolves any app that
		// handles the URI.
		if (Utils.isInstalled(ctx, packageName)) {
			intent.setPackage(packageName);
		}
		// A failed start, such as when no app handles the URI, is logged instead of thrown.
		try {
			ctx.startActivity(intent);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}

	public static void showWebViewByDialog(String url, DialogInterface.OnDismissListener listener) {
		// Global.gameContext must be set before this call, since the dialog is built on it.
		Dialog dialog = new Dialog(Global.gameContext, android.R.style.Theme_NoTitleBar_Fullscreen);
		WebView web = new WebView(dialog.getContext());
		web.setWebViewClient(new WebViewClient());
		// JavaScript is enabled, and the plain WebViewClient set above keeps link navigation
		// inside this WebView.
		web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl(url);
		dialog.setContentView(web);
		dialog.setOnDismissListener(listener);
		dialog.show();
	}
}
