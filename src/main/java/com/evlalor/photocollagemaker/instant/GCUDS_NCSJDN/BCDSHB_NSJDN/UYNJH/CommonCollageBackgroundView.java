/*
 * Shows a grid of background thumbnails taken from one of eight packs and reports the user's
 * choice to a listener. The constructor stores the requested height, pack category and item count,
 * then inflates the layout, sizes the container and hands the pack's items to a
 * StickerGridAdapter. Tapping a cell highlights it and forwards that pack's item at the tapped
 * position; tapping the title area recycles the adapter's bitmaps and reports that the choice was
 * cleared.
 */
package com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.BCDSHB_NSJDN.UYNJH;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.BCDHSB.BackgroundGridView;
import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;
import com.evlalor.photocollagemaker.instant.stickers.adapter.StickerGridAdapter;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;

public class CommonCollageBackgroundView extends FrameLayout {
    private Context context;
    private BackgroundGridView gridView;
    private StickerGridAdapter adapter;
    private BackgroundChooseListener listener;
    /**
     * Requested container height in pixels, compared against a 110dp floor in initViews.
     */
    int minHeight = 0;
    private int category = 1;
    private int packIndex = 0;


    public CommonCollageBackgroundView(Context context, AttributeSet attrs, int height, int category, int packIndex) {
        super(context, attrs);
        this.context = context;
        minHeight = height;

        this.category = category;
        this.packIndex = packIndex;

        // Must run after the fields above are set, since it reads them to size the container and
        // pick the pack.
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_background_common_left, this, true);

        FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) ((RelativeLayout) findViewById(R.id.rlContainer)).getLayoutParams());
        // The container is at least 110dp tall: if that converts to 220px, a minHeight of 300 is
        // kept as is while 200 is raised to 220.
        int defaultHeight = DensityUtil.dipToPx(context, 110.0F);
        if (minHeight > defaultHeight)
            layoutParams.height = minHeight;
        else {
            layoutParams.height = defaultHeight;
        }
        gridView = findViewById(R.id.view_background_common_gridview);
        StickerItem[] items = null;
        // Categories 1 to 8 pick a pack, with packIndex passed as its item count but honored only
        // when that pack is first created; any other category leaves items null.
        switch (category) {
            case 1:
                BackgroundPack1 bg1 = BackgroundPack1.getInstance(context, packIndex);
                items = bg1.getItemsArray();
                break;
            case 2:
                BackgroundPack2 bg2 = BackgroundPack2.getInstance(context, packIndex);
                items = bg2.getItemsArray();
                break;
            case 3:
                BackgroundPack3 bg3 = BackgroundPack3.getInstance(context, packIndex);
                items = bg3.getItemsArray();
                break;
            case 4:
                BackgroundPack4 bg4 = BackgroundPack4.getInstance(context, packIndex);
                items = bg4.getItemsArray();
                break;
            case 5:
                BackgroundPack5 bg5 = BackgroundPack5.getInstance(context, packIndex);
                items = bg5.getItemsArray();
                break;
            case 6:
                BackgroundPack6 bg6 = BackgroundPack6.getInstance(context, packIndex);
                items = bg6.getItemsArray();
                break;
            case 7:
                BackgroundPack7 bg7 = BackgroundPack7.getInstance(context, packIndex);
                items = bg7.getItemsArray();
                break;
            case 8:
                BackgroundPack8 bg8 = BackgroundPack8.getInstance(context, packIndex);
                items = bg8.getItemsArray();
                break;
        }

        adapter = new StickerGridAdapter(context, items);
        adapter.setImageSize(110, 70, 70);
        adapter.setBorderColor(getResources().getColor(R.color.border_color));
        adapter.setBorderWidth(DensityUtil.dipToPx(context, 4.0F));
        gridView.setAdapter(adapter);
        // Starts with no cell highlighted.
        adapter.setSelectedPosition(-1);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter can be null here after the title area has released it; then only the
                // listener is told.
                if (adapter != null)
                    adapter.setSelectedPosition(position);
                if (listener != null) {
                    // Looks up the same singleton the grid was built from, so the chosen item
                    // matches the cell at that position.
                    if (category == 1) {
                        listener.onChoose(BackgroundPack1.getInstance(context, packIndex).getItem(position));
                    } else if (category == 2) {
                        listener.onChoose(BackgroundPack2.getInstance(context, packIndex).getItem(position));
                    } else if (category == 3) {
                        listener.onChoose(BackgroundPack3.getInstance(context, packIndex).getItem(position));
                    } else if (category == 4) {
                        listener.onChoose(BackgroundPack4.getInstance(context, packIndex).getItem(position));
                    } else if (category == 5) {
                        listener.onChoose(BackgroundPack5.getInstance(context, packIndex).getItem(position));
                    } else if (category == 6) {
                        listener.onChoose(BackgroundPack6.getInstance(context, packIndex).getItem(position));
                    } else if (category == 7) {
                        listener.onChoose(BackgroundPack7.getInstance(context, packIndex).getItem(position));
                    } else if (category == 8) {
                        listener.onChoose(BackgroundPack8.getInstance(context, packIndex).getItem(position));
                    }
                }
            }
        });
        findViewById(R.id.rlTitle).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Frees the thumbnails before notifying the listener that the background was
                // cleared.
                releaseAdapter();
                if (listener != null)
                    listener.onCleared();
            }
        });
    }

    /**
     * Recycles the adapter's bitmaps and drops the reference; a second call does nothing because
     * of the null check.
     */
    public void releaseAdapter() {
        if (adapter != null) {
            adapter.recycleBitmaps();
            adapter = null;
        }
    }

    /**
     * Handlers read this field at event time, so it can be set after construction.
     */
    public void setOnCommonCollageBackgroundImageChooseListener(BackgroundChooseListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the two outcomes: a picked item, which can be null if the pack lookup misses,
     * or a cleared choice.
     */
    public static abstract interface BackgroundChooseListener {
        public abstract void onCleared();

        public abstract void onChoose(StickerItem item);
    }
}
