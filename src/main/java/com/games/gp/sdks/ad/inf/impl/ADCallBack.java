/*
 * Singleton that receives channel events. Start and close are only logged, while errors and
 * completions are also passed to AdController with the ad type and position. Completion first adds
 * to the channel's play count and then reports success.
 */
package com.games.gp.sdks.ad.inf.impl;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData.PushType;

public class ADCallBack {

    private static ADCallBack instance = null;

    public static ADCallBack getInstance() {
        if (instance == null) {
            instance = new ADCallBack();
        }
        return instance;
    }

    private ADCallBack() {
    }

    public void onStart(ChannelType channel, PushType type) {
        Logger.d("onStart " + channel + " , " + type);
    }

    public void onClose(ChannelType channel, PushType type) {
        Logger.d("onClose " + channel + " , " + type);
    }

    public void onError(ChannelType channel, PushType type, String message, int position) {
        Logger.e("onError " + channel + " , " + type + " , " + message + " , " + position);
        // Only type and position reach AdController; the channel and message go to the log alone.
        AdController.getInstance().OnPlayFailed(type, position);
    }

    public void onCompletion(ChannelType channel, PushType type, int position) {
        Logger.d("onCompletion " + channel + " , " + type + " , " + position);
        // The per-channel count is recorded before OnPlaySuccess runs.
        AdController.getInstance().addChannelTimes(channel, type, position);
        AdController.getInstance().OnPlaySuccess(type, position);
    }
}
