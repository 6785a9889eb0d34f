package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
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

		Button btnOk = new Button(context);
		btnOk.setText("OK");
		Utils.setViewColorDrawable(btnOk, Color.argb(255, 53, 140, 220));
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(btnOk);
		setContentView(root, new LinearLayout.LayoutParams(width * 4 / 5, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
