/*
 * Displays the image at the file path passed in the "sharePath" intent extra, with a back button
 * that closes the screen. onCreate reads the extras before binding the views, because initViews
 * needs sharePath to be set already.
 */
package com.evlalor.photocollagemaker.instant.AImage;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.evlalor.photocollagemaker.instant.R;

public class LookImageActivity extends BaseActivity {

    private String sharePath;
    private String gifPath;

    @Override
    protected void initDoodleView() {
        sharePath = this.getIntent().getStringExtra("sharePath");
        // The "Yes" extra goes nowhere except into the log line below.
        gifPath = this.getIntent().getStringExtra("Yes");
        Log.e("===gifPath==", gifPath + "==");
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LookImageActivity.this.finish();
            }
        });
        ImageView imageView = findViewById(R.id.iv_view);
        imageView.setImageBitmap(BaseActivity.loadBitmap(sharePath));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_image);
        initDoodleView();
        initViews();
    }
}
