/*
 * Fixed catalogue of ad failure reasons, each pairing a numeric code with an English message read
 * through getCode and getMsg. FLATErrorUnknown uses -1, while the specific reasons run
 * consecutively from 600000 to 600006. Both values are final and set once per constant.
 */
package com.torrono.sdk.error;

public enum AdError {
    FLATErrorUnknown(-1,"unknown mistake"),
    FLATErrorCodeNoAdData(600000,"Return empty ad information data"),
    FLATErrorCodeNoUnitId(600001,"Ad unitId is empty"),
    FLATErrorCodeOpenURLFailed(600002,"Unable to open link"),
    FLATErrorCodeLoadResourceFailed(600003, "Failed to load material"),
    FLATErrorCodeAdNotReady(600004,"Ads not ready"),
    FLATErrorCodeFullScreenAdAlreadyOnScreen(600005, "Full-screen ads are already displayed on the screen"),
    FLATErrorCodeUnitAdTypeNotMatch(600006, "The incoming unitID ad type does not match");

    private final int code;

    private final String msg;

    AdError(int code, String msg){
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

}
