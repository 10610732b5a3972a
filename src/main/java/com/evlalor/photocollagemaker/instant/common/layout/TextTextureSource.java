/*
 * Lazily creates one shared list of twenty asset-backed text fill textures and serves it through
 * the ItemProvider count and item calls. The context given to the first getInstance call is stored
 * in every item, and later contexts are ignored because the instance already exists. Each item is
 * a TextureImageItem that holds an asset path and is marked with the ASSERT icon type, so its icon
 * is decoded from that path on request.
 */
package com.evlalor.photocollagemaker.instant.common.layout;

import android.content.Context;

import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.BCDHSB.grid.source.ItemProvider;

import java.util.ArrayList;
import java.util.List;

public class TextTextureSource implements ItemProvider {
    private static TextTextureSource instance;
    private Context context;
    private List<TextureImageItem> textures;

    /**
     * Returns the existing instance whenever one has been built, so only the first caller's
     * context ever reaches the textures.
     */
    public static TextTextureSource getInstance(Context context) {
        if (instance == null) {
            instance = new TextTextureSource(context);
        }
        return instance;
    }

    private TextTextureSource(Context context) {
        this.textures = new ArrayList<TextureImageItem>();
        this.context = context;
        // List order is grid order: position 0 maps to 1.png and position 19 maps to 20.png. These
        // file names have no zero padding, unlike the background set.
        textures.add(createTexture("tt_1", "text/text_texture/1.png"));
        textures.add(createTexture("tt_2", "text/text_texture/2.png"));
        textures.add(createTexture("tt_3", "text/text_texture/3.png"));
        textures.add(createTexture("tt_4", "text/text_texture/4.png"));
        textures.add(createTexture("tt_5", "text/text_texture/5.png"));
        textures.add(createTexture("tt_6", "text/text_texture/6.png"));
        textures.add(createTexture("tt_7", "text/text_texture/7.png"));
        textures.add(createTexture("tt_8", "text/text_texture/8.png"));
        textures.add(createTexture("tt_9", "text/text_texture/9.png"));
        textures.add(createTexture("tt_10", "text/text_texture/10.png"));
        textures.add(createTexture("tt_11", "text/text_texture/11.png"));
        textures.add(createTexture("tt_12", "text/text_texture/12.png"));
        textures.add(createTexture("tt_13", "text/text_texture/13.png"));
        textures.add(createTexture("tt_14", "text/text_texture/14.png"));
        textures.add(createTexture("tt_15", "text/text_texture/15.png"));
        textures.add(createTexture("tt_16", "text/text_texture/16.png"));
        textures.add(createTexture("tt_17", "text/text_texture/17.png"));
        textures.add(createTexture("tt_18", "text/text_texture/18.png"));
        textures.add(createTexture("tt_18", "text/text_texture/19.png"));
        textures.add(createTexture("tt_18", "text/text_texture/20.png"));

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
     * Builds one item from an asset-relative path, given as the second argument and stored as the
     * item's image file name.
     */
    protected TextureImageItem createTexture(String objName, String index) {
        TextureImageItem bgItem = new TextureImageItem();
        bgItem.setContext(context);
        bgItem.setImageFileName(index);
        bgItem.setImageType(StickerInfo.IconType.ASSERT);
        return bgItem;
    }
}
