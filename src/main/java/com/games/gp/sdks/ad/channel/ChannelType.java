/*
 * Ad networks the SDK knows; GetName returns the constant's name.
 */
package com.games.gp.sdks.ad.channel;

public enum ChannelType {
    Null, GMG;

    public String GetName() {
        return name();
    }
}
