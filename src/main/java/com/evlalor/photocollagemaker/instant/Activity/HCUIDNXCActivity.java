/*
 * Shows the image named by the "shareUri" extra as one full-width picture in a vertical scroll,
 * closed by tapping it.
 */
package com.evlalor.photocollagemaker.instant.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

/**
 * Full-width preview of a saved long picture ("shareUri"), scrolled vertically; a tap closes it.
 */
public class HCUIDNXCActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        ImageView imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_START);
        // The image is as wide as the scroll view and as tall as its content, so a picture taller
        // than the screen scrolls.
        scrollView.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scrollView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int width = getResources().getDisplayMetrics().widthPixels;
        // Glide is asked for the screen width in pixels with no limit on height
        // (Target.SIZE_ORIGINAL), so a long picture keeps its full height.
        Glide.with(this).load(getIntent().getStringExtra("shareUri")).override(width, Target.SIZE_ORIGINAL).into(imageView);
    }
}
