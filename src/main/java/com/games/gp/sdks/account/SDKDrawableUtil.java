/*
 * Per-context loader that turns images from the app's assets into drawables, optionally rescaled.
 * A call with a different context replaces the cached instance rather than reusing the old one.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.games.gp.sdks.Logger;

import java.io.InputStream;

/**
 * Drawables from the images shipped in the app's assets ("assets/..." paths).
 */
public class SDKDrawableUtil {

	private static SDKDrawableUtil instance = null;
	private Context mContext;

	private SDKDrawableUtil(Context context) {
		mContext = context;
	}

	public static SDKDrawableUtil getInstance(Context context) {
		if (instance == null || instance.mContext != context) {
			instance = new SDKDrawableUtil(context);
		}
		return instance;
	}

	public Drawable getDrawable(String path) {
		return getDrawable(path, 1f);
	}

	/**
	 * The image scaled by scale; null when it cannot be read.
	 */
	public Drawable getDrawable(String path, float scale) {
		try {
			// A leading "assets/" is cut off because AssetManager paths are relative to the assets
			// folder, so "assets/ad/shell_close.png" opens "ad/shell_close.png".
			InputStream in = mContext.getAssets().open(path.startsWith("assets/") ? path.substring(7) : path);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (scale != 1f) {
				// Each side is truncated and kept at least 1 pixel, so a 40x40 image at scale 0.01
				// becomes 1x1 rather than a 0x0 size that createScaledBitmap rejects.
				bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
						Math.max(1, (int) (bitmap.getHeight() * scale)), true);
			}
			return new BitmapDrawable(mContext.getResources(), bitmap);
		} catch (Exception e) {
			// A missing or unopenable asset is logged here and yields null, which callers pass on
			// as a null drawable.
			Logger.printStackTrace(e);
			return null;
		}
	}
}
