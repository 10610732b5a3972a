/*
 * Shows a list of icon-and-label rows built from two parallel resource-id arrays, where iconIds
 * sets the row count and labelIds must be at least as long. Icons load through Glide, and labels
 * use the app-wide typeface. One entry, recognised only by its label resource id, carries an
 * overlay image while a stored preference flag is true. Tapping that entry writes the flag as
 * false and redraws the whole list so the overlay goes away on every row.
 */
package com.evlalor.photocollagemaker.instant.collage.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.headerfooter.util.PrefsUtil;
import com.evlalor.photocollagemaker.instant.background.panel.OnBackgroundClickListener;

public class IconListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Parallel to labelIds: index i of each array describes the same row.
     */
    private int[] iconIds;
    private int[] labelIds;
    private OnBackgroundClickListener listener;

    class IconViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView labelView;
        private ImageView overlayView;

        /**
         * Finds the icon, label and overlay views once per holder and applies the shared typeface
         * here instead of on each bind.
         */
        public IconViewHolder(View view) {
            super(view);
            this.iconView = (ImageView) view.findViewById(2131296477);
            this.labelView = (TextView) view.findViewById(2131296487);
            this.overlayView = (ImageView) view.findViewById(2131297469);
            this.labelView.setTypeface(BeseApplication.fontTypeface);
            // The background is only set on API 21 and above, and a failure to set it is printed
            // without stopping creation of the holder.
            if (Build.VERSION.SDK_INT >= 21) {
                try {
                    view.setBackgroundResource(2131231164);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public IconListAdapter(Context context, int[] iconIds, int[] labelIds, int i, boolean z) {
        this.context = context;
        this.iconIds = iconIds;
        this.labelIds = labelIds;
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null root, so the row's XML layout params are dropped when the view is
        // created.
        return new IconViewHolder(((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(2131492911, null));
    }

    public void setListener(OnBackgroundClickListener onBackgroundClickListener) {
        this.listener = onBackgroundClickListener;
    }

    @Override
    public int getItemCount() {
        return this.iconIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        final IconViewHolder iconViewHolder = (IconViewHolder) holder;
        Glide.with(this.context).load(this.iconIds[i]).into(iconViewHolder.iconView);
        iconViewHolder.labelView.setTextColor(-8355712);
        iconViewHolder.labelView.setText(this.labelIds[i]);
        // Rows bound while no listener is set get no click handler, so setListener has to be
        // called before the list binds for taps to work.
        if (this.listener != null) {
            iconViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IconListAdapter.this.listener.onItemClick(iconViewHolder.itemView, i);
                    // tapping the DIY entry clears its "show" flag
                    if (IconListAdapter.this.labelIds[i] == 2131755075) {
                        PrefsUtil.putBoolean(BeseApplication.appContext, PrefsUtil.PrefKey.ISSHOWDIY, false);
                        IconListAdapter.this.notifyDataSetChanged();
                    }
                }
            });
        }
        // The flag defaults to true when it was never written. The overlay is VISIBLE only while
        // the flag is true and this row's label is the special entry. Every other case uses
        // INVISIBLE, which keeps the overlay's space in the layout.
        if (!PrefsUtil.getBoolean(BeseApplication.appContext, PrefsUtil.PrefKey.ISSHOWDIY, true)) {
            iconViewHolder.overlayView.setVisibility(4);
        } else if (this.labelIds[i] == 2131755075) {
            iconViewHolder.overlayView.setVisibility(0);
        } else {
            iconViewHolder.overlayView.setVisibility(4);
        }
    }
}
