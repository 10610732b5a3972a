/*
 * Shows brush and color items from one or two ItemProvider sources in a RecyclerView and tracks
 * which one the user picked. Each constructor stores its sources and then calls buildItems, which
 * flattens them into one list. onBindViewHolder chooses a color swatch or an image by each item's
 * runtime class and highlights the row at selectedPosition. A click stores the item in selected,
 * reports it to the listener and then moves the highlight through setSelectedPosition. Only rows
 * bound after the listener is set get a click handler.
 */
package com.evlalor.photocollagemaker.instant.brush;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.ui.widget.SelectableImageView;

import java.util.ArrayList;

public class BrushAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private com.evlalor.photocollagemaker.instant.BCDHSB.grid.source.ItemProvider primarySource;
    private com.evlalor.photocollagemaker.instant.BCDHSB.grid.source.ItemProvider extraSource;
    /**
     * A flat copy built once by buildItems, so later changes to a source are not reflected here.
     */
    private ArrayList<StickerInfo> items;
    private OnItemClickListener listener;
    /**
     * The current choice: the first item after buildItems, or the last item clicked. It is kept
     * separately from selectedPosition.
     */
    private StickerInfo selected;
    private Context context;
    private boolean circleLayout = false;
    /**
     * Row index drawn as selected. It starts at 0 to match the item that buildItems selects.
     */
    private int selectedPosition = 0;

    public BrushAdapter(Context context, com.evlalor.photocollagemaker.instant.BCDHSB.grid.source.ItemProvider primarySource)
    {
        this.context = context;
        this.primarySource = primarySource;
        buildItems();
    }

    public BrushAdapter(Context context, com.evlalor.photocollagemaker.instant.BCDHSB.grid.source.ItemProvider primarySource, com.evlalor.photocollagemaker.instant.BCDHSB.grid.source.ItemProvider extraSource)
    {
        this.context = context;
        this.primarySource = primarySource;
        this.extraSource = extraSource;
        buildItems();
    }

    public BrushAdapter(Context context, com.evlalor.photocollagemaker.instant.BCDHSB.grid.source.ItemProvider primarySource, boolean circleLayout)
    {
        this.context = context;
        this.primarySource = primarySource;
        this.circleLayout = circleLayout;
        buildItems();
    }

    /**
     * An empty primarySource (the extra brush list) leaves nothing selected. With 5 primary and 3
     * extra items the order is p0, p1, e0, e1, e2, p2, p3, p4. With fewer than two primary items,
     * extras are never added.
     */
    private void buildItems()
    {
        items = new ArrayList<StickerInfo>();

        for (int i = 0; i < primarySource.getCount(); i++)
        {
            items.add(primarySource.getItem(i));
            // extra items are inserted right after the second primary item
            if (i == 1 && extraSource != null)
            {
                for (int j = 0; j < extraSource.getCount(); j++)
                {
                    items.add(extraSource.getItem(j));
                }
            }
        }

        selected = items.isEmpty() ? null : items.get(0);
    }

    public BrushItem getSelected()
    {
        // Returns null when the list is empty. Throws ClassCastException if the selected item is
        // not a BrushItem.
        return (BrushItem)selected;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view;
        // With a null parent, the inflater does not apply the XML root's layout parameters against
        // the RecyclerView.
        if (circleLayout)
        {
            view = LayoutInflater.from(context).inflate(R.layout.grid_item_rectangle, null);
        }
        else
        {
            view = LayoutInflater.from(context).inflate(R.layout.grid_item, null);
        }
        return new ViewHolder(view);
    }

    /**
     * Does nothing when the position is already selected. Otherwise records the new position
     * before passing both the new and old positions to notifyItemChanged.
     */
    public void setSelectedPosition(int position)
    {
        if (selectedPosition != position)
        {
            int old = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(selectedPosition);
            notifyItemChanged(old);
        }
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        ViewHolder h = (ViewHolder)holder;
        final StickerInfo item = items.get(position);

        // An item of none of these classes leaves the recycled row showing whatever it displayed
        // before.
        if (item instanceof BrushColorItem)
        {
            h.colorView.setVisibility(View.VISIBLE);
            h.imageView.setVisibility(View.GONE);
            h.colorView.setColor(((BrushColorItem)item).getColor());
            // The three color branches share one highlight: a stroke of width argument 1 in the
            // fixed #FB187C color.
            if (position == selectedPosition)
            {
                h.colorView.setIshasside(true);
                h.colorView.setStroke(1, Color.parseColor("#FB187C"));
            }
            else
            {
                // Clearing the flag matters because a recycled view may still carry the highlight
                // from an earlier position.
                h.colorView.setIshasside(false);
            }
        }
        else if (item instanceof BackgroundColorItem)
        {
            h.colorView.setVisibility(View.VISIBLE);
            h.imageView.setVisibility(View.GONE);
            h.colorView.setColor(((BackgroundColorItem)item).getColor());
            if (position == selectedPosition)
            {
                h.colorView.setIshasside(true);
                h.colorView.setStroke(1, Color.parseColor("#FB187C"));
            }
            else
            {
                h.colorView.setIshasside(false);
            }
        }
        else if (item instanceof OutlineColorItem)
        {
            h.colorView.setVisibility(View.VISIBLE);
            h.imageView.setVisibility(View.GONE);
            h.colorView.setColor(((OutlineColorItem)item).getColor());
            if (position == selectedPosition)
            {
                h.colorView.setIshasside(true);
                h.colorView.setStroke(1, Color.parseColor("#FB187C"));
            }
            else
            {
                h.colorView.setIshasside(false);
            }
        }
        else if (item instanceof FileBrushItem)
        {
            // File brushes hide the swatch, show their icon bitmap and use setChoose to mark
            // selection.
            h.colorView.setVisibility(View.GONE);
            h.imageView.setVisibility(View.VISIBLE);
            h.imageView.setImageBitmap(((FileBrushItem)item).getIconBitmap());
            if (position == selectedPosition)
            {
                h.imageView.setChoose(true);
            }
            else
            {
                h.imageView.setChoose(false);
            }
        }
        else if (item instanceof PatternBrush)
        {
            h.imageView.setVisibility(View.VISIBLE);
            h.imageView.setImageBitmap(((PatternBrush)item).getIconBitmap());
            if (position == selectedPosition)
            {
                h.imageView.setChoose(true);
            }
            else
            {
                h.imageView.setChoose(false);
            }
        }

        // Without a listener no click handler is attached. Rows bound earlier stay unclickable
        // until they are bound again.
        if (listener != null)
        {
            h.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    new StringBuilder().append("brush - ").append(selected.getName()).append(" ").append(position);
                    // The position is the one captured at bind time. The listener runs before the
                    // highlight moves, so it sees the new item while selectedPosition still holds
                    // the old row.
                    selected = item;
                    listener.onItemClick(position, selected);
                    setSelectedPosition(position);
                }
            });
        }
    }

    /**
     * Only rows bound after this call receive the click handler.
     */
    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.listener = listener;
    }

    public interface OnItemClickListener
    {
        public void onItemClick(int position, StickerInfo item);
    }

    /**
     * Holds the swatch and image views for one row. With circleLayout set, only the image view is
     * looked up and colorView stays null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RoundRectView colorView;
        private SelectableImageView imageView;

        public ViewHolder(View view)
        {
            super(view);
            if (circleLayout) {
                imageView = view.findViewById(R.id.image);
            } else {
                colorView = view.findViewById(R.id.colorview);
                imageView = view.findViewById(R.id.image);
                // The default layout turns the image view's circle mode off. The circleLayout path
                // leaves the view's own setting in place.
                imageView.setCircle(false);
            }
        }
    }
}
