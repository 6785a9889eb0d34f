/*
 * Shares text, or an image file with text, through the Twitter app using an ACTION_SEND intent
 * aimed at its package.
 */
package com.games.gp.sdks.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.games.gp.sdks.OnShareResult;
import com.games.gp.sdks.ad.AdSDKApi;

import java.io.File;

public class TwitterShareManager {

    public static void ShareTwitter(String path, String title, OnShareResult result) {
        Activity act = AdSDKApi.GetContext();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.twitter.android");
        // A null or empty path sends plain text only. Otherwise the file is attached as a file URI
        // with an image type.
        if (TextUtils.isEmpty(path)) {
            intent.setType("text/plain");
        } else {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        }
        intent.putExtra(Intent.EXTRA_TEXT, title);
        // Success means only that the app was found and started, not that a post was made. If no
        // activity resolves, OnFailed is called instead.
        if (intent.resolveActivity(act.getPackageManager()) != null) {
            act.startActivity(intent);
            if (result != null) result.OnSuccess();
        } else if (result != null) {
            result.OnFailed();
        }
    }
}
