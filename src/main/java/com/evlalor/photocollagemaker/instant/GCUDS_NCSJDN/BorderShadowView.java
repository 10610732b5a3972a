/*
 * Builds a horizontal RecyclerView of menu icons whose contents depend on the two flags given to
 * the constructor. loadIcons fills the icon and label arrays for the chosen mode; init then picks
 * IconAdapter arguments for the same mode and routes item clicks to the OnBackgroundClickListener.
 * setShadowShow later swaps the adapter between the shape arrays and the longer shadow arrays.
 * After release drops the adapter, refresh, setBordertype and setShadowShow must not be called,
 * because they use the adapter without a null check.
 */
package com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.background.panel.OnBackgroundClickListener;
import com.evlalor.photocollagemaker.instant.collage.adapter.IconAdapter;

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
    /**
     * When true, loadIcons fills only the selected arrays, so shapeIcons and shapeLabels stay null
     * in this mode.
     */
    private boolean fullMode;
    /**
     * Picks between the two non-full icon sets: true gives eight entries that include shape, false
     * gives five entries plus the seven-entry shadow set.
     */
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
        inflater.inflate(R.layout.view_border_shadow, this, true);

        // Must run before the adapter is built, because the arrays it fills are passed straight
        // into the IconAdapter constructors.
        loadIcons();
        recyclerView = findViewById(R.id.icon_recycler);
        // fullMode is tested before yesFlag. The boolean argument is true in those two cases. The
        // final string is "Yes" in every case except when both flags are false and shadowLabel is
        // not "Yes" (e.g. false, false, "No" gives false and "No").
        if (fullMode) {
            adapter = new IconAdapter(getContext(), shapeIcons, shapeLabels,
                    R.drawable.menu_item_bg, shapeIconsSelected,
                    shapeLabelsSelected, true, "Yes");
        } else {
            if (yesFlag) {
                adapter = new IconAdapter(
                        getContext(),
                        shapeIcons,
                        shapeLabels,
                        R.drawable.menu_item_bg,
                        shapeIconsAlt,
                        shapeLabelsAlt,
                        true,
                        "Yes");
            } else {
                if (shadowLabel != null && shadowLabel.equals("Yes")) {
                    adapter = new IconAdapter(getContext(), shapeIcons,
                            shapeLabels, R.drawable.menu_item_bg,
                            shapeIconsSelected, shapeLabelsSelected, false,
                            "Yes");
                } else {
                    adapter = new IconAdapter(getContext(), shapeIcons,
                            shapeLabels, R.drawable.menu_item_bg,
                            shapeIconsSelected, shapeLabelsSelected, false,
                            "No");
                }

            }
        }
        adapter.setListener(style);
        adapter.setDefaultIndex(R.drawable.ic_menu_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Exactly one branch runs, since the last test always holds when it is reached. Arrays the
     * taken branch does not assign keep their earlier value, which is null on the first call.
     */
    private void loadIcons() {
        if (fullMode) {
            shapeIconsSelected = new int[]{R.drawable.ic_menu_layout, R.drawable.ic_menu_border,
                    R.drawable.ic_menu_space, R.drawable.ic_menu_background, R.drawable.ic_menu_sticker,
                    R.drawable.ic_menu_text};
            shapeLabelsSelected = new int[]{R.string.menu_layout, R.string.menu_border, R.string.menu_space,
                    R.string.menu_background, R.string.menu_sticker, R.string.menu_text};
        } else if (!yesFlag) {
            shapeIcons = new int[]{R.drawable.ic_menu_border, R.drawable.ic_menu_background,
                    R.drawable.ic_menu_filter, R.drawable.ic_menu_sticker, R.drawable.ic_menu_text};
            shapeLabels = new int[]{R.string.menu_border, R.string.menu_background, R.string.menu_filter,
                    R.string.menu_sticker, R.string.menu_text};

            shadowIcons = new int[]{R.drawable.ic_menu_ratio, R.drawable.ic_menu_space,
                    R.drawable.ic_menu_border, R.drawable.ic_menu_background, R.drawable.ic_menu_filter,
                    R.drawable.ic_menu_sticker, R.drawable.ic_menu_text};
            shadowLabels = new int[]{R.string.menu_ratio, R.string.menu_space, R.string.menu_border,
                    R.string.menu_background, R.string.menu_filter, R.string.menu_sticker, R.string.menu_text};
        } else if (yesFlag) {
            shapeIcons = new int[]{R.drawable.ic_menu_ratio, R.drawable.ic_menu_space,
                    R.drawable.ic_menu_border, R.drawable.ic_menu_shape, R.drawable.ic_menu_background,
                    R.drawable.ic_menu_filter, R.drawable.ic_menu_sticker, R.drawable.ic_menu_text};
            shapeLabels = new int[]{R.string.menu_ratio, R.string.menu_space, R.string.menu_border,
                    R.string.menu_shape, R.string.menu_background, R.string.menu_filter,
                    R.string.menu_sticker, R.string.menu_text};
        }
    }

    /**
     * Drops the references to the icon and label arrays, the listener, the adapter and the
     * RecyclerView; the shadow and selected arrays stay set.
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

    /**
     * Returns false once release has cleared the adapter; otherwise returns the adapter's enabled
     * state.
     */
    public Boolean getShadowImage() {
        if (adapter != null) {
            return adapter.isEnabled();
        } else {
            return false;
        }
    }

    public void setBordertype(int offset) {
        adapter.setStartOffset(offset);
    }

    public void setShadowImage(boolean b) {
        if (adapter != null) {
            adapter.setEnabled(b);
        }
    }

    /**
     * true shows shapeIcons over the shadow item background; false shows the seven shadow entries
     * with ic_menu_shape as background. The selected arrays go in both cases. shadowIcons is
     * filled only when both flags are false, so the false branch has data only in that mode.
     */
    public void setShadowShow(boolean isEnable) {
        if (isEnable) {
            adapter.updateData(shapeIcons,
                    shapeLabels,
                    R.drawable.menu_item_bg_shadow,
                    shapeIconsSelected,
                    shapeLabelsSelected);
        } else {
            adapter.updateData(
                    shadowIcons,
                    shadowLabels,
                    R.drawable.ic_menu_shape,
                    shapeIconsSelected,
                    shapeLabelsSelected);
        }
        // notifyDataSetChanged rebinds every row after the arrays change, and invalidate redraws
        // this container.
        adapter.notifyDataSetChanged();
        invalidate();
    }

    public void setisfull(boolean b) {
        if (adapter != null) {
            adapter.setHighlighted(b);
        }
    }
}
