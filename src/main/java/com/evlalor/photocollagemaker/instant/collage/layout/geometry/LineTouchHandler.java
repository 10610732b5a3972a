/*
 * Wraps a Line for touch handling in the layout: hitTest decides whether a touch falls near the
 * line, and the adjust methods move a centre point and ask the line to extend to it.
 * setLocationRect stores the bounds and derives that centre. setLine and each adjustment rebuild a
 * one-segment outline from the line's extreme points. LineLayout items passed as right children
 * are collected.
 */
package com.evlalor.photocollagemaker.instant.collage.layout.geometry;

import com.evlalor.photocollagemaker.instant.collage.layout.line.LineLayout;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.evlalor.photocollagemaker.instant.collage.puzzle.DisplayScaler;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class LineTouchHandler implements LayoutItem {
    private Line line;
    /**
     * Maximum perpendicular distance that counts as a hit; the constructor replaces this default
     * with 20dp converted to pixels.
     */
    private int tolerance = 60;
    /**
     * Subtracted from the outline points and added to hit-test coordinates, so both use the same
     * shifted frame.
     */
    private float offset;
    private PointF center;
    private RectF bounds = new RectF();
    private Path outline = new Path();
    private List<LineLayout> attachedNodes = new ArrayList<>();

    public LineTouchHandler(Context context) {
        tolerance = DensityUtil.dpToPx(context, 20F);
    }

    /**
     * Traces from the start extreme point to the end extreme point, both moved by -offset; with no
     * line the outline stays empty.
     */
    private void updateOutline() {
        outline.reset();
        if (line != null) {
            outline.moveTo(line.getSExtremePoint().x - offset,
                    line.getSExtremePoint().y - offset);
            outline.lineTo(line.getEExtremePoint().x - offset,
                    line.getEExtremePoint().y - offset);
        }
        outline.close();
    }

    @Override
    public void adjustTop(float move) {
        // Each adjust method moves the centre by the magnitude of move in a fixed direction,
        // whatever its sign, and undoes the move when extendTo rejects it. The centre is created
        // only in setLocationRect, which must run first.
        center.y -= Math.abs(move);
        if (!line.extendTo(center)) {
            center.y += Math.abs(move);
        }
        updateOutline();
    }

    /**
     * Rejects points outside the segment's bounding box first, then compares the perpendicular
     * distance to the line Ax+By+C=0 against the tolerance.
     */
    public boolean hitTest(float x, float y) {
        x += offset;
        y += offset;

        DisplayScaler dispScaler = DisplayScaler.getInstance();

        // Defaults used when the segment is vertical or horizontal, so the collapsed axis does not
        // reject every point.
        float minX = 0, maxX = dispScaler.scaleFromX(1000);
        float minY = 0, maxY = dispScaler.scaleY(1000);

        if (Math.round(line.getSExtremePoint().x) != Math.round(line
                .getEExtremePoint().x)) {
            minX = Math.min(line.getSExtremePoint().x,
                    line.getEExtremePoint().x);
            maxX = Math.max(line.getSExtremePoint().x,
                    line.getEExtremePoint().x);
        }
        if (Math.round(line.getSExtremePoint().y) != Math.round(line
                .getEExtremePoint().y)) {
            minY = Math.min(line.getSExtremePoint().y,
                    line.getEExtremePoint().y);
            maxY = Math.max(line.getSExtremePoint().y,
                    line.getEExtremePoint().y);
        }

        if (minX > x || x > maxX || minY > y || y > maxY)
            return false;

        // Distance is |Ax+By+C|/sqrt(A²+B²); for the line x = 100 (A=1, B=0, C=-100), a touch at
        // x=110 is 10 away, a hit whenever the tolerance exceeds 10.
        double distance = Math.abs(line.coefA * x + line.coefB * y
                + line.coefC);
        distance = distance
                / Math.sqrt(line.coefA * line.coefA + line.coefB
                * line.coefB);

        if (distance < tolerance)
            return true;

        return false;
    }

    public Line getLine() {
        return line;
    }

    public void setLine(Line line) {
        this.line = line;
        updateOutline();
    }

    @Override
    public void adjustRight(float move) {
        center.x += Math.abs(move);
        if (!line.extendTo(center)) {
            center.x -= Math.abs(move);
        }
        updateOutline();
    }

    @Override
    public void adjustLeft(float move) {
        center.x -= Math.abs(move);
        if (!line.extendTo(center)) {
            center.x += Math.abs(move);
        }
        updateOutline();
    }

    @Override
    public void adjustBottom(float move) {
        center.y += Math.abs(move);
        if (!line.extendTo(center)) {
            center.y -= Math.abs(move);
        }
        updateOutline();
    }

    @Override
    public void addBottomChild(LayoutItem item) {

    }

    @Override
    public void addRightChild(LayoutItem item) {
        // Only LineLayout items are kept. Anything else is ignored.
        if (item instanceof LineLayout) {
            attachedNodes.add((LineLayout) item);
        }
    }

    @Override
    public void getLocationRect2(RectF retRect) {
        retRect.set(bounds);
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    @Override
    public void setLocationRect(RectF locationRect) {
        bounds.set(locationRect);

        float hyp = Math.abs(locationRect.left - locationRect.right);
        float opp = Math.abs(locationRect.top - locationRect.bottom);

        @SuppressWarnings("unused")
        float ang = 0;

        hyp = (float) Math.sqrt(hyp * hyp + opp * opp);

        ang = (float) (180.f * (Math.asin((double) opp / (double) hyp) / Math.PI));

        ang = Math.round(ang);

        // The midpoint of the location rect; this is the point the adjust methods move.
        center = new PointF(locationRect.left + (locationRect.width() / 2.f),
                locationRect.top + (locationRect.height() / 2.f));
    }

    @Override
    public void addLeftChild(LayoutItem item) {

    }

    @Override
    public String getName() {
        return null;
    }

    public void setName(String name) {

    }

    @Override
    public void addTopChild(LayoutItem item) {

    }

}
