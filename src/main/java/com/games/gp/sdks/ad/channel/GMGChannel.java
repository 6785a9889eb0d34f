/*
 * Loads a promotion item (link plus image) from the server on a background thread and stores it
 * per type on the main thread. It shows the item either in a FullDialog or as an ImageView in the
 * shared banner container. Load results and dialog events go back through the BaseChannel hooks
 * OnAdLoaded, OnAdNoFill, OnAdDisplay, OnAdCompletion and OnAdClose, which drive the rest of the
 * ad flow.
 */
package com.games.gp.sdks.ad.channel;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.games.gp.sdks.account.FullDialog;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.GameAdBiz;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.exit.ExitPushItem;

import java.util.HashMap;

// The SDK's own promotion (GMG): full-screen AD and Banner from the server's GMG item; no video.
public class GMGChannel extends BaseChannel {

    /**
     * Filled only from main-thread runnables, and this class never removes an entry, so IsReady
     * stays true once an item has loaded for that type.
     */
    private HashMap<PushType, ExitPushItem> mItems = new HashMap<>();
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public ChannelType GetChannel() {
        return ChannelType.GMG;
    }

    @Override
    public boolean HasAdType(PushType _type) {
        return _type == PushType.AD || _type == PushType.Banner;
    }

    @Override
    public boolean IsReady(PushType _type) {
        return mItems.containsKey(_type);
    }

    @Override
    public boolean CanPlay(PushType _type) {
        // IsErrorMax comes from BaseChannel; Video is never playable here because HasAdType
        // rejects it.
        return HasAdType(_type) && !IsErrorMax(_type);
    }

    @Override
    protected void DoInitVideoLogic() {
        // Reports failure at once through OnInitFail without any network request.
        OnInitFail(PushType.Video, "GMG has no video");
    }

    @Override
    protected void DoInitAdLogic() {
        Load(PushType.AD);
    }

    @Override
    protected void DoInitBannerLogic() {
        Load(PushType.Banner);
    }

    private void Load(final PushType type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request and image load run off the main thread. AD and Banner each make
                // their own request with the same orientation flag and keep separate items.
                final ExitPushItem item = GameAdBiz.getInstance(getActivity())
                        .load(new ADNet(getActivity()).LoadGMGAd(GPSDK.staIshorizontal));
                // The result is handed to the main looper so mItems and the callbacks are touched
                // only on that thread.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (item != null) {
                            mItems.put(type, item);
                            OnAdLoaded(type);
                        } else {
                            // A null item, whatever the cause, is reported as no fill rather than
                            // as an error.
                            OnAdNoFill(type);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void OnAdLoaded(PushType _type) {
        super.OnAdLoaded(_type);
        // A banner that finishes loading after ShowBanner picked this channel is added at once. If
        // another channel holds the banner slot, the item is only stored.
        if (_type == PushType.Banner && mCurrentBannerChannel == this) {
            AddBannerView();
        }
    }

    @Override
    public void ShowAd(int position) {
        super.ShowAd(position);
        ExitPushItem item = mItems.get(PushType.AD);
        // With nothing loaded, WaitFor from BaseChannel takes over and no dialog is shown now.
        if (item == null) {
            WaitFor(PushType.AD);
            return;
        }
        FullDialog dialog = new FullDialog(getActivity(), item);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                OnAdDisplay(PushType.AD);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Every dismissal reports completion and then close, in that order, however the
                // dialog was closed.
                OnAdCompletion(PushType.AD);
                OnAdClose(PushType.AD);
            }
        });
        dialog.show();
    }

    @Override
    public void ShowBanner(int position, int width, int height, int xOffset, int yOffset) {
        super.ShowBanner(position, width, height, xOffset, yOffset);
        // If the banner item is not loaded yet, AddBannerView returns without effect and
        // OnAdLoaded adds the view later.
        AddBannerView();
    }

    // Posted so that it runs after a DestroyBanner that super.ShowBanner may have queued.
    private void AddBannerView() {
        final ExitPushItem item = mItems.get(PushType.Banner);
        if (item == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout container = GetBannerContainer();
                // A view is added only to an empty container, so repeated shows do not stack
                // images. Completion is reported only when a view is added, while display is
                // reported on every run.
                if (container.getChildCount() == 0) {
                    ImageView view = new ImageView(getActivity());
                    view.setImageBitmap(item.image);
                    // A width or height of 0 or less falls back to wrap content; for example,
                    // width 0 and height 150 give a wrap-width view 150 pixels high.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            mBannerWidth > 0 ? mBannerWidth : RelativeLayout.LayoutParams.WRAP_CONTENT,
                            mBannerHeight > 0 ? mBannerHeight : RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    // The offsets become the left and bottom margins, lifting the banner
                    // mBannerYOffset pixels above the container's bottom edge.
                    params.setMargins(mBannerXOffset, 0, 0, mBannerYOffset);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the item's link through Tools.startIntent, with the Play Store
                            // package as the target.
                            Tools.startIntent(getActivity(), Uri.parse(item.linkUrl), "com.android.vending");
                        }
                    });
                    container.addView(view, params);
                    OnAdCompletion(PushType.Banner);
                }
                OnAdDisplay(PushType.Banner);
            }
        });
    }
}
