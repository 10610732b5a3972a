/*
 * FrameLayout holding an image grid backed by an ImagePickerAdapter; button clicks arrive through
 * onClick, and one of them reaches a confirm listener.
 */
package com.evlalor.photocollagemaker.instant.doodle.imagepicker;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.evlalor.photocollagemaker.instant.R;

public class ImageSelectorView extends FrameLayout implements View.OnClickListener {

    /**
     * Callback that onClick invokes for the cancel button.
     */
    public interface OnConfirmListener

    {
        void onConfirm();
    }

    private GridView gridView;

    private ImagePickerAdapter adapter;

    private OnConfirmListener listener;

    protected ImageSelectorView()
    {
        super(null);
    }

    /**
     * The column count is read from and written straight to the GridView, with no copy kept here.
     */
    public int getColumnCount()
    {
        return gridView.getNumColumns();
    }

    @Override
    public void onClick(View v)
    {
        // The cancel button reports through onConfirm when a listener is set.
        if (v.getId() == R.id.cancel_btn)
        {
            if (this.listener != null)
            {
                this.listener.onConfirm();
            }
        }
        else if (v.getId() == R.id.normal_btn)
        {
            this.adapter.getSelectedItems();
            throw null;
        }
    }

    public void setColumnCount(int columnCount)
    {
        this.gridView.setNumColumns(columnCount);
    }
}
