/*
 * Callback told of a new colour, with touch and animation flags.
 */
package com.evlalor.photocollagemaker.instant.checker;

public interface ColorChangeListener {

    void onColorChanged(int color, boolean byTouch, boolean animate);

}
