/*
 * Shows a square background image with a container of the same size centred over it, and turns a
 * finger lift anywhere on it into a click callback. Views passed to addView go into that container
 * rather than this view, and removeAllViews clears only the container. Every touch is consumed
 * here, so the contained views never receive touch events.
 */
package com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;

public class BackgroundView extends RelativeLayout {
    private OnClickListener listener;
    private ImageView imageView;
    private RelativeLayout layout;

    public BackgroundView(final Context context) {
        super(context);
        initView();
    }

    private void initView() {
        final LayoutInflater inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_background, this, true);

        imageView = this.findViewById(R.id.bgImageView);
        layout = this.findViewById(R.id.background_layout);
        // The square side is the screen width less one eighth, e.g. 1080 - 135 = 945 pixels. Image
        // and container both use it, so they overlap exactly.
        int size = DensityUtil.getScreenWidth(getContext()) - DensityUtil.getScreenWidth(getContext()) / 8;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        imageView.setLayoutParams(params);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        layout.setLayoutParams(layoutParams);
    }

    public void addView(View view) {
        if (layout != null)
            layout.addView(view);
    }

    /**
     * super is never called, so no touch is passed to child views. On ACTION_UP the stored
     * listener is called with a null view, and true is returned in every case.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (listener != null) {
                listener.onClick(null);
                return true;
            }
        }
        return true;
    }

    public void removeAllViews() {
        if (layout != null)
            layout.removeAllViews();
    }

    public void setBgBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Keeps the listener for dispatchTouchEvent instead of handing it to View, so clicks bypass
     * the normal View click handling.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }
}
