/*
 * Holds an ordered, fixed list of eleven shape stickers in one shared instance and serves them by
 * position, for example to ShapeAdapter. Each entry has a name, a normal and a selected drawable
 * for the picker, and an asset path for the shape image, with both icon and image type set to
 * ASSERT. The list is filled once in the private constructor and not changed afterwards by this
 * class, so positions stay stable for the life of the process.
 */
package com.evlalor.photocollagemaker.instant.editor.diy.support;

import android.content.Context;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.BCDHSB.grid.source.ItemProvider;

import java.util.ArrayList;
import java.util.List;

public class ShapeProvider implements ItemProvider {
    private static ShapeProvider instance;
    /**
     * Position n holds the shape named "Sn" with the asset "shape/res/nn.png", for example 3 maps
     * to "S3" and "shape/res/03.png".
     */
    private List<StickerInfo> shapes = new ArrayList();

    /**
     * Builds the common resource StickerItem, not the diy.support class of the same name.
     */
    private StickerItem createShape(Context context, String name, int iconRes, int selectedIconRes, String imageFileName) {
        StickerItem sticker = new StickerItem();
        sticker.setContext(context);
        sticker.setIconType(StickerInfo.IconType.ASSERT);
        sticker.setImageType(StickerInfo.IconType.ASSERT);
        sticker.setName(name);
        sticker.setIconDraw(iconRes);
        sticker.setSelecticonDraw(selectedIconRes);
        sticker.setImageFileName(imageFileName);
        return sticker;
    }

    /**
     * Lazily created once per process. The first caller's application context is the one kept by
     * every shape. There is no locking, so calls are expected from one thread.
     */
    public static ShapeProvider getInstance(Context context) {
        if (instance == null) {
            instance = new ShapeProvider(context.getApplicationContext());
        }
        return instance;
    }

    private ShapeProvider(Context context) {
        // The order of these calls defines the positions the adapter shows. A new shape needs both
        // drawables and its asset.
        this.shapes.add(createShape(context, "S0", R.drawable.shape_00, R.drawable.select_shape_00, "shape/res/00.png"));
        this.shapes.add(createShape(context, "S1", R.drawable.shape_01, R.drawable.select_shape_01, "shape/res/01.png"));
        this.shapes.add(createShape(context, "S2", R.drawable.shape_02, R.drawable.select_shape_02, "shape/res/02.png"));
        this.shapes.add(createShape(context, "S3", R.drawable.shape_03, R.drawable.select_shape_03, "shape/res/03.png"));
        this.shapes.add(createShape(context, "S4", R.drawable.shape_04, R.drawable.select_shape_04, "shape/res/04.png"));
        this.shapes.add(createShape(context, "S5", R.drawable.shape_05, R.drawable.select_shape_05, "shape/res/05.png"));
        this.shapes.add(createShape(context, "S6", R.drawable.shape_06, R.drawable.select_shape_06, "shape/res/06.png"));
        this.shapes.add(createShape(context, "S7", R.drawable.shape_07, R.drawable.select_shape_07, "shape/res/07.png"));
        this.shapes.add(createShape(context, "S8", R.drawable.shape_08, R.drawable.select_shape_08, "shape/res/08.png"));
        this.shapes.add(createShape(context, "S9", R.drawable.shape_09, R.drawable.select_shape_09, "shape/res/09.png"));
        this.shapes.add(createShape(context, "S10", R.drawable.shape_10, R.drawable.select_shape_10, "shape/res/10.png"));
    }

    @Override
    public StickerInfo getItem(int position) {
        // A position outside 0 to getCount() - 1 throws IndexOutOfBoundsException from List.get.
        return this.shapes.get(position);
    }

    @Override
    public int getCount() {
        return this.shapes.size();
    }
}
