/*
 * One ad source as configured by the server: its channel, a play limit and a rate value, read from
 * a JSON object.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.channel.ChannelType;

import org.json.JSONObject;

public class AdInfo {

    private ChannelType channel = ChannelType.Null;
    private int maxTimes;
    private int rate;
    /**
     * Parse never sets this, so it stays 0 unless changed elsewhere.
     */
    public int weight = 0;

    public static AdInfo Parse(JSONObject json) {
        AdInfo info = new AdInfo();
        try {
            // A missing or unknown name makes valueOf throw, which leaves Null. ChannelManager
            // then finds no channel for it and skips the entry.
            info.channel = ChannelType.valueOf(json.optString("channel", ""));
        } catch (IllegalArgumentException e) {
            info.channel = ChannelType.Null;
        }
        // Missing numbers default to 0.
        info.maxTimes = json.optInt("max_times", 0);
        info.rate = json.optInt("rate", 0);
        return info;
    }

    public ChannelType GetChannel() {
        return channel;
    }

    public int getMaxTimes() {
        return maxTimes;
    }

    public int getOrderOrRate() {
        return rate;
    }
}
