/*
 * Holds one spray stamp: position, tint, tile index, angle and scale, matching the arguments of
 * PatternBrush.drawBrush.
 */
package com.evlalor.photocollagemaker.instant.brush;

import java.util.Random;

public class SprayParticle implements Cloneable {
    public float x;
    public float y;
    public int color;
    public int tileIndex;
    public int angle;
    public float scale;

    public SprayParticle() {
    }

    @Override
    protected SprayParticle clone() throws CloneNotSupportedException {
        SprayParticle particle = new SprayParticle();
        particle.x = x;
        particle.y = y;
        particle.color = color;
        particle.tileIndex = tileIndex;
        particle.angle = angle;
        particle.scale = scale;

        return particle;
    }

    public SprayParticle(float x, float y, float scale, PatternBrush brush) {
        this.x = x;
        this.y = y;

        this.color = RandomColorPicker.pickRandomColor();

        Random random = new Random();
        // Picks any tile in the brush's grid, so rows and columns must both be at least 1.
        this.tileIndex = random.nextInt(brush.getColumns() * brush.getRows());
        // The angle ends up from 0 to 44, or on half the calls from 315 to 359, which keeps it
        // within 45 degrees on either side of zero.
        this.angle = random.nextInt(45);

        if (random.nextInt(2) == 0) {
            this.angle += 315;
        }

        this.scale = scale;
    }
}
