/*
 * Sets the text view's typeface to the static title typeface held by StickerPickerActivity.
 */
package com.evlalor.photocollagemaker.instant.ui;

import android.widget.TextView;

import com.evlalor.photocollagemaker.instant.editor.screens.StickerPickerActivity;

public class TypefaceHelper {

    public static void applyTypeface(TextView textView) {
        textView.setTypeface(StickerPickerActivity.titleTypeface);
    }

}
