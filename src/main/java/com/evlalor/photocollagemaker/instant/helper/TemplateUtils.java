/*
 * Looks up collage templates from TemplateRepository by photo count and position, maps a slot
 * count to its PhotoCount, and builds small preview CollageView objects, one per template of a
 * given count.
 */
package com.evlalor.photocollagemaker.instant.helper;

import android.content.Context;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;

import com.evlalor.photocollagemaker.instant.f.d.MaterialInfo;
import com.evlalor.photocollagemaker.instant.f.d.PhotoCount;
import com.evlalor.photocollagemaker.instant.ui.widget.CollageView;

import java.util.ArrayList;
import java.util.List;

public class TemplateUtils {

    public static MaterialInfo getTemplate(Context context, PhotoCount layout, int position) {
        if (layout == null) {
            return null;
        }
        List<MaterialInfo> templates = TemplateRepository.getInstance(context).getTemplates(layout);
        // Positions index the count's list in templates.xml order; out-of-range positions such as
        // -1 or the list size give null.
        if (position >= 0 && position < templates.size()) {
            return templates.get(position);
        }
        return null;
    }

    public static PhotoCount toLayoutType(int numOfSlot) {
        // Mirrors the grouping TemplateRepository uses: 1 to 4 map to the four counts and any
        // other value maps to null.
        switch (numOfSlot) {
            case 1:
                return PhotoCount.ONE_PHOTO;
            case 2:
                return PhotoCount.TWO_PHOTO;
            case 3:
                return PhotoCount.THREE_PHOTO;
            case 4:
                return PhotoCount.FOUR_PHOTO;
            default:
                return null;
        }
    }

    public static List<CollageView> buildCollageViews(Context context, PhotoCount layout, List<String> itemPathList) {
        if (layout == null || itemPathList == null) {
            return null;
        }
        List<MaterialInfo> templates = TemplateRepository.getInstance(context).getTemplates(layout);
        List<CollageView> list = new ArrayList<>();

        // Each preview is a 130 dp square, converted to pixels once for the whole batch.
        int width = DensityUtil.dpToPx(context, 130.0F);
        int height = DensityUtil.dpToPx(context, 130.0F);

        // Every view gets the same path list, so the previews show the same images laid out by
        // different templates.
        for (MaterialInfo template : templates) {
            CollageView collageView = new CollageView(context, false);
            collageView.setImagePathList(itemPathList);
            collageView.setTemplateEntity(template);
            collageView.setSize(width, height);
            list.add(collageView);
        }
        return list;
    }
}
