/*
 * Base RecyclerView adapter that puts header views before a subclass's items and footer views
 * after them, all within one position range. getItemViewType encodes the kind of each row, and
 * onCreateViewHolder decodes it to reuse a header or footer view or to inflate getLayoutRes.
 * onBindViewHolder passes only item rows to bindItem, with indices that leave out the headers.
 * Grid and staggered layout managers are adjusted so that headers and footers span the whole row.
 */
package com.evlalor.photocollagemaker.instant.headerfooter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public abstract class SwatchAdapter<T> extends RecyclerView.Adapter<SwatchViewHolder> {
    public List<T> items;
    public List<View> headers;
    public List<View> footers;
    public Context context;
    private ItemClickListener listener;
    public abstract int getLayoutRes(int viewType);
    public abstract void bindItem(SwatchViewHolder holder, int position);
    public interface ItemClickListener {
        void onItemClick(int position);
    }


    public boolean isItem;

    public SwatchAdapter(Context context, List<T> items) {
        // items first gets an empty list but is then set to the caller's own list, so later
        // changes to that list show in the adapter once it is notified.
        this.items = new ArrayList<>();
        this.headers = new ArrayList<>();
        this.footers = new ArrayList<>();
        this.items = items;
       this.context = context;
    }

    @Override
    public void onBindViewHolder(final SwatchViewHolder holder, int position) {
        if (getItemViewType(position) != 0) {
            return;
        }

        // The item index leaves out the headers: with 2 headers, position 3 binds item 1.
        bindItem(holder, position -headers.size());


        // A click listener is attached only if one was registered before binding. It recomputes
        // the index from the holder's current adapter position.
        if (listener != null)
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(holder.getAdapterPosition() - headers.size());
                }
            });
    }

    @Override
    public SwatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inverts getItemViewType: header index is viewType - 1 and footer index is -viewType - 1.
        if (!headers.isEmpty() && viewType > 0)
            return new SwatchViewHolder(headers.get(viewType - 1));
        else if (!footers.isEmpty() && viewType <= -1)
            return new SwatchViewHolder(footers.get(-viewType - 1));

        View v = LayoutInflater.from(context).inflate(getLayoutRes(viewType), parent, false);
        return new SwatchViewHolder(v);
    }

    @Override
    public void onViewAttachedToWindow(SwatchViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams == null) return;

        // False for headers and footers. Its negation goes to lp.setFullSpan below.
        isItem = getItemViewType(holder.getLayoutPosition()) == 0;

        if (layoutParams instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) layoutParams;

            lp.getSpanIndex();
        } else if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            lp.getSpanIndex();

            lp.setFullSpan(!isItem);
        }
    }

    @Override
    public void onViewRecycled(SwatchViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void addItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // With no items, only headers and footers are counted, so 2 headers and 1 footer give 3;
        // otherwise the three lists are added together.
        return (items == null || items.isEmpty()) ? (headers == null ? 0 : headers.size() + (footers == null ? 0 : footers.size())) : headers.size() + items.size() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Headers get types 1 to n, footers -1 to -m and items 0. Example with 2 headers, 3 items
        // and 1 footer: positions 0 and 1 give 1 and 2, positions 2 to 4 give 0, and position 5
        // gives -1.
        if (!headers.isEmpty() && position < headers.size())
            return position + 1;
        else if (!footers.isEmpty() && position >= (headers.size() + items.size()))
            return -1 - (position - (headers.size() + items.size()));

        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            // The lookup is installed only when the adapter is attached, so a layout manager set
            // afterwards is not adjusted.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers and footers return the grid manager's span count instead of 1.
                    return SwatchAdapter.this.getItemViewType(position) != 0 ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

}
