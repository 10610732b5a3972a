package com.evlalor.photocollagemaker.instant.widget.ratio;

import android.content.Context;

import com.evlalor.photocollagemaker.instant.BCDHSB.grid.source.ItemProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixed in-memory list of picker entries, built once in the constructor. Positions are list
 * indices.
 */
public class StickerRepository implements ItemProvider {

    private List<StickerItem> items;

    public StickerRepository(Context context, boolean showNone){
        items = new ArrayList<>();
        // The optional first entry has row and column 0 and a size of 44 by 60. When it is
        // present, every later entry is one position further on.
        if(showNone){
            items.add(createItem(context, 2131231034, 2131231017, 0, 0, 44, 60));
        }
        // The remaining entries, in order, carry 1:1, 1:2, 2:1, 2:3, 3:2, 3:4, 4:3, 4:5, 5:4, 5:7,
        // 7:5, 9:16 and 16:9, each 50 by 50.
        items.add(createItem(context, 2131231404, 2131231405, 1, 1, 50, 50));
        items.add(createItem(context, 2131231388, 2131231389, 1, 2, 50, 50));
        items.add(createItem(context, 2131231394, 2131231395, 2, 1, 50, 50));
        items.add(createItem(context, 2131231384, 2131231385, 2, 3, 50, 50));
        items.add(createItem(context, 2131231386, 2131231387, 3, 2, 50, 50));
        items.add(createItem(context, 2131231402, 2131231403, 3, 4, 50, 50));
        items.add(createItem(context, 2131231390, 2131231391, 4, 3, 50, 50));
        items.add(createItem(context, 2131231382, 2131231383, 4, 5, 50, 50));
        items.add(createItem(context, 2131231392, 2131231393, 5, 4, 50, 50));
        items.add(createItem(context, 2131231396, 2131231397, 5, 7, 50, 50));
        items.add(createItem(context, 2131231376, 2131231377, 7, 5, 50, 50));
        items.add(createItem(context, 2131231400, 2131231401, 9, 16, 50, 50));
        items.add(createItem(context, 2131231398, 2131231399, 16, 9, 50, 50));

    }

    private StickerItem createItem(Context context,int icon,int selectIcon,int row,int column,int width,int height){
        StickerItem item = new StickerItem();
        item.setContext(context);
        item.setIconID(icon);
        item.setSelectedIconId(selectIcon);
        item.setRow(row);
        item.setColumn(column);
        item.setWidth(width);
        item.setHeight(height);
        return item;
    }

    /**
     * ArrayList.get throws IndexOutOfBoundsException for any position outside 0 to getCount() - 1.
     */
    @Override
    public StickerItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

}
