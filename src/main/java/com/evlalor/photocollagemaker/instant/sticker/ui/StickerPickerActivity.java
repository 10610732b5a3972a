/*
 * Full-screen picker that shows sticker categories in a ViewPager with a tab strip and returns the
 * chosen sticker to the caller. A tap on a sticker icon arrives at onStickerIconClick, which sets
 * an OK result carrying the sticker's name and a category code, then finishes. Closing through the
 * close frame or the back key finishes without setting a result. The pager adapter's current
 * content is released in onDestroy.
 */
package com.evlalor.photocollagemaker.instant.sticker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;
import com.evlalor.photocollagemaker.instant.engine.category.CategoryProvider;
import com.evlalor.photocollagemaker.instant.engine.sticker.adapter.StickerPagerAdapter;
import com.evlalor.photocollagemaker.instant.sticker.fragment.StickerGridFragment;
import com.evlalor.photocollagemaker.instant.widget.TabIndicator;

public class StickerPickerActivity extends FragmentActivity implements StickerGridFragment.OnStickerIconClickListener {
    /**
     * Kept in a field so releaseAdapter can reach it from onDestroy.
     */
    StickerPagerAdapter stickerAdapter;
    ViewPager viewPager;

    public void releaseAdapter() {
        if (this.stickerAdapter != null) {
            this.stickerAdapter.destroyCurrent();
        }
    }

    @Override
    public void onStickerIconClick(StickerItem item, CategoryProvider.CategoryType categoryType) {
        Intent intent = new Intent();
        // EMOJI maps to "1", HEART to "2", and every other category, including null, to "3".
        String stickerType = CategoryProvider.CategoryType.EMOJI == categoryType ? "1" : CategoryProvider.CategoryType.HEART == categoryType ? "2" : "3";
        intent.putExtra("stickerResName", item.getName());
        intent.putExtra("stickerType", stickerType);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It has to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sticker_picker);
        // FLAG_FULLSCREEN is used as both the flags and the mask.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.stickerAdapter = new StickerPagerAdapter(getSupportFragmentManager(), this);
        this.stickerAdapter.setOnStickerIconItemClickListener(this);
        this.viewPager = findViewById(R.id.view_pager);
        this.viewPager.setAdapter(this.stickerAdapter);
        ((TabIndicator) findViewById(R.id.tab_strip)).setViewPager(this.viewPager);
        ((FrameLayout) findViewById(R.id.close_frame)).setOnClickListener(new CloseClickListener());
    }

    @Override
    protected void onDestroy() {
        // releaseAdapter skips the call when the adapter was never assigned.
        releaseAdapter();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // All keys other than back are reported as unhandled.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        finish();
        // The back key finishes the activity, but the key is still reported as unhandled with
        // false.
        return false;
    }

    /**
     * Close handler, kept as a named inner class so it can reach the activity's finish.
     */
    protected class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            StickerPickerActivity.this.finish();
        }
    }
}
