/*
 * Keeps one channel object per ChannelType and starts ad loading for the channels named in the
 * server's ad data.
 */
package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.models.AdInfo;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.models.ShowData.PushType;

import java.util.HashMap;

public class ChannelManager {

    private static HashMap<ChannelType, BaseChannel> mChannels = new HashMap<>();

    public static BaseChannel GetChannel(ChannelType type) {
        // Only GMG is created on demand, so any other type not already in the map gives null and
        // callers must check for it.
        BaseChannel channel = mChannels.get(type);
        if (channel == null && type == ChannelType.GMG) {
            channel = new GMGChannel();
            mChannels.put(type, channel);
        }
        return channel;
    }

    /**
     * Each AdInfo under an AD entry triggers InitAd and under a Video entry InitVideo, both with a
     * null argument. Banner and Other entries start nothing here. A channel named in several
     * entries is initialized once per listing. Returns silently when the data is not loaded yet.
     */
    public static void StartInit() {
        HashMap<PushType, ShowData> datas = AdController.getInstance().GetDatas();
        if (datas == null) {
            return;
        }
        for (ShowData data : datas.values()) {
            for (AdInfo info : data.getAdInfos()) {
                BaseChannel channel = GetChannel(info.GetChannel());
                if (channel == null) {
                    continue;
                }
                if (data.getType() == PushType.AD) {
                    channel.InitAd(null);
                } else if (data.getType() == PushType.Video) {
                    channel.InitVideo(null);
                }
            }
        }
    }
}
