/*
 * Builds the sticker catalogue from app assets, with a single root group named "stickers" reached
 * through getInstance. Its getStickerGroups scans each folder under the root once, turning every
 * folder into a child group that holds that folder's pictures. The result is cached in the root,
 * and all callers share the same lists.
 */
package com.evlalor.photocollagemaker.instant.sticker.group;

import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The sticker groups an editor can preload: the built-in packs (asset folders under stickers/),
 * each with its pictures. Custom groups are the user's own packs; none are built in.
 */
public class StickerGroup {

    private static final String ROOT = "stickers";
    private static StickerGroup instance;

    private final String name;
    private final ArrayList<StickerEntry> stickers = new ArrayList<>();
    private List<StickerGroup> groups;
    private final List<StickerGroup> customGroups = new ArrayList<>();

    private StickerGroup(String name) {
        this.name = name;
    }

    public static synchronized StickerGroup getInstance() {
        if (instance == null) {
            instance = new StickerGroup(ROOT);
        }
        return instance;
    }

    public String getName() {
        return name;
    }

    public synchronized List<StickerGroup> getStickerGroups() {
        if (groups == null) {
            groups = new ArrayList<>();
            try {
                // BeseApplication.appContext must be set before the first call.
                String[] folders = BeseApplication.appContext.getAssets().list(ROOT);
                if (folders != null) {
                    Arrays.sort(folders);
                    for (String folder : folders) {
                        StickerGroup group = new StickerGroup(folder);
                        String[] files = BeseApplication.appContext.getAssets().list(ROOT + "/" + folder);
                        if (files != null) {
                            Arrays.sort(files);
                            for (String file : files) {
                                // Matching is case-sensitive, so "a.png" is kept while "icon1.png"
                                // and "a.PNG" are skipped.
                                if (file.endsWith(".png") && !file.startsWith("icon")) {
                                    group.stickers.add(new StickerEntry(ROOT + "/" + folder + "/" + file));
                                }
                            }
                        }
                        // A folder is added even when it holds no matching pictures.
                        groups.add(group);
                    }
                }
            } catch (IOException e) {
                // The groups added so far stay cached, and since the list is no longer null, later
                // calls return them without rescanning.
                e.printStackTrace();
            }
        }
        // The same list object is returned every time, so a caller that changes it changes the
        // cache.
        return groups;
    }

    public List<StickerGroup> getCustomGroups() {
        return customGroups;
    }

    public ArrayList<StickerEntry> getStickers() {
        return stickers;
    }
}
