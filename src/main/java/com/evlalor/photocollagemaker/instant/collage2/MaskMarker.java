/*
 * An empty marker interface; MirrorPickerView stores an instance of it as its mask.
 */
package com.evlalor.photocollagemaker.instant.collage2;

public abstract interface MaskMarker {
}
