package com.torrono.sdk.response;

import java.util.List;

/**
 * The video URL and its trackers for start and each quarter played.
 */
public class Video {
    public String url;
    public List<String> imp_trackers;
    public List<String> imp2_trackers;
    public List<String> imp5_trackers;
    public List<String> imp7_trackers;
    public List<String> impf_trackers;
}
