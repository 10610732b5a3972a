/*
 * Connects the views of a StickerDetailActivity layout to the activity's fields and routes taps on
 * the download, back and share views to its methods. The constructor looks up each view by ID.
 * unbind later clears those fields and listeners, so the activity stops referencing the views.
 */
package com.evlalor.photocollagemaker.instant.sticker.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.evlalor.photocollagemaker.instant.R;

public class StickerDetailActivity_ViewBinding implements Unbinder {
    private StickerDetailActivity target;

    private View downloadView;

    private View backBtnView;

    private View shareBtnView;

    public StickerDetailActivity_ViewBinding(final StickerDetailActivity target, View source) {
        this.target = target;

        View view;
        // Fails with an exception naming this field when the view is missing or of another type,
        // rather than leaving a null for later.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        // The download view is both a field and a click target, so it is found once and then cast
        // to TextView.
        view = Utils.findRequiredView(source, R.id.download, "field 'download' and method 'download'");
        target.download = Utils.castView(view, R.id.download, "field 'download'", TextView.class);
        downloadView = view;
        // DebouncingOnClickListener drops further clicks until the current one has been posted
        // through, so a quick double tap calls download once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.download();
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.back, "method 'backBtnClick'");
        backBtnView = view;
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
        target.progressBar = null;
        target.banner = null;
        target.name = null;
        target.download = null;
        target.recyclerView = null;
        // Each view's listener is removed before its reference is dropped, so the views no longer
        // call into the activity.
        downloadView.setOnClickListener(null);
        downloadView = null;
        backBtnView.setOnClickListener(null);
        backBtnView = null;
        shareBtnView.setOnClickListener(null);
        shareBtnView = null;
        target = null;
    }
}
