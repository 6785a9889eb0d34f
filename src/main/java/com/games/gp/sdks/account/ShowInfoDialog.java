/*
 * Simple message dialog: the text is centred on a white panel four fifths of the screen wide with
 * scaled padding, and an OK button dismisses it.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShowInfoDialog extends BaseDialog {

	public ShowInfoDialog(Context context, String text) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(getWidth(30), getWidth(30), getWidth(30), getWidth(30));

		TextView tvText = new TextView(context);
		tvText.setText(text);
		tvText.setTextColor(Color.BLACK);
		tvText.setTextSize(16);
		root.addView(tvText);

		root.addView(newCloseButton("OK"));
		// The width comes from the base dialog's captured screen width, so 1080 pixels gives 864;
		// the height wraps the content.
		setContentView(root, new LinearLayout.LayoutParams(width * 4 / 5, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
