package com.torrono.sdk.callback;

/**
 * Bidding result: the ad is kept under cacheId until it is shown.
 */
public interface BidListener {
    void onBidSuccess(float price, String cacheId);
}
