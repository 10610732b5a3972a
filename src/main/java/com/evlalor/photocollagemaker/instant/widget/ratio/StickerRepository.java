/*
 * Builds an in-memory list of aspect-ratio entries and serves them by position through
 * ItemProvider. Each entry pairs a normal and a selected drawable with its ratio terms and a size.
 * The constructor fills the list once, and no method of this class adds or removes entries
 * afterwards.
 */
package com.evlalor.photocollagemaker.instant.widget.ratio;

import android.content.Context;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.BCDHSB.grid.source.ItemProvider;

import java.util.ArrayList;
import java.util.List;

public class StickerRepository implements ItemProvider {

    private List<StickerItem> items;

    public StickerRepository(Context context, boolean showNone){
        items = new ArrayList<>();
        // The optional free entry goes first, so with showNone true every ratio's position shifts
        // up by one and the count is 14 instead of 13. Selection indexes passed to StickerAdapter
        // must match that layout.
        if(showNone){
            items.add(createItem(context, R.drawable.ratio_free, R.drawable.ratio_free_selected, 0, 0, 44, 60));
        }
        items.add(createItem(context, R.drawable.ratio_1_1, R.drawable.ratio_1_1_selected, 1, 1, 50, 50));
        items.add(createItem(context, R.drawable.ratio_1_2, R.drawable.ratio_1_2_selected, 1, 2, 50, 50));
        items.add(createItem(context, R.drawable.ratio_2_1, R.drawable.ratio_2_1_selected, 2, 1, 50, 50));
        items.add(createItem(context, R.drawable.ratio_2_3, R.drawable.ratio_2_3_selected, 2, 3, 50, 50));
        items.add(createItem(context, R.drawable.ratio_3_2, R.drawable.ratio_3_2_selected, 3, 2, 50, 50));
        items.add(createItem(context, R.drawable.ratio_3_4, R.drawable.ratio_3_4_selected, 3, 4, 50, 50));
        items.add(createItem(context, R.drawable.ratio_4_3, R.drawable.ratio_4_3_selected, 4, 3, 50, 50));
        items.add(createItem(context, R.drawable.ratio_4_5, R.drawable.ratio_4_5_selected, 4, 5, 50, 50));
        items.add(createItem(context, R.drawable.ratio_5_4, R.drawable.ratio_5_4_selected, 5, 4, 50, 50));
        items.add(createItem(context, R.drawable.ratio_5_7, R.drawable.ratio_5_7_selected, 5, 7, 50, 50));
        items.add(createItem(context, R.drawable.ratio_7_5, R.drawable.ratio_7_5_selected, 7, 5, 50, 50));
        items.add(createItem(context, R.drawable.ratio_9_16, R.drawable.ratio_9_16_selected, 9, 16, 50, 50));
        items.add(createItem(context, R.drawable.ratio_16_9, R.drawable.ratio_16_9_selected, 16, 9, 50, 50));

    }

    /**
     * Row and column carry the ratio terms, for example 3 and 4 for 3:4. Width and height are 50
     * by 50 for every ratio and 44 by 60 for the free entry.
     */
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

    @Override
    public StickerItem getItem(int position) {
        // Positions outside 0 to getCount() minus one throw IndexOutOfBoundsException from the
        // list.
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

}
