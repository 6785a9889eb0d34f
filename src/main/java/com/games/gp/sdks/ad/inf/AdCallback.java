/*
 * Callbacks for the outcome of an ad request, each given the ad type as an int.
 */
package com.games.gp.sdks.ad.inf;

public interface AdCallback {
    void OnNoData(int type);
    void OnFail(int type);
    void OnSuccess(int type);
    void OnPlaying(int type);
    void OnLimit(int type);
}
