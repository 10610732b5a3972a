/*
 * Binds a row of bottom-bar icons from one of two array pairs, primary (iconIds/labelIds) or
 * alternate (altIconIds/altLabelIds), chosen once by the constructor flag. Each bind loads an icon
 * through Glide, squared to iconSize, sets the label and its colour, and may show a badge. A tap
 * stores the position as selected, tells the OnBackgroundClickListener and rebinds everything. The
 * selected cell then gets a highlight colour and an icon from one of the fixed drawable tables.
 * Other setters change state that the bind reads for certain items only (start offset, highlight,
 * lock) and notify just that item or the whole list. The badge marks the item labelled open_diy
 * until that item is tapped, which sets the ISSHOWDIY preference to false.
 */
package com.evlalor.photocollagemaker.instant.collage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.background.panel.OnBackgroundClickListener;
import com.evlalor.photocollagemaker.instant.headerfooter.util.PrefsUtil;

public class IconAdapter extends RecyclerView.Adapter<RecyclerView
        .ViewHolder> {
    /**
     * Used for inflation, for resources, and as the Glide context for every icon load.
     */
    private Context context;
    /**
     * Read only in primary mode. When it is true and there are exactly 12 icons, the last item
     * shows defaultIconResId instead of its own icon.
     */
    private boolean enabled;
    /**
     * the icon size in pixels
     */
    int iconSize = 0;
    /**
     * the listener
     */
    private OnBackgroundClickListener listener;
    /**
     * the index into the bottom item icons
     */
    private int startOffset = 0;
    /**
     * the Bottom item icons
     */
    private int[] iconResIds = {R.drawable.icon_blur, R.drawable.icon_radial,
            R.drawable.icon_spotlight, R.drawable.icon_cross};
    /**
     * is highlighted
     */
    private boolean highlighted = false;
    /**
     * the icon ids
     */
    private int[] iconIds;
    /**
     * the label ids
     */
    private int[] labelIds;
    /**
     * the default image
     */
    private int defaultIconResId;
    /**
     * the alternate icons
     */
    private int[] altIconIds;
    /**
     * the alternate texts
     */
    private int[] altLabelIds;
    /**
     * is use alternate icons
     */
    private boolean useAlternateIcons;
    /**
     * the mode for bottom
     */
    private String mode;
    /**
     * the icon shown for the first item while highlighted
     */
    private int selectedIndex;

    /**
     * is Locked
     */
    private boolean locked = false;
    /**
     * the selected position
     */
    private int selectedPosition = -1;

    /**
     * the icons for the selected item
     */
    private int[] selectedIconResIds = {
            R.drawable.bg_text,
            R.drawable.icon_color,
            R.drawable.icon_graphics,
            R.drawable.icon_layer,
            R.drawable.icon_size,
            R.drawable.icon_transition,
            R.drawable.icon_transparency};

    /**
     * the icons for the selected item in "No" mode
     */
    private int[] unselectedIconResIds = {
            R.drawable.icon_graphics,
            R.drawable.icon_layer,
            R.drawable.icon_size,
            R.drawable.icon_transition,
            R.drawable.icon_transparency};

    /**
     * the icons for the selected alternate item
     */
    private int[] highlightIconResIds = {
            R.drawable.ic_bg_icon,
            R.drawable.icon_graphics,
            R.drawable.icon_color,
            R.drawable.icon_layer,
            R.drawable.icon_transition,
            R.drawable.icon_transparency};

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 构造函数
     */
    public IconAdapter(Context context, int[] iconIds, int[] labelIds, int defaultIconResId,
                       int[] altIconIds, int[] altLabelIds, boolean useAlternateIcons, String
                               mode) {
        // useAlternateIcons and mode are set only here, so getItemCount and each bind read the
        // same array pair for the adapter's whole life.
        this.context = context;
        this.iconIds = iconIds;
        this.labelIds = labelIds;
        this.defaultIconResId = defaultIconResId;
        this.altIconIds = altIconIds;
        this.altLabelIds = altLabelIds;
        this.useAlternateIcons = useAlternateIcons;
        this.mode = mode;
        // The dimension is truncated to whole pixels. Every Glide load below resizes its icon to
        // this square.
        iconSize = (int) context.getResources().getDimension(R.dimen.o2_bottom_icon_size);
    }

    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated without a parent, so the root's layout attributes from the XML are
        // not applied, and no layout parameters are set here.
        View contentView = inflater.inflate(R.layout.item_icon, null);
        IconHolder holder = new IconHolder(contentView);
        return holder;
    }

    /**
     * 设置开始偏移
     */
    public void setStartOffset(int offset) {
        // startOffset indexes the four-entry iconResIds, so only 0 to 3 are valid. Only item 2 is
        // rebound, although the value is read for whichever alternate item is labelled remove in
        // test mode.
        startOffset = offset;
        notifyItemChanged(2);
    }

    /**
     * set Default index
     *
     * @param defaultIndex
     */
    public void setDefaultIndex(int defaultIndex) {
        // No rebind is requested. The stored value is handed to Glide as a resource id the next
        // time item 0 binds while highlighted.
        selectedIndex = defaultIndex;
    }

    /**
     * 设置当前监听
     */
    public void setListener(OnBackgroundClickListener listener) {
        this.listener = listener;
    }

    /**
     * set enabled state
     *
     * @param flag
     */
    public void setEnabled(boolean flag) {
        // Rebinds every item, because the 12-icon rule for the last item reads this flag.
        enabled = flag;
        notifyDataSetChanged();
    }

    /**
     * 更新数据
     */
    public void updateData(int[] iconIds, int[] labelIds, int defaultResId,
                           int[] altIconIds, int[] altLabelIds) {
        // Replaces both array pairs but keeps useAlternateIcons, mode and selectedPosition, so the
        // same index stays highlighted in the new data.
        this.iconIds = iconIds;
        this.labelIds = labelIds;
        defaultIconResId = defaultResId;
        this.altIconIds = altIconIds;
        this.altLabelIds = altLabelIds;
        iconSize = (int) context.getResources().getDimension(R.dimen.o2_bottom_icon_size);
        notifyDataSetChanged();
    }

    /**
     * 设置高亮图标
     *
     * @param flag
     */
    public void setHighlighted(boolean flag) {
        // Notifies only on a real change. The flag is read only in alternate mode, for item 0.
        if (highlighted != flag) {
            highlighted = flag;
            notifyItemChanged(0);
        }
    }

    /**
     * 标记图标
     */
    public void markSelected() {
        // The lock is one-way: nothing shown here clears it. Item 3 is rebound, and the 0.2 alpha
        // applies to the alternate item labelled lock.
        if (!locked) {
            locked = true;
        }
        notifyItemChanged(3);
    }

    @Override
    public int getItemCount() {
        // The count is the length of the icon array in use. The matching label array must be at
        // least as long, because each bind indexes it with the same position.
        if (useAlternateIcons) {
            return altIconIds.length;
        }
        return iconIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int
            position) {
        final IconHolder holder = (IconHolder) holder1;
        if (useAlternateIcons) {
            // Glide replaces any earlier request on the same ImageView. The selected/unselected
            // load below therefore runs last and decides the icon that stays; the unselected load
            // repeats the choice made here.
            if (altLabelIds[position] == R.string.remove &&
                    BeseApplication.isTestMode()) {
                Glide.with(context)
                        .load(iconResIds[startOffset]).override(iconSize, iconSize).into(holder.iconView);
            } else if (position == 0 && highlighted) {
                Glide.with
                        (context).load(selectedIndex).override(iconSize, iconSize).into(holder.iconView);
            } else {
                Glide.with
                        (context).load(altIconIds[position]).override(iconSize, iconSize).into(holder.iconView);
            }
            // This colour is always overwritten below by the selected or unselected colour.
            holder.labelView.setTextColor(0xff808080);
            holder.labelView.setText(altLabelIds[position]);
            // Dims the lock item once markSelected() has run, and resets alpha to 1 on every other
            // bind, because holders are reused.
            if (altLabelIds[position] == R.string.lock && locked) {
                holder.iconView.setAlpha(0.2f);
            } else {
                holder.iconView.setAlpha(1.0f);
            }
            // The selected alternate icon comes from highlightIconResIds, which has 6 entries and
            // no fallback. A selected position of 6 or more would index past its end.
            if (selectedPosition == position) {
                holder.labelView.setTextColor(Color.
                        parseColor
                                ("#349D6C"));
                Glide.with(context)
                        .load(highlightIconResIds[position]).override(iconSize, iconSize).into(holder.iconView);
            } else {
                holder.labelView.setTextColor(Color.
                        parseColor
                                ("#ffffff"));
                Glide.with(context)
                        .load(altLabelIds[position] == R.string.remove && BeseApplication.isTestMode()
                                ? iconResIds[startOffset]
                                : position == 0 && highlighted ? selectedIndex : altIconIds[position])
                        .override(iconSize, iconSize).into(holder.iconView);
            }
            // The click handler is attached only if a listener already exists at bind time. A
            // listener set later takes effect once the items rebind.
            if (null != listener) {
                holder.itemView.setOnClickListener(new
                                                    View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // The selection is stored before the listener runs
                                                            // and before the full rebind that redraws the
                                                            // highlight.
                                                            selectedPosition = position;
                                                            listener.onItemClick(holder.itemView,
                                                                    position);
                                                            if (altLabelIds[position] == R.string
                                                                    .open_diy) {
                                                                PrefsUtil.putBoolean(BeseApplication
                                                                                .appContext,
                                                                        PrefsUtil.PrefKey
                                                                                .ISSHOWDIY, false);
                                                                notifyDataSetChanged();
                                                            }

                                                            notifyDataSetChanged();
                                                        }
                                                    });
            }
            // The preference defaults to true, so the badge shows on the open_diy item until its
            // first tap writes false. Every other item keeps the badge INVISIBLE.
            if (!PrefsUtil.getBoolean(BeseApplication
                            .appContext,
                    PrefsUtil.PrefKey
                            .ISSHOWDIY, true)) {
                holder.badgeView.setVisibility(View.INVISIBLE);
            } else {
                if (altLabelIds[position] == R.string
                        .open_diy) {
                    holder.badgeView.setVisibility(View.VISIBLE);
                } else {
                    holder.badgeView.setVisibility(View.INVISIBLE);
                }
            }

        } else {
            // Example: with 12 icons and enabled true, position 11 shows defaultIconResId with a
            // white label. With 11 icons, or with enabled false, it shows iconIds[11].
            if (position == iconIds.length - 1 && enabled &&
                    iconIds.length == 12) {
                Glide.with(context)
                        .load(defaultIconResId).override(iconSize, iconSize).into(holder.iconView);
                holder.labelView.setTextColor(0xffffffff);
            } else {
                Glide.with(context)
                        .load(iconIds[position]).override(iconSize, iconSize).into(holder.iconView);
                holder.labelView.setTextColor(0xff808080);
            }
            // Selection overrides both the label colour and the icon set just above.
            if (selectedPosition == position) {
                holder.labelView.setTextColor(Color.
                        parseColor
                                ("#349D6C"));
                // mode must not be null. With "No", the selected icon comes from
                // unselectedIconResIds (5 entries); otherwise it comes from selectedIconResIds (7
                // entries). Beyond that length the item's own icon is used.
                if (mode.equals("No")) {
                    Glide.with(context)
                            .load(position < unselectedIconResIds.length ? unselectedIconResIds[position]
                                    : iconIds[position]).override(iconSize, iconSize).into(holder.iconView);
                } else {
                    Glide.with(context)
                            .load(position < selectedIconResIds.length ? selectedIconResIds[position]
                                    : iconIds[position]).override(iconSize, iconSize).into(holder.iconView);
                }
            } else {
                // The unselected branch repeats the icon choice above. Glide keeps only the last
                // request on a view, so this load decides the icon.
                holder.labelView.setTextColor(Color.
                        parseColor
                                ("#ffffff"));
                Glide.with(context)
                        .load(position == iconIds.length - 1 && enabled && iconIds.length == 12
                                ? defaultIconResId : iconIds[position])
                        .override(iconSize, iconSize).into(holder.iconView);
            }
            // Labels are indexed by the same position as the icons, so labelIds must be as long as
            // iconIds.
            holder.labelView.setText(labelIds[position]);


            if (null != listener) {
                holder.itemView.setOnClickListener(new
                                                    View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // As in alternate mode, a tap stores the position,
                                                            // informs the listener and rebinds all items to move
                                                            // the highlight.
                                                            selectedPosition = position;
                                                            listener.onItemClick(holder.itemView,
                                                                    position);
                                                            if (labelIds[position] == R.string
                                                                    .open_diy) {
                                                                PrefsUtil.putBoolean(BeseApplication
                                                                                .appContext,
                                                                        PrefsUtil.PrefKey
                                                                                .ISSHOWDIY, false);
                                                                notifyDataSetChanged();
                                                            }

                                                            notifyDataSetChanged();
                                                        }
                                                    });
            }

            // The badge rule is the same as in alternate mode, read from labelIds.
            if (!PrefsUtil.getBoolean(BeseApplication
                            .appContext,
                    PrefsUtil.PrefKey
                            .ISSHOWDIY, true)) {
                holder.badgeView.setVisibility(View.INVISIBLE);
            } else {
                if (labelIds[position] == R.string
                        .open_diy) {
                    holder.badgeView.setVisibility(View.VISIBLE);
                } else {
                    holder.badgeView.setVisibility(View.INVISIBLE);
                }
            }

        }
    }

    /**
     * Looks up the icon, label and badge views once per holder and applies the app font to the
     * label.
     */
    class IconHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView labelView;
        private ImageView badgeView;

        public IconHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.icon);
            labelView = view.findViewById(R.id.label);
            badgeView = view.findViewById(R.id.iv_icon_badge);
            labelView.setTypeface(BeseApplication.fontTypeface);
            // The item background is applied only on API 21 and above. A failure is printed, and
            // the view keeps its layout background.
            if (Build.VERSION.SDK_INT >= 21) {
                try {
                    view.setBackgroundResource(R.drawable
                            .bg_item_icon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
