/*
 * Keeps the sticker-pack tab list and the user's tab order as process-wide static state. init
 * builds two parallel lists, a tab drawable id and a sticker entry per pack, and the getters run
 * it lazily. getCurrentOrder loads a comma-separated index string from private preferences once,
 * pads or resets it to match the pack count and persists it through saveOrder, which refreshes the
 * cache only after a successful write.
 */
package com.evlalor.photocollagemaker.instant.ui.sort;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.brushsticker.StickerPack;
import com.evlalor.photocollagemaker.instant.icon.MemoryAwareStickerIcon;

import debug.log.util.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class StickerPrefs {
    /**
     * Serves as both the preferences file name and the key of the order string; the sort screen
     * also keeps its first-run flag in this file.
     */
    public static String PREFS_NAME = "stcker";
    private static List<Integer> orderIds;
    /**
     * The trailing comma matches the strings the sort screen writes; split drops the empty last
     * piece, so this yields 35 entries.
     */
    private static String DEFAULT_ORDER = "0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,";
    private static String currentOrder;
    private static List<StickerInfo> stickerInfos;

    public StickerPrefs() {
    }

    public static List<Integer> getOrderIds(Context context) {
        if (orderIds == null) {
            init(context);
        }

        return orderIds;
    }

    public static String getCurrentOrder(Context context) {
        if (currentOrder == null) {
            // Loaded from preferences only while nothing is cached.
            currentOrder = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREFS_NAME, DEFAULT_ORDER);
        }

        if (orderIds == null) {
            getOrderIds(context);
        }

        if (!TextUtils.isEmpty(currentOrder)) {
            if (orderIds != null) {
                String[] orderIds = currentOrder.split(",");
                // The local array shadows the static list, hence the class-qualified name. When
                // the stored order is short, missing indices are spliced in highest first: with
                // five packs, "0,1,2," becomes "0,4,3,1,2," and is saved.
                if (orderIds.length < StickerPrefs.orderIds.size()) {
                    // Indices missing from the order are inserted after its second entry
                    String b = "," + orderIds[1] + ",";
                    StringBuilder sb = new StringBuilder();
                    sb.append(",");

                    for (int i = StickerPrefs.orderIds.size() - 1; i >= orderIds.length; --i) {
                        sb.append(i);
                        sb.append(",");
                    }

                    String order = sb.toString();
                    currentOrder = currentOrder.replace(b, order + orderIds[1] + ",");
                    saveOrder(context, currentOrder);
                    return currentOrder;
                }

                // Too many entries reset the cache to the default, and the recursive call runs the
                // same checks on it.
                if (orderIds.length > StickerPrefs.orderIds.size()) {
                    currentOrder = DEFAULT_ORDER;
                    getCurrentOrder(context);
                }
            }
        }

        if (TextUtils.isEmpty(currentOrder)) {
            currentOrder = DEFAULT_ORDER;
            saveOrder(context, currentOrder);
        }
        return currentOrder;
    }

    public static List<StickerInfo> getStickerInfos(Context context) {
        if (stickerInfos == null) {
            init(context);
        }

        return stickerInfos;
    }

    public static void init(Context context) {
        StickerPrefs.stickerInfos = new ArrayList();
        StickerPrefs.orderIds = new ArrayList();
        // One tab icon and one entry per pack; HISTORY has a tab of its own. DIY comes last, so
        // the numbers in a saved order keep their packs and the DIY tab is added to it.
        List<StickerPack> packs = new ArrayList<>(Arrays.asList(StickerPack.values()));
        packs.remove(StickerPack.DIY);
        packs.add(StickerPack.DIY);
        for (StickerPack pack : packs) {
            if (pack != StickerPack.HISTORY) {
                // getIdentifier looks up a drawable named sticker_tab_ plus the lower-cased pack
                // constant and returns 0 when no such drawable exists.
                orderIds.add(context.getResources().getIdentifier("sticker_tab_" + pack.name().toLowerCase(Locale.ROOT), "drawable", context.getPackageName()));
                MemoryAwareStickerIcon item = new MemoryAwareStickerIcon();
                item.setContext(context);
                // The sort screen reads this category back by position, so this list must stay
                // aligned with orderIds.
                item.setCategory(pack);
                stickerInfos.add(item);
            }
        }
    }

    public static boolean saveOrder(Context context, String order) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREFS_NAME, order);

        // commit writes synchronously and reports success; on failure the cache keeps its old
        // value and a toast is shown.
        if (editor.commit()) {
            currentOrder = order;
            return true;
        } else {
            Toast.makeText(context, context.getString(R.string.creat_take_photo_fill), Toast.LENGTH_SHORT).show();
            DebugLog.log(order);
            return false;
        }


    }
}
