/*
 * Full-screen dialog for one promotion item. The image fills the screen over a dimmed backdrop;
 * tapping it opens the item's link, preferring the Play Store app, and then dismisses the dialog.
 * A scaled close image in the top-right corner also dismisses it. When built without an item, show
 * first loads one on a background thread and displays the dialog only if that load yields an item.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.exit.ExitPushItem;

/**
 * Shows a GMG promotion full screen; tapping the image opens its link, the close image dismisses.
 */
public class FullDialog extends BaseDialog {

	private ExitPushItem mItem;

	public FullDialog(Context context) {
		this(context, null);
	}

	public FullDialog(Context context, ExitPushItem item) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mItem = item;
	}

	/**
	 * Without an item, the full-page promotion is loaded first and shown when it arrives.
	 */
	@Override
	public void show() {
		if (mItem != null) {
			initView();
			super.show();
			return;
		}
		// The load blocks on the network request and the image download, so it runs off the UI
		// thread. If it returns null, the dialog is never shown.
		new Thread() {
			@Override
			public void run() {
				final ExitPushItem item = GameAdBiz.getInstance(context).load(new ADNet(context).LoadGMGAd(GPSDK.staIshorizontal));
				if (item != null) {
					// Views may only be built and the dialog shown on the UI thread, hence the
					// post back to the main looper. The second show call takes the item branch.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							mItem = item;
							show();
						}
					});
				}
			}
		}.start();
	}

	private void initView() {
		RelativeLayout root = new RelativeLayout(context);
		// The ARGB colour is black at alpha 0xaa (170 of 255), which dims the game behind the
		// image.
		root.setBackgroundColor(0xaa000000);

		ImageView imgMain = new ImageView(context);
		imgMain.setImageBitmap(mItem.image);
		imgMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tools.startIntent(context, Uri.parse(mItem.linkUrl), "com.android.vending");
				dismiss();
			}
		});
		root.addView(imgMain, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		ImageView imgClose = new ImageView(context);
		// The close image is scaled by the same factor as its margins, so it keeps its design size
		// on any screen.
		imgClose.setImageDrawable(util.getDrawable("assets/ad/shell_close.png", scale));
		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		closeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Each margin is 16 design pixels, converted by the dialog's scale factor.
		closeParam.setMargins(getWidth(16), getWidth(16), getWidth(16), getWidth(16));
		root.addView(imgClose, closeParam);
		setContentView(root);
	}
}
