/*
 * Groups an enabled flag, a dirty flag and the CropWindow in use.
 */
package com.evlalor.photocollagemaker.instant.collage;

public class CropState
{
    public boolean enabled;
    public boolean dirty;
    public CropWindow cropView;
}
