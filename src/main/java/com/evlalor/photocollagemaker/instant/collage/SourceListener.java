/*
 * Callback that receives the TextDrawer that has become the current source.
 */
package com.evlalor.photocollagemaker.instant.collage;

import com.evlalor.photocollagemaker.instant.common.layout.TextDrawer;

public abstract interface SourceListener
{

    public abstract void onSourceChanged(TextDrawer source);
}
