/*
 * One seat's bids, with a group number; JSON key bid fills the AdBidResult list.
 */
package com.torrono.sdk.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdSeat<T> {
    public String seat;
    public int group;
    @SerializedName("bid")
    public List<AdBidResult<T>> adBidResults;

}
