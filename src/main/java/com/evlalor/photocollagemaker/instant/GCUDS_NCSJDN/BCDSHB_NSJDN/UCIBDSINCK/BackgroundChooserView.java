/*
 * Shows a grid of colour swatches inside a frame whose container is at least 70 dp tall, and
 * reports either the tapped colour or a cancel through ColorChooserListener. The grid's
 * ColorAdapter and the click handler both read the ColorRepository singleton, so a grid position
 * maps to the same ColorBackground in each. A tap first marks the cell in the adapter and then
 * notifies the listener. The cancel button releases the adapter before calling onCancel.
 */
package com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.BCDSHB_NSJDN.UCIBDSINCK;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evlalor.photocollagemaker.instant.BCDHSB.BackgroundGridView;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.common.resource.ColorBackground;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;

/**
 * Background Chooser View
 */

public class BackgroundChooserView extends FrameLayout {
    /**
     * Requested container height in pixels. The constructor sets it before calling initView, and
     * it must stay that way, because initView reads it only once.
     */
    int minHeight = 0;
    private Context context;
    private ColorAdapter adapter;
    private ColorChooserListener listener;
    private BackgroundGridView colorGrid;

    public BackgroundChooserView(Context context, AttributeSet attr, int minHeight) {
        super(context, attr);
        this.context = context;
        this.minHeight = minHeight;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_background_chooser, this, true);
        // The cast needs chooser_container's parent to be a FrameLayout. Its height becomes the
        // larger of minHeight and 70 dp. For example, if 70 dp is 140 px, minHeight 200 gives 200
        // and minHeight 100 gives 140.
        FrameLayout.LayoutParams layoutParams = (LayoutParams) ((RelativeLayout) findViewById(R.id.chooser_container)).getLayoutParams();
        int defaultHeight = DensityUtil.dpToPx(this.context, 70);
        if (minHeight > defaultHeight) {
            layoutParams.height = minHeight;
        } else {
            layoutParams.height = defaultHeight;
        }

        colorGrid = findViewById(R.id.color_grid);
        adapter = new ColorAdapter(context);
        colorGrid.setAdapter(adapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                if (listener != null) {
                    listener.onColorSelected((ColorBackground) ColorRepository.getInstance(context).getItem(position));
                }
            }
        });

        findViewById(R.id.chooser_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // release runs before onCancel, so by the time the listener runs, the swatch
                // backgrounds are cleared and the adapter field is null.
                release();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * Clears every tracked swatch background and drops the adapter. The null check makes every
     * call after the first do nothing.
     */
    public void release() {
        if (adapter != null) {
            adapter.clearHolders();
            adapter = null;
        }
    }

    public void setOnPPCollageBackgroundColorChooseListener(ColorChooserListener listener) {
        this.listener = listener;
    }

    public interface ColorChooserListener {
        void onColorSelected(ColorBackground colorItem);
        void onCancel();
    }
}
