/*
 * Callbacks a crop session reports to, one when cropping begins and one when it ends.
 */
package com.evlalor.photocollagemaker.instant.collage;

public abstract interface CropListener
{
    public abstract void onCropStart();

    public abstract void onCropEnd();
}
