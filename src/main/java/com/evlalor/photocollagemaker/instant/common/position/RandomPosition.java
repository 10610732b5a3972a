package com.evlalor.photocollagemaker.instant.common.position;

import android.graphics.PointF;

import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;

/**
 * Where a freestyle collage places each photo: centre on a 360-unit square, a small tilt and a
 * size (in 360-square units times the screen density). Each photo count has a few arrangements.
 */
public class RandomPosition {

    private static final int TEMPLATES = 2;

    private final PointF point;
    private final float rotation;
    private final float size;

    private RandomPosition(float x, float y, float rotation, float size) {
        this.point = new PointF(x, y);
        this.rotation = rotation;
        this.size = size;
    }

    /** Arrangements available for lastIndex + 1 photos. */
    public static int getTemplateCount(int lastIndex) {
        return TEMPLATES;
    }

    /** Positions for lastIndex + 1 photos in arrangement template (0: grid, 1: staggered). */
    public static RandomPosition[] create(int lastIndex, int template) {
        int count = Math.max(1, lastIndex + 1);
        int cols = (int) Math.ceil(Math.sqrt(count));
        int rows = (count + cols - 1) / cols;
        float cell = 360f / Math.max(cols, rows);
        RandomPosition[] positions = new RandomPosition[count];
        for (int i = 0; i < count; i++) {
            int row = i / cols, col = i % cols;
            float x = 180f + (col - (cols - 1) / 2f) * cell;
            float y = 180f + (row - (rows - 1) / 2f) * cell;
            if (template == 1 && row % 2 == 1) {
                x += cell / 4f;
            }
            float tilt = (i % 2 == 0 ? -1 : 1) * (template == 1 ? 8f : 4f);
            positions[i] = new RandomPosition(x, y, count == 1 ? 0 : tilt, cell * 0.85f);
        }
        return positions;
    }

    public PointF getPoint() {
        return point;
    }

    public float getRotation() {
        return rotation;
    }

    /** Side of the placed photo in pixels. */
    public float getScale() {
        return size * BeseApplication.baseUnit;
    }
}
