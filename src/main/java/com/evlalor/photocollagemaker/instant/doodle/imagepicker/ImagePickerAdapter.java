/*
 * Holds the caller's list of image paths and a set of selected ones. getView builds or reuses an
 * ImageView per path, marks it from the set, and toggles membership on click.
 */
package com.evlalor.photocollagemaker.instant.doodle.imagepicker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evlalor.photocollagemaker.instant.AUtils.BitmapLoader;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Adapter type backing the image grid of ImageSelectorView: one cell per image path, a tap
 * selects or deselects it.
 */
public class ImagePickerAdapter extends BaseAdapter
{
    private final List<String> paths;
    /**
     * Keeps insertion order, so paths come out in the order they were picked, each at most once.
     */
    private final Set<String> selected = new LinkedHashSet<>();

    public ImagePickerAdapter(List<String> paths)
    {
        this.paths = paths;
    }

    /**
     * Returns the live set, so later clicks change what callers hold.
     */
    public Set<String> getSelectedItems()
    {
        return selected;
    }

    @Override
    public int getCount()
    {
        return paths.size();
    }

    @Override
    public Object getItem(int position)
    {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
        final String path = paths.get(position);
        cell.setImageBitmap(BitmapLoader.decodeBitmap(path, 200, 200));
        // Reset each time because a recycled cell may have shown another path.
        cell.setSelected(selected.contains(path));
        cell.setOnClickListener(v -> {
            // remove returns false when the path wasn't selected, so this single call toggles it.
            if (!selected.remove(path)) {
                selected.add(path);
            }
            v.setSelected(selected.contains(path));
        });
        return cell;
    }
}
