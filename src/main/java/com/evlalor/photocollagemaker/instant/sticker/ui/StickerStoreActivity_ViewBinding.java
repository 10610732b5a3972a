/*
 * Connects the store layout's list, progress bar, top banner and banner indicator to
 * StickerStoreActivity's fields. It also routes taps on the back and share views to backBtnClick
 * and shareBtnClick. unbind clears the four fields and both listeners, so the activity no longer
 * references the views.
 */
package com.evlalor.photocollagemaker.instant.sticker.ui;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.leochuan.AutoPlayRecyclerView;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.widget.BannerIndicator;

public class StickerStoreActivity_ViewBinding implements Unbinder {
    private StickerStoreActivity target;

    private View backBtnView;

    private View shareBtnView;

    public StickerStoreActivity_ViewBinding(final StickerStoreActivity target, View source) {
        this.target = target;

        View view;
        // Missing views or views of the wrong type fail here with an exception naming the field,
        // rather than later as a null.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
        target.stickr_topbanner = Utils.findRequiredViewAsType(source, R.id.stickr_topbanner, "field 'stickr_topbanner'", AutoPlayRecyclerView.class);
        target.stickr_indicator = Utils.findRequiredViewAsType(source, R.id.stickr_indicator, "field 'stickr_indicator'", BannerIndicator.class);
        // Back and share are bound only as click targets, so just the views are kept here for
        // unbind to detach.
        view = Utils.findRequiredView(source, R.id.back, "method 'backBtnClick'");
        backBtnView = view;
        // Debouncing drops repeat taps until the first has been handled, so a double tap finishes
        // or shares once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.backBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.share, "method 'shareBtnClick'");
        shareBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.shareBtnClick();
            }
        });
    }

    @Override
    public void unbind() {
        target.recyclerView = null;
        target.progressbar = null;
        target.stickr_topbanner = null;
        target.stickr_indicator = null;
        backBtnView.setOnClickListener(null);
        backBtnView = null;
        shareBtnView.setOnClickListener(null);
        shareBtnView = null;
        target = null;
    }
}
