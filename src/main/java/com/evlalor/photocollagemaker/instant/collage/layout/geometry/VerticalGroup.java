/*
 * Models a node between items stacked top to bottom that slides along the y axis with them, the
 * vertical counterpart of HorizontalGroup. Children go into top and bottom lists. adjustTop and
 * adjustBottom move the rectangle by the absolute offset, shift nested vertical groups directly
 * and call the matching edge method on other children. containsPoint adds bands around
 * neighbouring PathCollageView edges, and equality is by name with a matching hashCode.
 */
package com.evlalor.photocollagemaker.instant.collage.layout.geometry;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VerticalGroup implements LayoutItem {
    private String name;
    private RectF locationRect;
    private List<LayoutItem> topItems;
    private List<LayoutItem> bottomItems;

    public VerticalGroup() {
        this.topItems = new ArrayList<>();
        this.locationRect = new RectF();
        this.bottomItems = new ArrayList<>();
        new RectF();
        new ArrayList();
    }

    @Override
    public void adjustRight(float dx) {
        // Only the right edge moves, by the signed dx, which resizes the group: left 0, right 100
        // and adjustLeft(10) leave a width of 90. No child is visited on the x axis.
        this.locationRect.right += dx;
    }

    @Override
    public void adjustLeft(float dx) {
        this.locationRect.left += dx;
    }

    @Override
    public void adjustTop(float dy) {
        // Both edges move up by |dy| whatever its sign, which keeps the height: top 200, bottom
        // 210 and dy 4 give 196 and 206.
        this.locationRect.top -= Math.abs(dy);
        this.locationRect.bottom -= Math.abs(dy);

        for (LayoutItem item : this.topItems) {
            if (item instanceof VerticalGroup) {
                VerticalGroup verticalGroup = (VerticalGroup) item;
                // Only the nested group's rectangle is shifted, and its own child lists are not
                // walked.
                verticalGroup.locationRect.top -= Math.abs(dy);
                verticalGroup.locationRect.bottom -= Math.abs(dy);
            } else {
                // Other top children get the original signed dy through adjustTop, and other
                // bottom children get it through adjustBottom.
                item.adjustTop(dy);
            }
        }

        for (LayoutItem item : this.bottomItems) {
            if (item instanceof VerticalGroup) {
                VerticalGroup verticalGroup = (VerticalGroup) item;
                verticalGroup.locationRect.top -= Math.abs(dy);
                verticalGroup.locationRect.bottom -= Math.abs(dy);
            } else {
                item.adjustBottom(dy);
            }
        }
    }

    @Override
    public void adjustBottom(float dy) {
        this.locationRect.top += Math.abs(dy);
        this.locationRect.bottom += Math.abs(dy);

        for (LayoutItem item : this.topItems) {
            if (item instanceof VerticalGroup) {
                VerticalGroup verticalGroup = (VerticalGroup) item;
                verticalGroup.locationRect.top += Math.abs(dy);
                verticalGroup.locationRect.bottom += Math.abs(dy);
            } else {
                item.adjustTop(dy);
            }
        }

        for (LayoutItem item : this.bottomItems) {
            if (item instanceof VerticalGroup) {
                VerticalGroup verticalGroup = (VerticalGroup) item;
                verticalGroup.locationRect.top += Math.abs(dy);
                verticalGroup.locationRect.bottom += Math.abs(dy);
            } else {
                item.adjustBottom(dy);
            }
        }
    }

    /**
     * Horizontal neighbours are ignored, so this group passes on moves along the y axis only.
     */
    @Override
    public void addLeftChild(LayoutItem item) {
    }

    @Override
    public void addRightChild(LayoutItem item) {
    }

    @Override
    public void setLocationRect(RectF rectF) {
        this.locationRect.set(rectF);
    }

    @Override
    public void getLocationRect2(RectF rectF) {
        rectF.set(this.locationRect);
    }

    @Override
    public void addBottomChild(LayoutItem item) {
        // Null is skipped, but an item added twice stays twice and is moved twice on each
        // adjustment.
        if (item != null) {
            this.bottomItems.add(item);
        }
    }

    @Override
    public void addTopChild(LayoutItem item) {
        if (item != null) {
            this.topItems.add(item);
        }
    }

    /**
     * Hit-tests the group rectangle, then for each PathCollageView child a band as wide as the
     * group and as tall as it. The band is centred on the bottom edge of bottom children or the
     * top edge of top children. With a height of 8 and a top child starting at y 300, the band
     * spans 296 to 304. The first containing rectangle returns true. RectF.contains excludes the
     * right and bottom edges and rejects empty rectangles.
     */
    public boolean containsPoint(float x, float y) {
        List<RectF> list = new ArrayList();
        list.add(this.locationRect);

        RectF tmpLocationRect;
        float centerY;

        for (LayoutItem item : this.bottomItems) {
            if (item instanceof PathCollageView) {
                tmpLocationRect = new RectF();
                item.getLocationRect2(tmpLocationRect);
                centerY = tmpLocationRect.bottom;
                RectF item2 = new RectF();
                item2.top = centerY - (this.locationRect.height() / 2f);
                item2.bottom = centerY + (this.locationRect.height() / 2f);
                item2.left = this.locationRect.left;
                item2.right = this.locationRect.right;
                list.add(item2);
            }
        }

        for (LayoutItem item : this.topItems) {
            if (item instanceof PathCollageView) {
                tmpLocationRect = new RectF();
                item.getLocationRect2(tmpLocationRect);
                centerY = tmpLocationRect.top;
                RectF item2 = new RectF();
                item2.top = centerY - (this.locationRect.height() / 2f);
                item2.bottom = centerY + (this.locationRect.height() / 2f);
                item2.left = this.locationRect.left;
                item2.right = this.locationRect.right;
                list.add(item2);
            }
        }

        Iterator<RectF> iterator = list.iterator();

        boolean contained = false;

        while (iterator.hasNext()) {
            contained = (iterator.next()).contains(x, y);
            if (contained) {
                break;
            }
        }

        return contained;
    }

    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Returns the live list rather than a copy, so changes made by a caller affect later moves and
     * hit tests.
     */
    public List<LayoutItem> getTopItems() {
        return this.topItems;
    }

    public List<LayoutItem> getBottomItems() {
        return this.bottomItems;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        // Any LayoutItem with an equal name matches, including a HorizontalGroup.
        if ((obj instanceof LayoutItem)) {
            // Compares names by value. Unnamed items are equal only to themselves.
            return this == obj || (this.name != null && this.name.equals(((LayoutItem) obj).getName()));
        }
        return this == obj;
    }

    @Override
    public int hashCode() {
        // Named groups hash by name, matching equals, while unnamed ones use identity, matching
        // their self-only equality.
        return this.name != null ? this.name.hashCode() : System.identityHashCode(this);
    }
}
