/*
 * A promotion to show: the link it opens and its loaded image.
 */
package com.games.gp.sdks.exit;

import android.graphics.Bitmap;

public class ExitPushItem {
    public String linkUrl;
    public Bitmap image;
}
