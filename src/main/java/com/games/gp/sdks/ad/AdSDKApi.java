/*
 * Gives the rest of the SDK the game activity and decides which kind of ad each position shows.
 * initAd stores the activity that GetContext returns to DataCenter and other callers, then starts
 * LoadData. LoadData fetches the server's ad data on a background thread, so Show called right
 * after init may find no data yet. Show builds a PushAdConfig, picks its type from the loaded
 * ShowData entries, lets a ReverseItem override it, and passes it to the AdController method for
 * that type.
 */
package com.games.gp.sdks.ad;

import android.app.Activity;

import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.inf.AdCallback;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.ReverseItem;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.games.gp.sdks.ad.util.DataCenter;

import java.util.HashMap;

public class AdSDKApi {

    private static Activity mAct;
    public static boolean isDebugMode = false;
    public static boolean isSendLog = true;

    public static void initAd(Activity act) {
        mAct = act;
        LoadData();
    }

    public static Activity GetContext() {
        return mAct;
    }

    public static boolean IsVip() {
        // True only when the server-control map holds exactly "1" under "vip"; a missing key gives
        // false.
        return "1".equals(DataCenter.serverControl.get("vip"));
    }

    public static void LoadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdController.getInstance().loadNetData();
            }
        }).start();
    }

    public static void Show(int position, AdCallback callback) {
        PushAdConfig config = new PushAdConfig();
        config.position = position;
        config.callback = callback;
        config.realAdType = PushType.AD;
        HashMap<PushType, ShowData> datas = AdController.getInstance().GetDatas();
        // The first ShowData whose positions include this one sets the type. HashMap order is
        // unspecified, so if two entries list the same position, either may win. With no data or
        // no match, the type stays AD.
        if (datas != null) {
            for (ShowData data : datas.values()) {
                if (data.HasPosition(position)) {
                    config.realAdType = data.getType();
                    break;
                }
            }
        }
        ReverseItem item = AdController.getInstance().CheckTypeOfPosition(position);
        // A reverse item replaces the type and sets isConvert unless its type is Null or equals
        // the chosen type. It also does not apply when it would switch to AD while the reverse
        // banner cool-down is above zero.
        if (item != null && item.type != PushType.Null && item.type != config.realAdType
                && !(item.type == PushType.AD && AdController.getInstance().GetReverseBannerInCD() > 0)) {
            config.realAdType = item.type;
            config.isConvert = true;
        }
        // Null and Other fall to the default case, so nothing is shown and the callback gets no
        // call here.
        switch (config.realAdType) {
            case AD:
                AdController.getInstance().showAd(config);
                break;
            case Video:
                AdController.getInstance().showVideo(config);
                break;
            case Banner:
                AdController.getInstance().showBanner(config);
                break;
            default:
                break;
        }
    }
}
