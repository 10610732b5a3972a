/*
 * Callback that receives one MotionEvent at a time from its sender.
 */
package com.evlalor.photocollagemaker.instant.checker;

import android.view.MotionEvent;

public interface MotionListener {

    void onMotion(MotionEvent event) ;

}
