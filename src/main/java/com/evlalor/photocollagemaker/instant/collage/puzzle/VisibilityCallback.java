/*
 * Notifies a listener when something is shown and when it is hidden.
 */
package com.evlalor.photocollagemaker.instant.collage.puzzle;

public interface VisibilityCallback {

    public void onShow();

    public void onHide();
}
