package com.torrono.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The star rating of an advertised app.
 */
public class RatingBar extends android.widget.RatingBar {
    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStar(float rating) {
        setRating(rating);
    }
}
