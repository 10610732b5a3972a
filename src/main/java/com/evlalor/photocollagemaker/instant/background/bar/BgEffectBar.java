/*
 * Effect bar with a horizontal colour list, a strength seek bar, a mode icon and a close control,
 * all built by initViews from the constructor. Colour picks, progress changes, the end of a drag
 * and close taps go to a single BgEffectListener. That listener is set after construction, so
 * nothing is reported before setBgEffectClickListner runs. The mode is fixed at construction and
 * only chooses the icon.
 */
package com.evlalor.photocollagemaker.instant.background.bar;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.BCDSHB_NSJDN.UCIBDSINCK.ColorOptionRepository;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;
import com.evlalor.photocollagemaker.instant.common.resource.ColorBackground;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;

import java.util.List;

public class BgEffectBar extends FrameLayout {
    private Context context;
    private RecyclerView recycler;
    private SeekBar seekBar;
    private BackgroundAdapter adapter;
    private List<StickerInfo> effects;
    /**
     * Compared with CollageBackgroundBarView's MODE constants; any other value leaves the mode
     * icon as the layout defines it.
     */
    private int mode = 0;
    private BgEffectListener listener;

    public BgEffectBar(Context context, int mode) {
        super(context);
        this.mode = mode;
        initViews(context);
    }

    private ImageView modeIcon;

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.bg_effect_bar_view, this, true);
        // A fresh repository and colour list are loaded for every bar instance.
        ColorOptionRepository colorOptions = new ColorOptionRepository(context);
        effects = colorOptions.getItems();
        adapter = new BackgroundAdapter(context, effects);
        recycler = findViewById(R.id.color_recycler);
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter.setOnItemSelectedListener(
                new BackgroundAdapter.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(
                            int index, StickerInfo item, boolean selected) {
                        if (listener != null) {
                            // Items are cast to ColorBackground, so the repository must only
                            // supply that type; the adapter's index is passed on as the position.
                            listener.onEffectChosen((ColorBackground) item, index);
                        }
                    }
                });
        // The close control only reports through onCloseClick and does not remove this bar.
        findViewById(R.id.color_bar_close_view)
                .setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onCloseClick();
                                }
                            }
                        });
        modeIcon = findViewById(R.id.iv_bg_effect_mode);
        // The icon is decoded from an asset chosen by mode: 1 is blur, 2 is mosaic, 3 is tile.
        if(mode == CollageBackgroundBarView.MODE_BLUR) {
            Bitmap bitmap = BitmapUtils.decodeAssetBitmap(context.getResources(), "square/square_editor_blur_select.png");
            modeIcon.setImageBitmap(bitmap);
        }else if(mode == CollageBackgroundBarView.MODE_MOSAIC) {
            Bitmap bitmap = BitmapUtils.decodeAssetBitmap(context.getResources(), "square/square_editor_mosaic_select.png");
            modeIcon.setImageBitmap(bitmap);
        }else if(mode == CollageBackgroundBarView.MODE_TILE) {
            Bitmap bitmap = BitmapUtils.decodeAssetBitmap(context.getResources(), "square/square_editor_tile_select.png");
            modeIcon.setImageBitmap(bitmap);
        }
        seekBar = findViewById(R.id.color_seek_bar);
        seekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(
                            SeekBar seekBar, int progress, boolean fromUser) {
                        // fromUser is ignored, so programmatic setProgress calls reach the
                        // listener too, once one is set.
                        if (listener != null) {
                            listener.onStrengthChanged(seekBar);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // onStopTrackingTouch only fires when a user drag ends.
                        if (listener != null) {
                            listener.onStrengthTrackingStopped(seekBar);
                        }
                    }
                });
    }

    /**
     * Unlike setProgressAndSelect, this hands the position to the adapter without a range check or
     * a scroll.
     */
    public void setSelectedItem(int position) {
        if (adapter != null) {
            adapter.setSelectedPosition(position);
        }
    }

    /**
     * Progress is applied unchecked, but the selection only changes for a position inside the
     * list; with 12 colours, position 0 selects and scrolls, while -1 or 12 leaves the selection
     * as it was.
     */
    public void setProgressAndSelect(int progress, int position) {
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
        if (adapter != null && position >= 0 && position < effects.size()) {
            adapter.setSelectedPosition(position);
            recycler.scrollToPosition(position);
        }
    }

    public void setBgEffectClickListner(BgEffectListener l) {
        listener = l;
    }

    /**
     * Callbacks from this bar; BackgroundBarView and CollageBackgroundBarView implement it.
     */
    public interface BgEffectListener {
        void onStrengthChanged(SeekBar seekBar);

        void onStrengthTrackingStopped(SeekBar seekBar);

        void onEffectChosen(ColorBackground item, int position);

        void onCloseClick();
    }
}
