/*
 * Request passed from AdSDKApi.Show to AdController: the position, the chosen ad type, whether a
 * reverse rule changed that type, and the caller's callback.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.inf.AdCallback;
import com.games.gp.sdks.ad.models.ShowData.PushType;

public class PushAdConfig {
    public PushType realAdType = PushType.Null;
    public int position;
    public boolean isConvert;
    public ChannelType signChannel = ChannelType.Null;
    public int width, height, xOfLeftBottom, yOfLeftBottom;
    public AdCallback callback;
}
