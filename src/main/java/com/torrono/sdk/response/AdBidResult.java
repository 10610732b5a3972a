/*
 * One bid entry deserialized by Gson; impid and adm map to impId and adContent, whose type T the
 * caller picks.
 */
package com.torrono.sdk.response;

import com.google.gson.annotations.SerializedName;

public class AdBidResult<T> {

    public String id;
    public String cid;
    @SerializedName("impid")
    public String impId;
    public String cirid;
    public float price;
    public String bundle;
    @SerializedName("adm")
    public T adContent;
    public String language;
}
