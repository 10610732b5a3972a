/*
 * A data holder for two reward fields, remain_sec and reward_notify_url.
 */
package com.torrono.sdk.response;

public class Reward {
    public int remain_sec;
    public String reward_notify_url;
}
