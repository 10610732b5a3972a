/*
 * Loads one brush item for each file in the brush/backimg asset folder and serves them by position
 * through ItemProvider. The list is built once, by the first getInstance call, and that instance
 * is then shared. For each asset path, createBrushItem makes a FileBrushItem whose icon is that
 * path and whose single brush file is the same path.
 */
package com.evlalor.photocollagemaker.instant.brush;

import android.content.Context;

import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.BCDHSB.grid.source.ItemProvider;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BackgroundBrushList implements ItemProvider
{
    /**
     * Set by the first getInstance call and kept afterwards, so contexts passed to later calls are
     * ignored.
     */
    private static BackgroundBrushList instance;
    private Context context;
    List<BrushItem> items = new ArrayList<BrushItem>();

    private BackgroundBrushList(Context context)
    {
        this.context = context;
        // All items share one icon size: 120 dp converted to pixels for the current screen
        // density.
        int size = DensityUtil.dpToPx(context, 120f);
        try
        {
            String stickerFolderPath = "brush/backimg";
            // Items keep the order in which the asset manager lists the names. If the folder
            // cannot be read, the list stays empty and getCount returns 0.
            for (String item : context.getAssets().list(stickerFolderPath))
            {
                String brushPath = stickerFolderPath + "/" + item;
                // Every item gets the same name, a 1-column by 2-row grid, no rotation, size ratio
                // 0.08 and full alpha 255.
                items.add(createBrushItem("S1", brushPath, new String[]{brushPath}, 1, 2, false, 0.08f, 255, size));

            }

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public static BackgroundBrushList getInstance(Context context)
    {
        // The null check and the assignment are not locked, so the first call should come from a
        // single thread.
        if (instance == null) instance = new BackgroundBrushList(context);
        return instance;
    }

    @Override
    public BrushItem getItem(int position)
    {
        // Valid positions run from 0 to getCount minus 1; any other position throws
        // IndexOutOfBoundsException.
        return items.get(position);
    }

    protected BrushItem createBrushItem(String name, String iconFileName,
                                        String[] brushFileNames, int columnCount, int rowCount, boolean rotatable,
                                        float sizeRatio, int alpha, int iconSize)
    {
        FileBrushItem item = new FileBrushItem();
        item.setContext(context);
        item.setName(name);
        item.setIconFileName(iconFileName);
        item.setIconType(StickerInfo.IconType.ASSERT);
        // Null entries in the array are skipped, so they add no brush file.
        for (String brushFileName : brushFileNames)
        {
            if (brushFileName != null)
            {
                item.addBrushFileName(brushFileName);
            }
        }
        item.setIconType(StickerInfo.IconType.ASSERT);
        item.setColumnCount(columnCount);
        item.setRowCount(rowCount);
        item.setRotatable(rotatable);
        item.setSizeRatio(sizeRatio);
        item.setAlpha(alpha);
        item.setIconSize(iconSize);

        return item;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }
}
