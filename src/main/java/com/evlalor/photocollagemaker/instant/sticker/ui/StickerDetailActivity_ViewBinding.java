package com.evlalor.photocollagemaker.instant.sticker.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * ButterKnife binding for StickerDetailActivity. It fills five view fields and wires the download,
 * back and share clicks.
 */
public class StickerDetailActivity_ViewBinding implements Unbinder {
    private StickerDetailActivity target;

    private View downloadView;

    private View backBtnView;

    private View shareBtnView;

    public StickerDetailActivity_ViewBinding(final StickerDetailActivity target, View source) {
        this.target = target;

        View view;
        target.progressBar = Utils.findRequiredViewAsType(source, 2131297136, "field 'progressBar'", ProgressBar.class);
        target.banner = Utils.findRequiredViewAsType(source, 2131296414, "field 'banner'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, 2131297202, "field 'name'", TextView.class);
        // A single required view serves both as the download field and as the download click
        // target, so it is looked up once here.
        view = Utils.findRequiredView(source, 2131296718, "field 'download' and method 'download'");
        target.download = Utils.castView(view, 2131296718, "field 'download'", TextView.class);
        downloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.download();
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, 2131297308, "field 'recyclerView'", RecyclerView.class);
        // The back and share ids are the same ones StickerStoreActivity's binding uses. Both
        // layouts must keep these ids on those buttons.
        view = Utils.findRequiredView(source, 2131296510, "method 'backBtnClick'");
        backBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.backBtnClick();
            }
        });
        view = Utils.findRequiredView(source, 2131296563, "method 'shareBtnClick'");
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
        downloadView.setOnClickListener(null);
        downloadView = null;
        backBtnView.setOnClickListener(null);
        backBtnView = null;
        shareBtnView.setOnClickListener(null);
        shareBtnView = null;
        target = null;
    }
}
