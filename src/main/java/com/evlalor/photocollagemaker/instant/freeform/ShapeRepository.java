/*
 * Lazily builds one shared ItemProvider over ten fixed shapes, named S1 to S10, whose icon and
 * image both point to the same asset file under shape/icon. The list is filled once in the private
 * constructor, and getItem and getCount read it by index. Each item keeps the context from the
 * first getInstance call, because later calls return the existing instance and ignore their
 * context.
 */
package com.evlalor.photocollagemaker.instant.freeform;

import android.content.Context;

import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;
import com.evlalor.photocollagemaker.instant.BCDHSB.grid.source.ItemProvider;

import java.util.ArrayList;
import java.util.List;

public class ShapeRepository implements ItemProvider {

    private static ShapeRepository instance;

    /**
     * The null check is not synchronized, and only the first caller's context is ever used.
     */
    public static ShapeRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ShapeRepository(context);
        }
        return instance;
    }

    private List<StickerInfo> shapes = new ArrayList<>();

    private ShapeRepository(Context context) {
        shapes.add(
                createShape(context, "S1", "shape/icon/01.png", "shape/icon/01.png"));
        shapes.add(
                createShape(context, "S2", "shape/icon/02.png", "shape/icon/02.png"));
        shapes.add(
                createShape(context, "S3", "shape/icon/03.png", "shape/icon/03.png"));
        shapes.add(
                createShape(context, "S4", "shape/icon/04.png", "shape/icon/04.png"));
        shapes.add(
                createShape(context, "S5", "shape/icon/05.png", "shape/icon/05.png"));
        shapes.add(
                createShape(context, "S6", "shape/icon/06.png", "shape/icon/06.png"));
        shapes.add(
                createShape(context, "S7", "shape/icon/07.png", "shape/icon/07.png"));
        shapes.add(
                createShape(context, "S8", "shape/icon/08.png", "shape/icon/08.png"));
        shapes.add(
                createShape(context, "S9", "shape/icon/09.png", "shape/icon/09.png"));
        shapes.add(
                createShape(context, "S10", "shape/icon/10.png", "shape/icon/10.png"));
    }

    /**
     * Both the icon and the image use IconType.ASSERT, so each file name is read as that kind of
     * source. In every shape the two names are the same path.
     */
    private StickerItem createShape(Context context, String name, String iconFileName, String imageFileName) {
        StickerItem shape = new StickerItem();
        shape.setContext(context);
        shape.setIconType(StickerInfo.IconType.ASSERT);
        shape.setImageType(StickerInfo.IconType.ASSERT);
        shape.setName(name);
        shape.setIconFileName(iconFileName);
        shape.setImageFileName(imageFileName);
        return shape;
    }

    /**
     * A position outside 0 to 9 throws IndexOutOfBoundsException from the list.
     */
    @Override
    public StickerInfo getItem(int position) {
        return shapes.get(position);
    }

    @Override
    public int getCount() {
        return shapes.size();
    }
}
