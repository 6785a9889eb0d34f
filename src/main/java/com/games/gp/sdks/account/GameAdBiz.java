package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.exit.ExitPushItem;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

/**
 * The SDK's own (GMG) promotion: an image from the server that opens its link when tapped.
 */
public class GameAdBiz {

	private static GameAdBiz instance = null;
	private Context mContext;

	private GameAdBiz(Context context) {
		mContext = context;
	}

	public static synchronized GameAdBiz getInstance(Context context) {
		// A new context replaces the instance, so the dialogs it opens use the latest context.
		if (instance == null || instance.mContext != context) {
			instance = new GameAdBiz(context);
		}
		return instance;
	}

	/**
	 * Reads a promotion answer ({"status":1,"data":{"img":url,"link":url}}) and downloads its
	 * image; blocks, so call it off the UI thread. Null when there is no item or no image.
	 */
	public ExitPushItem load(String answer) {
		try {
			JSONObject json = new JSONObject(answer);
			ProtocolHead head = new ServerNet(mContext).parseProtocolHead(json);
			// A failed post gives "". That throws in the JSONObject constructor above, so the
			// catch returns null.
			if (head == null || head.status != 1) {
				return null;
			}
			JSONObject data = json.getJSONObject("data");
			ExitPushItem item = new ExitPushItem();
			item.linkUrl = data.getString("link");
			// Downloads on the calling thread.
			InputStream in = new URL(data.getString("img")).openStream();
			item.image = BitmapFactory.decodeStream(in);
			in.close();
			// An image that cannot be decoded gives no item, so nothing is shown without a
			// picture.
			return item.image == null ? null : item;
		} catch (Exception e) {
			Logger.printStackTrace(e);
			return null;
		}
	}

	public void showInitAd() {
		new Thread() {
			@Override
			public void run() {
				// The request and download run here; the dialog is built on the main thread.
				final ExitPushItem item = load(new ADNet(mContext).GetGMGInfo(GPSDK.staIshorizontal));
				if (item != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							new FullDialog(mContext, item).show();
						}
					});
				}
			}
		}.start();
	}
}
