package com.evlalor.photocollagemaker.instant.doodle.imagepicker;

import android.widget.BaseAdapter;

import java.util.Set;

/**
 * Adapter type backing the image grid of ImageSelectorView.
 */
public class ImagePickerAdapter extends BaseAdapter
{
    public Set<String> getSelectedItems()
    {
        throw null;
    }
}
