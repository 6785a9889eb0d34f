/*
 * Pairs a goods id with the callback to notify about that purchase.
 */
package com.games.gp.sdks.pay;

public class BuyInfo {
    public String goodsId;
    public PayCallback callback;
}
