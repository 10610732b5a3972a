/*
 * Shared response fields; the boxed Float stays null when upload_log_ratio is absent.
 */
package com.torrono.sdk.response;

import com.google.gson.annotations.SerializedName;

public class BaseBean {
    /**
     * 数据压缩方式
     */
    public String compression;

    /**
     * 上报数量比例
     */
    @SerializedName("upload_log_ratio")
    public Float uploadLogRatio;
}
