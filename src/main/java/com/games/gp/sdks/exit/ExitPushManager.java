/*
 * Handles the game's exit. exitGame fetches the exit promotion on a background thread and then, on
 * the UI thread, shows an ExitDialog with the item. If nothing loaded, it shows a plain confirm
 * dialog whose Yes ends the process. OnClick opens an item's link with the Play Store package as
 * the target.
 */
package com.games.gp.sdks.exit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;

import com.games.gp.sdks.account.GameAdBiz;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.net.ADNet;

public class ExitPushManager {
    private static final ExitPushManager Instance = new ExitPushManager();

    public static ExitPushManager getInstance() {
        return Instance;
    }

    public void exitGame() {
        // Read before the thread starts, so AdSDKApi.initAd must already have stored the activity.
        final Activity ctx = AdSDKApi.GetContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ExitPushItem item = GameAdBiz.getInstance(ctx).load(new ADNet(ctx).GetExitData());
                ctx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null item from GameAdBiz.load, whatever the reason, leads to the plain
                        // confirm dialog.
                        if (item != null) {
                            new ExitDialog(ctx, item, item.image).show();
                        } else {
                            // Cancel has no listener, so it only dismisses the dialog.
                            new AlertDialog.Builder(ctx).setMessage("Are you sure to exit?")
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface d, int which) {
                                            // Ends the whole process at once, without the usual
                                            // activity lifecycle callbacks.
                                            System.exit(0);
                                        }
                                    }).setNegativeButton("Cancel", null).show();
                        }
                    }
                });
            }
        }).start();
    }

    public void OnClick(ExitPushItem item) {
        Tools.startIntent(AdSDKApi.GetContext(), Uri.parse(item.linkUrl), "com.android.vending");
    }
}
