/*
 * Fills CollageView's four view fields from the given view. Each lookup is by id and expected
 * type, with a description naming the field for the error raised when a required view is missing.
 * unbind drops the target and sets those fields to null once; later calls return at once.
 */
package com.evlalor.photocollagemaker.instant.collage2;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.collage.BackgroundImageView;
import com.evlalor.photocollagemaker.instant.collage.StickerSurfaceView;
import com.evlalor.photocollagemaker.instant.mirror.MirrorCollageView;

public class CollageView_ViewBinding implements Unbinder {
    private CollageView target;

    /**
     * Runs during ButterKnife.bind in initView, so the fields are set before surfaceView is used
     * there.
     */
    public CollageView_ViewBinding(CollageView collagePlenView, View view) {
        this.target = collagePlenView;
        collagePlenView.mirror_view = Utils.findRequiredViewAsType(view, 2131297155, "field 'mirror_view'", MirrorCollageView.class);
        collagePlenView.surfaceView = Utils.findRequiredViewAsType(view, R.id.surface_view, "field 'surfaceView'", StickerSurfaceView.class);
        collagePlenView.bgImageView = Utils.findRequiredViewAsType(view, 2131296441, "field 'bgImageView'", BackgroundImageView.class);
        collagePlenView.img_bg_filter = Utils.findRequiredViewAsType(view, 2131296921, "field 'img_bg_filter'", ImageView.class);
    }

    @Override
    public void unbind() {
        CollageView collagePlenView = this.target;
        // A second unbind finds target already null and does nothing.
        if (collagePlenView == null) {
            return;
        }
        this.target = null;
        collagePlenView.mirror_view = null;
        collagePlenView.surfaceView = null;
        collagePlenView.bgImageView = null;
        collagePlenView.img_bg_filter = null;
    }
}
