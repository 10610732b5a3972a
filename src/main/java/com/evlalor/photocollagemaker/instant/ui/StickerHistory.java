/*
 * Counts how often each sticker is used and keeps the counts across launches through ObjectStore
 * under one key. Map keys are JSON strings describing a sticker (name, icon path, image path,
 * location type), and values are use counts stored as decimal strings. The singleton's constructor
 * loads the map, drops entries whose image can no longer be found, and saves at once. add changes
 * only memory, so save must follow for a change to persist, and getEntries returns the most used
 * stickers first.
 */
package com.evlalor.photocollagemaker.instant.ui;

import android.content.Context;

import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.common.storage.ObjectStore;
import com.evlalor.photocollagemaker.instant.icon.LocalStickerIcon;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class StickerHistory {

    private static String historyKey = "new_sticker_history";

    /**
     * Overwritten by every getInstance call; the constructor and later reads use whichever context
     * was set last.
     */
    private static Context appContext;
    private static StickerHistory instance;

    private HashMap<String, String> history;

    /**
     * Caps how many history entries getEntries walks through, not how many the map holds.
     */
    private int maxItems = 30;

    /**
     * Set true only at load when the map is empty and set false by add; it is not recomputed
     * afterwards.
     */
    private boolean empty;

    private StickerHistory() {
        List<String> toRemove = new ArrayList<>();
        history = (HashMap<String, String>)
                ObjectStore.readObject(appContext, historyKey);

        if (history == null) {
            history = new HashMap<>();
        }

        if (history.size() > 0) {
            try {
                Set<String> keys = history.keySet();

                for (String k : keys) {
                    JSONObject jsn = new JSONObject(k);
                    String imageFileName = jsn.getString("imagePath");
                    String imageType = jsn.getString("locationType");

                    // Cache entries point at a file on disk; any other type is looked up as an
                    // asset and kept only if it opens.
                    if (imageType.equals(StickerInfo.IconType.CACHE.name())) {
                        File imageFile = new File(imageFileName);
                        if (!imageFile.exists()) {
                            toRemove.add(k);
                        }
                    } else {
                        try {
                            InputStream ins = appContext.getResources().getAssets().open(imageFileName);
                            ins.close();
                        } catch (Exception e) {
                            toRemove.add(k);
                        }
                    }
                }

                // Removal runs after the loop because removing keys while iterating the key set
                // would throw ConcurrentModificationException; if any key fails to parse, the
                // catch skips this step too.
                for (String k : toRemove)
                    history.remove(k);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (history.size() == 0)
            empty = true;

        save();
    }

    public static StickerHistory getInstance(Context context) {
        appContext = context;

        // The instance is built once; later calls only update the shared context.
        if (instance == null)
            instance = new StickerHistory();

        return instance;
    }

    public void add(LocalStickerIcon stkInfo) {
        if(stkInfo.getName().equals("stickers/foto_1.png") || stkInfo.getName().equals("stickers/foto_2.png")) {
            return;
        }
        // Entries built by getEntries carry a "history_" prefix, so a reused history item is not
        // stored again under a doubled name.
        if(stkInfo.getName() != null && "history".equals(stkInfo.getName().substring(0, 7))) {
            return;
        }

        Map<String, String> stickerInfo = new HashMap<String, String>();

        stickerInfo.put("name", "history_" + stkInfo.getName());
        stickerInfo.put("iconPath", stkInfo.getIconFileName());
        stickerInfo.put("imagePath", stkInfo.getImageFileName());
        stickerInfo.put("locationType", stkInfo.getIconType().name());

        JSONObject jsn = new JSONObject(stickerInfo);
        String jsnStr = jsn.toString();

        // The key is the JSON text, so adding the same sticker again finds its counter: the first
        // add stores "1" and the next turns it into "2".
        String lastCountStr = history.get(jsnStr);

        if (lastCountStr == null) {
            history.put(jsnStr, "1");
        } else {
            int lastCount = Integer.parseInt(lastCountStr) + 1;
            lastCountStr = lastCount + "";
            history.put(jsnStr, lastCountStr);
        }

        empty = false;
    }

    public List<LocalStickerIcon> getEntries() {
        List<Map.Entry<String, String>> list = new ArrayList<>();

        for (Map.Entry<String, String> e : history.entrySet()) {
            list.add(e);
        }

        // Sorts by count, highest first; Collections.sort is stable, so ties keep the map's
        // undefined iteration order.
        Collections.sort(list, new Comparator<Map.Entry>() {
            @Override
            public int compare(Map.Entry entry1, Map.Entry entry2) {
                int count1 = Integer.parseInt((String) entry1.getValue());
                int count2 = Integer.parseInt((String) entry2.getValue());

                if (count1 > count2)
                    return -1;
                else if (count1 < count2)
                    return 1;
                return 0;
            }
        });

        List<LocalStickerIcon> all = new ArrayList<>();

        int i = 0;
        for (Map.Entry<String, String> e : list) {
            String jsnStr = e.getKey();

            try {
                JSONObject jsn = new JSONObject(jsnStr);

                String stkName = jsn.getString("name");
                String iconFileName = jsn.getString("iconPath");
                String imageFileName = jsn.getString("imagePath");
                String locationTypeStr = jsn.getString("locationType");

                // Any type other than CACHE, including an unknown name, maps to ASSERT.
                StickerInfo.IconType locationType = StickerInfo.IconType.ASSERT;

                if(null != locationTypeStr && locationTypeStr.equals(StickerInfo.IconType.CACHE.name())) {
                    locationType = StickerInfo.IconType.CACHE;
                }

                LocalStickerIcon stkInfo = new LocalStickerIcon();
                stkInfo.setContext(appContext);
                stkInfo.setName(stkName);
                stkInfo.setIconFileName(iconFileName);
                stkInfo.setIconType(locationType);
                stkInfo.setImageFileName(imageFileName);
                stkInfo.setImageType(locationType);

                // Cache icons are added only while their image file exists.
                boolean addIcon = false;
                if(!locationTypeStr.equals(StickerInfo.IconType.CACHE.name())) {
                    addIcon = true;
                } else if(locationTypeStr.equals(StickerInfo.IconType.CACHE.name()) && new File(imageFileName).exists()) {
                    addIcon = true;
                }

                if(addIcon) {
                    all.add(stkInfo);
                }

                // The counter advances for every entry parsed, kept or not, so at most 30 entries
                // are examined: at the 30th, i equals 29 and the loop stops after it. Entries that
                // fail to parse do not advance it.
                if (i != maxItems - 1)
                    i++;
                else break;

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        return all;
    }

    public boolean isEmpty() {
        return empty;
    }

    /**
     * Writes the whole map; call it after add to keep new counts.
     */
    public void save() {
        ObjectStore.writeObject(appContext, historyKey, history);
    }

}
