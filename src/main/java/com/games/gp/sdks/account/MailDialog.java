/*
 * Builds a white mail-list dialog at four fifths of the screen in each direction, then fills it
 * asynchronously: a background thread fetches the mails from MailBiz, and the main thread adds one
 * row per mail. Rows for unread mails are bold. Tapping a row expands it to title and content,
 * marks it read once, and reports the new unread count to the registered SDK callback. Any
 * dismissal notifies the mail close listener if one is set.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the player's mail; tapping one opens it and marks it read, closing tells the game.
 */
public class MailDialog extends BaseDialog {

	private LinearLayout mList;

	public MailDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(getWidth(20), getWidth(20), getWidth(20), getWidth(20));

		TextView tvTitle = new TextView(context);
		tvTitle.setText("Mail");
		tvTitle.setTextColor(Color.BLACK);
		tvTitle.setTextSize(20);
		root.addView(tvTitle);

		ScrollView scroll = new ScrollView(context);
		mList = new LinearLayout(context);
		mList.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(mList);
		// A height of 0 with weight 1 lets the scroll area take all the space left between the
		// title and the close button.
		root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		root.addView(newCloseButton("Close"));
		setContentView(root, new LinearLayout.LayoutParams(width * 4 / 5, height * 4 / 5));

		// A dismiss listener catches every dismissal, including the close button and the back key,
		// so the game's listener is always told.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (SDKCallbacks.mMailListener != null) {
					SDKCallbacks.mMailListener.onClose();
				}
			}
		});
		// Called last, after mList exists, because the loaded rows are added to it.
		loadMails();
	}

	private void loadMails() {
		new Thread() {
			@Override
			public void run() {
				// getMails may block on the network on its first call, hence the worker thread. On
				// failure it returns an empty array and no rows appear.
				final JSONArray mails = MailBiz.getInstance().getMails();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Row views must be added on the UI thread, so the loop runs inside the
						// posted runnable.
						for (int i = 0; i < mails.length(); i++) {
							addMail(mails.optJSONObject(i));
						}
					}
				});
			}
		}.start();
	}

	private void addMail(final JSONObject mail) {
		final TextView tvMail = new TextView(context);
		tvMail.setText(mail.optString("title"));
		tvMail.setTextColor(Color.BLACK);
		tvMail.setTextSize(16);
		tvMail.setPadding(0, getWidth(12), 0, getWidth(12));
		tvMail.setTypeface(MailBiz.getInstance().isRead(mail) ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
		tvMail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvMail.setText(mail.optString("title") + "\n" + mail.optString("content"));
				tvMail.setTypeface(Typeface.DEFAULT);
				// This check keeps repeat taps from rewriting the preference or firing
				// onMailCountChanged again.
				if (!MailBiz.getInstance().isRead(mail)) {
					MailBiz.getInstance().setRead(mail);
					if (SDKCallbacks.mInf != null) {
						// Rows exist only if the mail list was cached, so counting here reads that
						// cache instead of calling the server again.
						SDKCallbacks.mInf.onMailCountChanged(MailBiz.getInstance().getNeverReadMailNum());
					}
				}
			}
		});
		mList.addView(tvMail);
	}
}
