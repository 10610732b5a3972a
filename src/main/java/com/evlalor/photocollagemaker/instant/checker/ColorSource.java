/*
 * A readable colour value that listeners can subscribe to for changes.
 */
package com.evlalor.photocollagemaker.instant.checker;

public interface ColorSource {

    void addListener(ColorChangeListener listener);

    void removeListener(ColorChangeListener listener);

    int getColor();

}
