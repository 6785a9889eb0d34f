/*
 * Base for the SDK's dialogs. It captures the screen size and a scale factor at construction so
 * subclasses can size views in design pixels, and it supplies a coloured button that dismisses the
 * dialog.
 */
package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

/**
 * Dialog sized from a 720-pixel design on the screen's shorter side.
 */
public class BaseDialog extends Dialog {

	private static final float DESIGN_SIZE = 720f;

	protected Context context;
	protected int width;
	protected int height;
	protected float scale;
	protected SDKDrawableUtil util;

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		// Using the shorter side keeps the factor the same in portrait and landscape. For example,
		// a 1080x1920 screen gives 1080 / 720 = 1.5.
		scale = Math.min(width, height) / DESIGN_SIZE;
		util = SDKDrawableUtil.getInstance(context);
	}

	protected int getWidth(int designSize) {
		// The cast truncates toward zero, so getWidth(16) is 24 at scale 1.5 and 14 at scale 0.9.
		return (int) (designSize * scale);
	}

	protected Button newCloseButton(String text) {
		Button button = new Button(context);
		button.setText(text);
		Utils.setViewColorDrawable(button, Color.argb(255, 53, 140, 220));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return button;
	}
}
