/*
 * Reports whether an operation succeeded, with optional extra data.
 */
package com.games.gp.sdks.share;

public interface OnResultListener {
    void OnResult(boolean isSuccess, Object extraData);
}
