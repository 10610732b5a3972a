/*
 * Models a node between items laid out side by side that slides along the x axis with them.
 * Children go into a left list or a right list. adjustLeft and adjustRight move the group's
 * rectangle by the absolute offset and pass the move on: nested horizontal groups are shifted
 * directly, and other children are moved through their own edge methods. containsPoint widens the
 * hit area with bands around neighbouring PathCollageView edges, and equality is by name across
 * any LayoutItem type.
 */
package com.evlalor.photocollagemaker.instant.collage.layout.geometry;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HorizontalGroup implements LayoutItem {
    private String name;
    /**
     * The group owns this rectangle, and setLocationRect and getLocationRect2 copy values in and
     * out, so no caller's RectF is kept.
     */
    private RectF locationRect;
    private List<LayoutItem> leftItems;
    private List<LayoutItem> rightItems;

    public HorizontalGroup() {
        this.rightItems = new ArrayList<>();
        this.locationRect = new RectF();
        this.leftItems = new ArrayList<>();
        new RectF();
        new ArrayList();
    }

    @Override
    public void adjustTop(float dy) {
        // Only the top edge moves, by the signed dy, so the height changes, and no child is
        // visited on this axis.
        locationRect.top += dy;
    }

    @Override
    public void adjustBottom(float dy) {
        locationRect.bottom += dy;
    }

    @Override
    public void adjustLeft(float dx) {
        // Both edges move left by |dx| whatever its sign, which keeps the width: left 100, right
        // 110 and dx -5 give 95 and 105.
        this.locationRect.left -= Math.abs(dx);
        this.locationRect.right -= Math.abs(dx);

        for (LayoutItem item : this.rightItems) {
            if (item instanceof HorizontalGroup) {
                // Only the nested group's rectangle is shifted, and its own child lists are not
                // walked from here.
                HorizontalGroup horizontalGroup = (HorizontalGroup) item;
                horizontalGroup.locationRect.left -= Math.abs(dx);
                horizontalGroup.locationRect.right -= Math.abs(dx);
            } else {
                // Other right children get the original signed dx through adjustRight, and the
                // child's own implementation decides what that does.
                item.adjustRight(dx);
            }
        }

        for (LayoutItem item : this.leftItems) {
            if (item instanceof HorizontalGroup) {
                HorizontalGroup horizontalGroup = (HorizontalGroup) item;
                horizontalGroup.locationRect.left -= Math.abs(dx);
                horizontalGroup.locationRect.right -= Math.abs(dx);
            } else {
                item.adjustLeft(dx);
            }
        }
    }

    @Override
    public void adjustRight(float dx) {
        this.locationRect.left += Math.abs(dx);
        this.locationRect.right += Math.abs(dx);

        for (LayoutItem item : this.rightItems) {
            if (item instanceof HorizontalGroup) {
                HorizontalGroup horizontalGroup = (HorizontalGroup) item;
                horizontalGroup.locationRect.left += Math.abs(dx);
                horizontalGroup.locationRect.right += Math.abs(dx);
            } else {
                item.adjustRight(dx);
            }
        }

        for (LayoutItem item : this.leftItems) {
            if (item instanceof HorizontalGroup) {
                HorizontalGroup horizontalGroup = (HorizontalGroup) item;
                horizontalGroup.locationRect.left += Math.abs(dx);
                horizontalGroup.locationRect.right += Math.abs(dx);
            } else {
                item.adjustLeft(dx);
            }
        }
    }

    @Override
    public void addRightChild(LayoutItem item) {
        // Null is ignored, but duplicates are kept, so an item added twice is adjusted twice on
        // each move.
        if (item != null) {
            this.rightItems.add(item);
        }
    }

    @Override
    public void addLeftChild(LayoutItem item) {
        if (item != null) {
            this.leftItems.add(item);
        }
    }

    /**
     * Vertical neighbours are dropped, so this group passes on moves along the x axis only.
     */
    @Override
    public void addTopChild(LayoutItem item) {
    }

    @Override
    public void addBottomChild(LayoutItem item) {
    }

    @Override
    public void setLocationRect(RectF rectF) {
        this.locationRect.set(rectF);
    }

    @Override
    public void getLocationRect2(RectF rectF) {
        rectF.set(this.locationRect);
    }

    /**
     * Hit-tests the group rectangle first, then one band for each PathCollageView child. Each band
     * spans the group's height and is as wide as the group, centred on the child's right edge for
     * right children or its left edge for left children. With a group width of 10 and a right
     * child ending at x 200, the band covers 195 to 205. RectF.contains excludes the right and
     * bottom edges and rejects empty rectangles, so a zero-width group matches nothing.
     */
    public boolean containsPoint(float x, float y) {
        List<RectF> list = new ArrayList();
        list.add(this.locationRect);

        RectF locationRect;
        float right;

        for (LayoutItem item : this.rightItems) {
            if (item instanceof PathCollageView) {
                locationRect = new RectF();
                item.getLocationRect2(locationRect);
                right = locationRect.right;
                RectF rectF = new RectF();
                rectF.left = right - (this.locationRect.width() / 2f);
                rectF.right = right + (this.locationRect.width() / 2f);
                rectF.top = this.locationRect.top;
                rectF.bottom = this.locationRect.bottom;
                list.add(rectF);
            }
        }

        for (LayoutItem item : this.leftItems) {
            if (item instanceof PathCollageView) {
                locationRect = new RectF();
                item.getLocationRect2(locationRect);
                right = locationRect.left;
                RectF rectF = new RectF();
                rectF.left = right - (this.locationRect.width() / 2f);
                rectF.right = right + (this.locationRect.width() / 2f);
                rectF.top = this.locationRect.top;
                rectF.bottom = this.locationRect.bottom;
                list.add(rectF);
            }
        }

        Iterator iterator = list.iterator();
        boolean contained = false;
        while (iterator.hasNext()) {
            contained = ((RectF) iterator.next()).contains(x, y);
            if (contained) {
                break;
            }
        }

        return contained;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Returns the live list rather than a copy, so changes made by a caller affect later moves and
     * hit tests.
     */
    public List<LayoutItem> getRightItems() {
        return rightItems;
    }

    public List<LayoutItem> getLeftItems() {
        return leftItems;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        // Any LayoutItem type can match, so a vertical group with the same name also counts as
        // equal.
        if ((obj instanceof LayoutItem)) {
            // Compares names by value; an item without a name only equals itself.
            return this == obj || (this.name != null && this.name.equals(((LayoutItem) obj).getName()));
        }
        return this == obj;
    }
}
