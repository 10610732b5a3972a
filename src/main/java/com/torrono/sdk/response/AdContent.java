/*
 * Gson-mapped description of one ad, holding creatives, tracking URLs, app details and playback
 * settings, plus helpers that classify the click action. The action helpers compare the action
 * string case-insensitively against apk, market and browser, so "APK" also counts. Deep-link
 * detection looks only at deep_link, so an ad can report a deep link and another action at once.
 */
package com.torrono.sdk.response;

import android.text.TextUtils;

import app.ad.common.AdUtils;
import app.ad.model.VastResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdContent {
    public String req_id;
    public float rating;
    public float bid_price;
    public Image icon;
    public List<Image> image;
    public String creative_id;
    public String campaign_id;
    public String proxyUrl;
    public String ctaDesc;

    public int priority; // 广告的优先级，代表 广告返回的优先级
    public String more_app_tagid; // 点击more app 需要传入到服务端的值
    public String show_type; // more_app 使用的 layout 样式
    public long start;
    public String imp_id;
    public int is_cta; // 是否支持点击跳转cta

    /**
     * Initialized to an empty Video, so it stays non-null unless the parsed JSON supplies an
     * explicit null.
     */
    public Video video = new Video();
    public List<String> click_trackers;
    public String unitid; // unitId的值
    public String uuid;
    public String title; // 标题

    public List<String> imp_trackers;

    public String app_name;
    public String app_icon;
    public String app_size; // size
    public String app_category;
    @SerializedName("app_bundle")
    public String app_bundle;
    public String app_ver; // 版本号
    public String deep_link;
    public String link; // 点击跳转的地址
    public String platform;
    public String action;
    public String desc;
    public String html;
    public String ad_btn;
    public String ad_type;

    public String refreshInterval; // banner的轮转间隔 单位秒
    public String win_nurl;
    public boolean isLoad;
    public String advertiser_name;
    /**
     * 广告每日展示限制次数
     */
    public int showtimes;

    /**
     * 1:静音 0:不静音
     */
    public int is_mute;

    public int skip_after;

    public int refresh_time;

    public String duration;

    public Reward reward_info;

    /**
     * Filled from the JSON key xml and kept private; callers read it only through getVast.
     */
    @SerializedName("xml")
    private String vast;

    /**
     * Transient, so Gson neither writes nor reads it; an AdContent rebuilt from JSON has it null.
     */
    public transient VastResponse mVastStruct;

    public boolean isLandscape; // 广告正常是否是横屏播放

    /**
     * Returns the first image's url, or an empty string when AdUtils.isEmpty reports no images;
     * the url itself may still be null.
     */
    public String getFirstImageUrl() {
        if (!AdUtils.isEmpty(image)) {
            return image.get(0).url;
        }
        return "";
    }

    public String getVast() {
        return vast;
    }

    public boolean isApkAction() {
        return !TextUtils.isEmpty(action) && "apk".equalsIgnoreCase(action);
    }

    public boolean isGpMarketAction() {
        return !TextUtils.isEmpty(action) && "market".equalsIgnoreCase(action);
    }

    public boolean isBrowserAction() {
        return !TextUtils.isEmpty(action) && "browser".equalsIgnoreCase(action);
    }

    public boolean isDeepLinkAction() {
        return !TextUtils.isEmpty(deep_link);
    }
}
