/*
 * Binds a list of ItemModel entries to menu rows with an icon, a title and either a version text
 * or a badge image. The row at position 4 gets a two-line title built from spans: a fixed resource
 * string above the model's show text, which is set in smaller grey type. That row never shows the
 * badge. Taps on a row's click area pass the model's id, not its position, to the public listener.
 * The exception is the entry with id 7, whose taps are ignored.
 */
package com.evlalor.photocollagemaker.instant.collage.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.item.ItemModel;
import com.evlalor.photocollagemaker.instant.f.c.OnItemClickListener;

import java.util.List;

public class ItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context = null;
    private Activity activity;
    private List<ItemModel> items;
    public OnItemClickListener listener;

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView badgeView;
        private ImageView iconView;
        private TextView titleText;
        private TextView versionText;
        private LinearLayout clickArea;

        public ItemViewHolder(View view) {
            super(view);
            this.iconView = (ImageView) view.findViewById(2131296992);
            this.titleText = (TextView) view.findViewById(2131297643);
            this.clickArea = (LinearLayout) view.findViewById(2131297096);
            this.badgeView = (ImageView) view.findViewById(2131296990);
            this.versionText = (TextView) view.findViewById(2131297655);
        }
    }

    /**
     * The same object is cast to both Context and Activity, so the caller must pass an Activity;
     * any other type throws ClassCastException here.
     */
    public ItemListAdapter(Object object, List<ItemModel> list) {
        this.context = (Context) object;
        this.activity = (Activity) object;
        // The list is kept by reference, so changes the caller makes to it are picked up on the
        // next bind.
        this.items = list;
    }

    public void setListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching, so the row keeps the layout params from
        // its XML.
        return new ItemViewHolder(LayoutInflater.from(this.context).inflate(2131492948, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        final ItemModel itemModel = this.items.get(i);
        // The two-line title is chosen by position 4, not by an id, so reordering the items
        // changes which row gets it.
        if (i == 4) {
            SpannableString spannableString = new SpannableString(this.context.getResources().getString(2131755282));
            // The sizes 16 and 10 are in dip because the second AbsoluteSizeSpan argument is true.
            // The grey color span covers only the second line.
            spannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, spannableString.length(), 33);
            SpannableString spannableString2 = new SpannableString(itemModel.getShowText());
            spannableString2.setSpan(new AbsoluteSizeSpan(10, true), 0, spannableString2.length(), 33);
            spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#959595")), 0, spannableString2.length(), 33);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(spannableString);
            spannableStringBuilder.append("\n");
            spannableStringBuilder.append(spannableString2);
            itemViewHolder.titleText.setText(spannableStringBuilder);
        } else {
            itemViewHolder.titleText.setText(itemModel.getItemName());
        }
        itemViewHolder.titleText.setTypeface(BeseApplication.fontTypeface);
        itemViewHolder.iconView.setImageResource(itemModel.getImageResource());
        // A status of true shows the version text and hides the badge. Otherwise the version text
        // is GONE and the badge shows on every row except position 4.
        if (itemModel.isStatus()) {
            itemViewHolder.versionText.setVisibility(0);
            itemViewHolder.badgeView.setVisibility(8);
        } else {
            itemViewHolder.versionText.setVisibility(8);
            if (i == 4) {
                itemViewHolder.badgeView.setVisibility(8);
            } else {
                itemViewHolder.badgeView.setVisibility(0);
            }
        }

        // item 7 shows the version and is not clickable
        if (itemModel.getId() == 7) {
            // The text is built from the app-wide versionName, giving for example "V " followed by
            // that name.
            itemViewHolder.versionText.setText("V " + BeseApplication.versionName);
        }

        // The handler is replaced on each bind and captures this row's model, so the id it reports
        // belongs to the model bound most recently.
        itemViewHolder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemModel.getId() != 7) {
                    ItemListAdapter.this.listener.onItemClick(view, itemModel.getId());
                }
            }
        });
    }

    /**
     * Ids are just positions, so an item's id changes when it moves; stable ids are not enabled
     * anywhere in this class.
     */
    @Override
    public long getItemId(int i) {
        return (long) i;
    }
}
