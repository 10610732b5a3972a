/*
 * Binds MirrorCollageView's views. The constructor looks up the background tint and background
 * image views in the source view and stores them in the target's fields. unbind clears those
 * fields and drops the target.
 */
package com.evlalor.photocollagemaker.instant.mirror;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.evlalor.photocollagemaker.instant.R;

/**
 * Binds the background and tint views of layout_mirror_collage to MirrorCollageView's fields.
 */
public class MirrorCollageView_ViewBinding implements Unbinder {
    private MirrorCollageView target;

    public MirrorCollageView_ViewBinding(MirrorCollageView target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is absent or the view is not an ImageView.
        target.img_bg_filter = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img_bg_filter, "field 'img_bg_filter'", ImageView.class);
        target.bgImageView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bgImageView, "field 'bgImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        target.img_bg_filter = null;
        target.bgImageView = null;
        target = null;
    }
}
