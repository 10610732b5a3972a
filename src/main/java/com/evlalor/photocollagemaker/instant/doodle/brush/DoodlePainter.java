/*
 * Declares the calls a doodle screen makes on its drawing engine, with no state or code of its
 * own: the pen and shape to draw with, size, colour, rotation and zoom limits, and the drawn items
 * with undo, clear and per-item remove, erase and fill.
 */
package com.evlalor.photocollagemaker.instant.doodle.brush;

import com.evlalor.photocollagemaker.instant.doodle.DoodleItem;
import com.evlalor.photocollagemaker.instant.doodle.PenType;
import com.evlalor.photocollagemaker.instant.doodle.ShapeType;

import java.util.List;

/** The doodle engine as the doodle screen drives it: pen, shape, size, colour, items and undo. */
public interface DoodlePainter {
    void setIsDrawableOutside(boolean drawableOutside);

    void setDoodleMinScale(float minScale);

    void setDoodleMaxScale(float maxScale);

    void setPen(PenType pen);

    void setShape(ShapeType shape);

    float getSize();

    void setSize(float size);

    void setShowOriginal(boolean showOriginal);

    void clear();

    DoodleColor getColor();

    void setColor(DoodleColor color);

    void undo();

    List<DoodleItem> getAllItem();

    int getItemCount();

    int getDoodleRotation();

    void setDoodleRotation(int rotation);

    void removeItem(DoodleItem item);

    void eraseItem(DoodleItem item);

    void fillItem(DoodleItem item);

    /**
     * Takes a plain int, so callers pass a PenType ordinal; reordering the PenType constants
     * changes which pen a given number means.
     */
    boolean isPenActive(int penOrdinal);
}
