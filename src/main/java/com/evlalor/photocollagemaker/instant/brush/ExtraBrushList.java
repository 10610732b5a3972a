/*
 * ItemProvider singleton whose list nothing fills, so getCount returns 0 and BrushAdapter inserts
 * no extra items from it.
 */
package com.evlalor.photocollagemaker.instant.brush;

import android.content.Context;

import com.evlalor.photocollagemaker.instant.BCDHSB.grid.source.ItemProvider;

import java.util.ArrayList;
import java.util.List;

public class ExtraBrushList implements ItemProvider
{
    private static ExtraBrushList instance;
    private Context context;
    List<BrushItem> items = new ArrayList<BrushItem>();

    private ExtraBrushList(Context context)
    {
        this.context = context;
    }

    public static ExtraBrushList getInstance(Context context)
    {
        if (instance == null) instance = new ExtraBrushList(context);
        return instance;
    }

    @Override
    public BrushItem getItem(int position)
    {
        // Because the list stays empty, every position throws IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }
}
