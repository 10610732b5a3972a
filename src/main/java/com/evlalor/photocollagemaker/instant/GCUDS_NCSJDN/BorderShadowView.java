package com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.background.panel.OnBackgroundClickListener;
import com.evlalor.photocollagemaker.instant.collage.adapter.IconAdapter;

/**
 * Horizontal icon strip for border and shadow choices. fullMode and yesFlag decide which icon and
 * label arrays are loaded and passed to the adapter.
 */
public class BorderShadowView extends FrameLayout {

    private int[] shapeIcons;
    private int[] shapeLabels;

    private int[] shapeIconsSelected;
    private int[] shapeLabelsSelected;

    private int[] shapeIconsAlt;
    private int[] shapeLabelsAlt;

    private int[] shadowIcons;
    private int[] shadowLabels;

    private IconAdapter adapter;
    private RecyclerView recyclerView;
    private OnBackgroundClickListener style;
    private boolean fullMode;
    private boolean yesFlag;
    private String shadowLabel;

    public BorderShadowView(final Context context,
                            OnBackgroundClickListener style, boolean isfull, boolean yesFlag,
                            String addShadowImageLabel) {
        super(context);
        this.style = style;
        this.fullMode = isfull;
        this.yesFlag = yesFlag;
        this.shadowLabel = addShadowImageLabel;
        init();
    }

    private void init() {
        final LayoutInflater inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(2131493014, this, true);

        loadIcons();
        recyclerView = (RecyclerView) findViewById(2131297197);
        // In full mode, loadIcons fills only the Selected arrays, so shapeIcons and shapeLabels
        // are still null here.
        if (fullMode) {
            adapter = new IconAdapter(getContext(), shapeIcons, shapeLabels,
                    2131231352, shapeIconsSelected,
                    shapeLabelsSelected, true, "Yes");
        } else {
            // shapeIconsAlt and shapeLabelsAlt are not assigned anywhere in this class.
            if (yesFlag) {
                adapter = new IconAdapter(
                        getContext(),
                        shapeIcons,
                        shapeLabels,
                        2131231352,
                        shapeIconsAlt,
                        shapeLabelsAlt,
                        true,
                        "Yes");
            } else {
                // Only the exact string "Yes" selects the "Yes" adapter. A null label or any other
                // value gives "No".
                if (shadowLabel != null && shadowLabel.equals("Yes")) {
                    adapter = new IconAdapter(getContext(), shapeIcons,
                            shapeLabels, 2131231352,
                            shapeIconsSelected, shapeLabelsSelected, false,
                            "Yes");
                } else {
                    adapter = new IconAdapter(getContext(), shapeIcons,
                            shapeLabels, 2131231352,
                            shapeIconsSelected, shapeLabelsSelected, false,
                            "No");
                }

            }
        }
        adapter.setListener(style);
        adapter.setDefaultIndex(2131231363);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Each icon array pairs index by index with its label array, so both must keep the same length
     * and order. Full mode loads 6 entries. When yesFlag is off, it loads 5 shape and 7 shadow
     * entries. When yesFlag is on, it loads 8 shape entries.
     */
    private void loadIcons() {
        if (fullMode) {
            shapeIconsSelected = new int[]{2131231363, 2131230999, 2131230995, 2131231296, 2131231370, 2131231360};
            shapeLabelsSelected = new int[]{2131755062, 2131755063, 2131755067, 2131755069, 2131755071, 2131755072};
        } else if (!yesFlag) {
            shapeIcons = new int[]{2131230999, 2131231296, 2131231225, 2131231370, 2131231360};
            shapeLabels = new int[]{2131755063, 2131755069, 2131755074, 2131755071, 2131755072};

            shadowIcons = new int[]{2131230865, 2131230995, 2131230999, 2131231296, 2131231225, 2131231370, 2131231360};
            shadowLabels = new int[]{2131755066, 2131755067, 2131755063, 2131755069, 2131755074, 2131755071, 2131755072};
        } else if (yesFlag) {
            shapeIcons = new int[]{2131230865, 2131230995, 2131230999, 2131230900, 2131231296, 2131231225, 2131231370, 2131231360};
            shapeLabels = new int[]{2131755066, 2131755067, 2131755063, 2131755061, 2131755069, 2131755074, 2131755071, 2131755072};
        }
    }

    /**
     * This drops the adapter. refresh, setBordertype and setShadowShow use the adapter without a
     * null check, so they must not run after this.
     */
    public void release() {
        shapeIcons = null;
        shapeLabels = null;
        style = null;
        adapter = null;
        recyclerView = null;
    }

    public void refresh() {
        adapter.markSelected();
    }

    public Boolean getShadowImage() {
        if (adapter != null) {
            return adapter.isEnabled();
        } else {
            return false;
        }
    }

    public void setBordertype(int i) {
        adapter.setStartOffset(i);
    }

    public void setShadowImage(boolean b) {
        if (adapter != null) {
            adapter.setEnabled(b);
        }
    }

    /**
     * Enabled shows the shape set and disabled shows the shadow set. The shadow arrays are loaded
     * only when both fullMode and yesFlag are false. The Selected arrays are loaded only in full
     * mode.
     */
    public void setShadowShow(boolean isEnable) {
        if (isEnable) {
            adapter.updateData(shapeIcons,
                    shapeLabels,
                    2131231008,
                    shapeIconsSelected,
                    shapeLabelsSelected);
        } else {
            adapter.updateData(
                    shadowIcons,
                    shadowLabels,
                    2131230900,
                    shapeIconsSelected,
                    shapeLabelsSelected);
        }
        // The adapter's arrays were swapped in place, so the list must be told to rebind.
        adapter.notifyDataSetChanged();
        invalidate();
    }

    public void setisfull(boolean b) {
        if (adapter != null) {
            adapter.setHighlighted(b);
        }
    }
}
