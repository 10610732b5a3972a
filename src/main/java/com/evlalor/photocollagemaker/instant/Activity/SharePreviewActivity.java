/*
 * Shows a full-screen preview of a shared image whose location arrives as the "shareUri" intent
 * extra, with a close button that just finishes the activity.
 */
package com.evlalor.photocollagemaker.instant.Activity;

import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;
import com.evlalor.photocollagemaker.instant.collage.ScalableImageView;

/**
 * 分享预览activity
 */
public class SharePreviewActivity extends BaseActivity {


    ScalableImageView previewImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        //设置x按钮事件
        findViewById(R.id.undo_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        previewImage = findViewById(R.id.pre_image);


        previewImage.setMaxHeight(DensityUtil.getScreenWidth(this));

        // Caps the preview height at the screen width minus the px_231 dimension; this is the
        // value the view keeps.
        previewImage.setMaxHeight(DensityUtil.getScreenWidth(this) - (int)getResources().getDimension(R.dimen.px_231));

        // Glide decodes the image at screen width by (screen width minus px_231), the same bounds
        // as the height cap, so the loaded bitmap is not larger than the view can show.
        Glide.with(this)
                .load(getIntent().getStringExtra("shareUri"))
                .override(DensityUtil.getScreenWidth(this), DensityUtil.getScreenWidth(this) - (int)getResources().getDimension(R.dimen.px_231))
               .into(previewImage);


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
