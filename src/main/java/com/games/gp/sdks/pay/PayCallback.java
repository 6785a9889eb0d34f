/*
 * Result of a purchase for one goods id, with a message when it fails.
 */
package com.games.gp.sdks.pay;

public interface PayCallback {
    void OnSuccess(String goodsId);

    void OnFail(String goodsId, String failMessage);
}
