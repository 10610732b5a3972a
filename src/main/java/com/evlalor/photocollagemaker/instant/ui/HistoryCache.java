/*
 * Holds two static shared collections, a name-to-LocalStickerIcon map and a name list, with no
 * logic of its own.
 */
package com.evlalor.photocollagemaker.instant.ui;

import com.evlalor.photocollagemaker.instant.icon.LocalStickerIcon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryCache {

    public static Map<String, LocalStickerIcon> stickersByName = new HashMap<>();

    public static List<String> names = new ArrayList<>();

}
