/*
 * Lazily creates one shared list of eleven asset-backed background textures and serves it through
 * the ItemProvider count and item calls. The context passed to the first getInstance call is
 * stored and handed to every item, and contexts passed later are ignored because the instance
 * already exists. Each item is a TextureImageItem that holds an asset path and is marked with the
 * ASSERT icon type.
 */
package com.evlalor.photocollagemaker.instant.common.layout;

import android.content.Context;

import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.BCDHSB.grid.source.ItemProvider;

import java.util.ArrayList;
import java.util.List;

public class BackgroundTextureSource implements ItemProvider {
    private static BackgroundTextureSource instance;
    private Context context;
    private List<TextureImageItem> textures;

    /**
     * Returns the existing instance whenever one has been built, so only the first caller's
     * context ever reaches the textures.
     */
    public static BackgroundTextureSource getInstance(Context context) {
        if (instance == null) {
            instance = new BackgroundTextureSource(context);
        }
        return instance;
    }

    private BackgroundTextureSource(Context context) {
        this.textures = new ArrayList<TextureImageItem>();
        this.context = context;
        // List order is grid order: position 0 maps to 01.png and position 10 maps to 11.png.
        textures.add(createTexture("bt_1", "text/bg_texture/01.png"));
        textures.add(createTexture("bt_2", "text/bg_texture/02.png"));
        textures.add(createTexture("bt_3", "text/bg_texture/03.png"));
        textures.add(createTexture("bt_4", "text/bg_texture/04.png"));
        textures.add(createTexture("bt_5", "text/bg_texture/05.png"));
        textures.add(createTexture("bt_6", "text/bg_texture/06.png"));
        textures.add(createTexture("bt_7", "text/bg_texture/07.png"));
        textures.add(createTexture("bt_8", "text/bg_texture/08.png"));
        textures.add(createTexture("bt_9", "text/bg_texture/09.png"));
        textures.add(createTexture("bt_10", "text/bg_texture/10.png"));
        textures.add(createTexture("bt_11", "text/bg_texture/11.png"));

    }

    @Override
    public int getCount() {
        return textures.size();
    }

    @Override
    public StickerInfo getItem(int position) {
        // Positions outside 0 to getCount()-1 raise IndexOutOfBoundsException from the backing
        // ArrayList.
        return textures.get(position);
    }

    /**
     * The second argument is the asset-relative path, stored as the item's image file name.
     */
    protected TextureImageItem createTexture(String objName, String index) {
        TextureImageItem bgItem = new TextureImageItem();
        bgItem.setContext(context);
        bgItem.setImageFileName(index);
        bgItem.setImageType(StickerInfo.IconType.ASSERT);
        return bgItem;
    }
}
