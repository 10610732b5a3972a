/*
 * Holds the list of sticker packs: built-in asset packs first, then online packs fetched from a
 * server. Through StickerListSource, the constructor fills the list with loadDefaults, whose packs
 * read icons and stickers from "stickers/" assets. fetchGroups requests the pack catalogue as
 * JSON. jsonToArray turns each entry into an online StickerPack, sorts them by sort number,
 * removes the online packs added before from the shared list and appends the new ones. Packs
 * flagged "is_h_cell" are also kept in cellGroups, which getCellGroups returns.
 */
package com.evlalor.photocollagemaker.instant.sticker.loader;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.engine.DownloadCallback;
import com.evlalor.photocollagemaker.instant.engine.item.StickerPack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class StickerGroupSource
        extends StickerListSource<StickerPack> {

    /**
     * Online packs currently in getItems(); kept so a later fetch can remove exactly these before
     * adding the new set.
     */
    private CopyOnWriteArrayList<StickerPack> groups;
    /**
     * Subset of the fetched packs flagged is_h_cell, replaced as a whole on each fetch.
     */
    private CopyOnWriteArrayList<StickerPack> cellGroups;

    public StickerGroupSource(Context context) {
        super(context);
    }

    private StickerPack crateGroup(String name, int count, String fileName, String itemName) {
        StickerPack starStickerGroupRes = new StickerPack();
        starStickerGroupRes.setName(name);
        starStickerGroupRes.setFileName(fileName);
        starStickerGroupRes.setCount(count);
        starStickerGroupRes.setItemName(itemName);
        starStickerGroupRes.setContext(getContext());
        starStickerGroupRes.setIconType(StickerInfo.IconType.ASSERT);
        starStickerGroupRes.setIconFileName(
                "stickers" + "/" + fileName + "/" + "icon" + ".png");
        // GroupItemSource builds its entries in its constructor from the count, fileName and item
        // name, so those setters have to run before this line.
        starStickerGroupRes.setManager(new GroupItemSource(getContext(), starStickerGroupRes));
        // Only online packs are tracked in groups, so only those are removed from the item list by
        // a later fetch.
        if (starStickerGroupRes.isOnline()) {
            if (groups == null) {
                groups = new CopyOnWriteArrayList<>();
            }
            groups.add(starStickerGroupRes);
        }

        return starStickerGroupRes;
    }


    /**
     * Expects a top-level "data" array whose elements each hold a "conf" array; each conf holds a
     * "material" object with the pack's files, plus flags on the conf itself.
     */
    private void jsonToArray(String json) {
        List<StickerPack> sub = new ArrayList<>();
        List<StickerPack> cells = new ArrayList<>();
        Log.i("=====jsonToArray---",json);
        JSONObject object = null;
        JSONArray array = null;
        if (json != null) {
            try {
                object = JSON.parseObject(json);
            } catch (Exception e) {
                // Unparseable JSON becomes IllegalStateException, which fetchGroups turns into an
                // error callback; since this throws before any update, the item list stays
                // unchanged.
                throw new IllegalStateException(e);
            }
        }
        if (object != null) {
            try {
                // A missing "data" array, like null json, leaves array null so no packs are built,
                // but the code below still runs and replaces the previous online packs with an
                // empty set.
                array = object.getJSONArray("data");
            } catch (Exception e) {

            }
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONArray list_diy = array.getJSONObject(i).getJSONArray("conf");
                    for (int j = 0; j < list_diy.size(); j++) {
                        // An entry that throws, for example one without a "material" object, is
                        // skipped and the other entries are kept.
                        try {
                            JSONObject json_conf =list_diy.getJSONObject(j);
                            JSONObject json_material = json_conf.getJSONObject("material");
                            StickerPack item = new StickerPack();
                            item.setName(json_material.getString("name"));
                            item.setImage(json_material.getString("image"));

                            item.setData_size(json_material.getLong("data_size"));//素材压缩包的大小
                            item.setData_zip(json_material.getString("data_zip"));
                            item.setIcon(json_material.getString("icon"));
                            item.setBanner(json_material.getString("banner"));
                            item.setThumbs(json_material.getString("thumbs"));
                            item.setOnline(true);

                            // data_number becomes the count that the GroupItemSource on the next
                            // line uses to build entries 1 to count, so it must be set before
                            // setManager.
                            item.setCount(json_material.getInteger("data_number"));
                            item.setContext(getContext());
                            item.setManager(new GroupItemSource(getContext(), item));
                            item.setIconType(StickerInfo.IconType.CACHE);
                            item.setImageType(StickerInfo.IconType.CACHE);
                            // If any step here throws, for example when sort_num is missing and
                            // parseInt fails, sort falls back to 1 and the remaining setters in
                            // this block are skipped.
                            try {
                                String is_h_banner = json_conf.getString("is_h_banner");
                                String is_paid = json_conf.getString("is_paid");
                                String price = json_conf.getString("price");
                                    item.setGoods_id(
                                            json_conf.getString("goods_id"));//商品的product_id
                                    item.setPrice(price);
                                    item.setIs_paid(is_paid);

                                // Flags arrive as "1" strings; any other value, null included,
                                // means false.
                                item.setHomeBanner("1".equals(is_h_banner));
                                item.setSort(Integer.parseInt(json_conf.getString("sort_num")));
                                item.setIs_h_cell("1".equals(json_conf.getString("is_h_cell")));
                            } catch (Exception e) {
                                item.setSort(1);
                            }
                            sub.add(item);
                            if (item.isIs_h_cell()) {
                                cells.add(item);
                            }
                        }catch (Exception e){

                        }
                    }
                }
            }
        }
        // Orders packs by ascending sort number; Collections.sort is stable, so entries A, B, C
        // with sorts 3, 1, 1 end up as B, C, A.
        Collections.sort(sub, new Comparator<StickerPack>() {
            @Override
            public int compare(StickerPack o1, StickerPack o2) {
                int sort1 = o1.getSort();
                int sort2 = o2.getSort();
                if (sort1 < sort2) {
                    return -1;
                } else if (sort1 == sort2) {
                    return 0;
                } else {
                    return 1;
                }
            }

        });
        if (groups == null) {
            groups = new CopyOnWriteArrayList<>(sub);
        } else {
            // Removes the previous fetch's packs from the shared list before groups is
            // overwritten; packs never added to groups stay.
            getItems().removeAll(groups);
            groups.clear();
            groups.addAll(sub);
        }
        if (cellGroups == null) {
            cellGroups = new CopyOnWriteArrayList<>(cells);
        } else {
            cellGroups.clear();
            cellGroups.addAll(cells);
        }

        // Online packs are appended after the existing entries, so the built-in packs come first.
        getItems().addAll(groups);

    }


    @Override
    protected Collection<StickerPack> loadDefaults() {
        return Arrays.asList(

                crateGroup("Wow", 12, "wow", "E"),

                crateGroup("Bling", 24, "Bling", "E"),
                crateGroup("Tab", 12, "tab", "E"),
                crateGroup("Tattoo", 20, "Tattoo", "E"),
                crateGroup("FlowerTattoos", 16, "FlowerTattoos", "E"),
                crateGroup("Pixel Moji", 24, "Pixel Moji", "E"),
                crateGroup("Valentine's Day", 20, "Valentines Day", "E"),
                crateGroup("Baseball Cap", 20, "baseballcap", "E"),
                crateGroup("Animal", 20, "Animal", "E")

        );

    }

    /**
     * Lazily creates an empty list so callers get a non-null list even before any fetch.
     */
    public CopyOnWriteArrayList<StickerPack> getCellGroups() {

        if (cellGroups==null){
            cellGroups = new CopyOnWriteArrayList<>();
        }
        return cellGroups;

    }

    /**
     * isDev is the server base URL, prefixed to the fixed path. Both a cached and a network
     * response go through jsonToArray and then report completion, or an error if parsing threw.
     */
    public void fetchGroups(DownloadCallback callback,String isDev) {
        Random random = new Random();
        com.lzy.okgo.request.GetRequest request = (com.lzy.okgo.request.GetRequest) com.lzy.okgo.OkGo.get(
                isDev + "/V1/PhotoEditor/getGroupStickers?statue=2");

        request.execute(new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                if (callback != null) callback.onError(new Error(response.getException()));
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                try {
                    jsonToArray(response.body());
                } catch (IllegalStateException e) {
                    if (callback != null) callback.onError(new Error(e));
                    return;
                }
                if (callback != null) callback.onComplete();
            }

            @Override
            public void onCacheSuccess(com.lzy.okgo.model.Response<String> response) {
                super.onCacheSuccess(response);
                try {
                    jsonToArray(response.body());
                } catch (IllegalStateException e) {
                    if (callback != null) callback.onError(new Error(e));
                    return;
                }
                if (callback != null) callback.onComplete();

            }
        });

    }
}
