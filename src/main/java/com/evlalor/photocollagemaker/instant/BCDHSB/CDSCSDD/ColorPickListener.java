/*
 * Callback for a chosen colour, given as a packed colour int.
 */
package com.evlalor.photocollagemaker.instant.BCDHSB.CDSCSDD;

public interface ColorPickListener {
    void onColorPicked(int color);
}
