/*
 * Keeps purchase flags in the private "local_buy" preferences file, one boolean per key plus a
 * "<key>_time" timestamp written when the flag is set. isPurchased treats a flag as valid for 30
 * days from that timestamp and clears it once expired. isLocked also treats any key present in the
 * static pendingPurchases map as unlocked. The static String fields are the keys callers pass in.
 */
package com.evlalor.photocollagemaker.instant.purchase;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class PurchaseStore {

    public static String autumnBackgroundKey = "buy_autumn_background";
    public static String christmasBackgroundKey = "buy_christmas_background";
    public static String foodBackgroundKey = "buy_food_background";
    public static String halloweenBackgroundKey = "buy_halloween_background";
    public static String japanBackgroundKey = "buy_japan_background";
    public static String kouhongBackgroundKey = "buy_kouhong_background";
    public static String yellowBackgroundKey = "buy_yellow_background";

    public static String wenshenStickerKey = "buy_wenshen_sticker";
    public static String easterStickerKey = "buy_easter_sticker";
    public static String flowerStickerKey = "buy_flower_sticker";
    public static String funnyfaceStickerKey = "buy_funnyface_sticker";
    public static String halloweenStickerKey = "buy_halloween_sticker";
    public static String valentine2StickerKey = "buy_valentine2_sticker";
    public static String valentineStickerKey = "buy_valentine_sticker";
    public static String fantasyNeonStickerKey = "buy_fantasy_neon_sticker";
    public static String artfontStickerKey = "buy_artfont_sticker";
    public static String strangestoryStickerKey = "buy_strangestory_sticker";
    public static String merrychristmas1StickerKey = "buy_merrychristmas1_sticker";
    public static String yummyStickerKey = "buy_yummy_sticker";

    /**
     * isLocked checks only whether a key is present; the Boolean value is never read here.
     */
    public static Map<String, Boolean> pendingPurchases = new HashMap<>();

    public static boolean setPurchased(boolean purchased, Context context, String purchaseKey) {
        // Uses contains, so "buy" anywhere in the key qualifies; skipped keys still report
        // success.
        if(!purchaseKey.contains("buy")) { // Keys without "buy" are not stored
            return true;
        }

        SharedPreferences sharedPref = context.getSharedPreferences("local_buy", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();


        // Clearing a flag writes false but leaves any earlier "_time" entry in place.
        editor.putBoolean(purchaseKey, purchased);

        if (purchased) { // Save the purchase time
            editor.putLong(purchaseKey + "_time", System.currentTimeMillis());
        }


        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    public static boolean isPurchased(Context context, String purchaseKey) {

        SharedPreferences sharedPref = context.getSharedPreferences("local_buy", Context.MODE_PRIVATE);

        // Is not even purchased?
        boolean purchased = sharedPref.getBoolean(purchaseKey, false);

        if (!purchased)
            return false;

        // Read the saved purchased time in milliseconds
        long purchaseTimeMillis = getPurchaseTime(context, purchaseKey + "_time");

        // No purchase time saved?
        if (purchaseTimeMillis == -1) {
            // A flag without a timestamp counts as not purchased, though the flag itself is not
            // cleared.
            return false;
        }

        long elapsedTime = System.currentTimeMillis() - purchaseTimeMillis;

        // A purchase stays valid for 30 days
        long thirtyDaysMillis = 30L * 24L * 60L * 60L * 1000L;


        // Example: stored at T and checked at T plus 31 days gives 2,678,400,000 ms elapsed, above
        // 2,592,000,000, so the flag is cleared; exactly 30 days still passes, since the test is
        // strictly greater.
        if (elapsedTime > thirtyDaysMillis) { // Expired?
            setPurchased(false, context, purchaseKey); // Clear the purchased flag
            return false;
        }

        return true;
    }

    public static boolean isLocked(Context context, String purchaseKey) {

        // A pending entry unlocks the key without reading preferences.
        if (pendingPurchases.containsKey(purchaseKey))
            return false;

        return !isPurchased(context, purchaseKey);
    }


    public static long getPurchaseTime(Context context, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences("local_buy", Context.MODE_PRIVATE);
        // Callers pass the full timestamp key, suffix included; -1 means none is stored.
        return sharedPref.getLong(key, -1);
    }

}
