/*
 * Keeps the brush-sticker list and the user's brush order as static state shared across the
 * process. init fills two parallel lists, one resource id and one sticker entry per brush type,
 * and the getters call it lazily on first use. getCurrentOrder reads a comma-separated index
 * string from private shared preferences once, repairs it against the brush count and writes it
 * back through saveOrder, which also refreshes the cached copy when the write succeeds.
 */
package com.evlalor.photocollagemaker.instant.ui.sort;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.icon.MemoryAwareStickerIcon;
import com.evlalor.photocollagemaker.instant.brushsticker.BrushStickerType;

import debug.log.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class BrushPrefs {
    /**
     * Used both as the preferences file name and as the key the order string is stored under.
     */
    public static String PREFS_NAME = "stckerbrush";
    private static List<Integer> brushIds;
    /**
     * One index per brush added in init, in insertion order.
     */
    private static String DEFAULT_ORDER = "0,1,2,3";
    private static String currentOrder;
    private static List<StickerInfo> brushInfos;

    public BrushPrefs() {
    }

    /**
     * Appends to both lists together, so index i in brushIds and brushInfos refers to the same
     * brush.
     */
    private static void addBrush(Context ctx, BrushStickerType type, int resId) {
        brushIds.add(resId);

        brushInfos.add(createBrush(ctx, "", "", type));
    }

    public static List<Integer> getBrushIds(Context context) {
        if (brushIds == null) {
            init(context);
        }

        return brushIds;
    }

    public static String getCurrentOrder(Context context) {
        if (currentOrder == null) {
            // Read from preferences only while nothing is cached; later calls reuse the static
            // value until saveOrder replaces it.
            currentOrder = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREFS_NAME, DEFAULT_ORDER);
        }

        if (brushIds == null) {
            getBrushIds(context);
        }

        if (!TextUtils.isEmpty(currentOrder)) {
            if (brushIds != null) {
                String[] orderIds = currentOrder.split(",");
                // A shorter stored order gets the missing indices spliced in, highest first: with
                // four brushes, "0,1,2" becomes "0,3,1,2" and is saved at once.
                if (orderIds.length < brushIds.size()) {
                    // Indices missing from the order are inserted after its second entry
                    String b = "," + orderIds[1] + ",";
                    StringBuilder sb = new StringBuilder();
                    sb.append(",");

                    for (int i = brushIds.size() - 1; i >= orderIds.length; --i) {
                        sb.append(i);
                        sb.append(",");
                    }

                    String order = sb.toString();
                    currentOrder = currentOrder.replace(b, order + orderIds[1] + ",");
                    saveOrder(context, currentOrder);
                    return currentOrder;
                }

                // A longer order falls back to the default in memory; the recursive call then sees
                // a matching length and changes nothing further.
                if (orderIds.length > brushIds.size()) {
                    currentOrder = DEFAULT_ORDER;
                    getCurrentOrder(context);
                }
            }
        }

        // An empty stored order is replaced by the default and persisted.
        if (TextUtils.isEmpty(currentOrder)) {
            currentOrder = DEFAULT_ORDER;
            saveOrder(context, currentOrder);
        }

        return currentOrder;
    }

    public static List<StickerInfo> getBrushInfos(Context context) {
        if (brushInfos == null) {
            init(context);
        }

        return brushInfos;
    }

    public static void init(Context context) {
        // Both lists are rebuilt from scratch, so calling init again discards earlier entries
        // instead of duplicating them.
        BrushPrefs.brushInfos = new ArrayList();
        BrushPrefs.brushIds = new ArrayList();
        addBrush(context, BrushStickerType.MUSCLE1, R.drawable.brush_muscle);
        addBrush(context, BrushStickerType.ANIMAL, R.drawable.brush_animal);
        addBrush(context, BrushStickerType.ACCESS, R.drawable.brush_access);
        addBrush(context, BrushStickerType.TATOO, R.drawable.brush_tattoo);
    }




    private static MemoryAwareStickerIcon createBrush(Context context, String name, String pathSticker, BrushStickerType brushType) {
        MemoryAwareStickerIcon item = new MemoryAwareStickerIcon();
        item.setContext(context);
        item.setImageType(StickerInfo.IconType.ASSERT);
        item.setIconType(StickerInfo.IconType.ASSERT);
        item.setImageFileName(pathSticker);
        item.setIconFileName(pathSticker);
        item.setName(name);
        item.setStickerSet(brushType);
        return item;
    }

    /**
     * Writes synchronously with commit; the cache is updated only when the write succeeds,
     * otherwise a short toast is shown and the rejected order is logged.
     */
    public static boolean saveOrder(Context context, String order) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREFS_NAME, order);
        if (editor.commit()) {
            currentOrder = order;
            return true;
        } else {
            Toast.makeText(context, R.string.creat_take_photo_fill, Toast.LENGTH_SHORT).show();
            DebugLog.log(order);
            return false;
        }
    }

}
