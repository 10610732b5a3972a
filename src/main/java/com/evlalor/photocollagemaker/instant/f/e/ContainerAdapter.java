/*
 * Shows a prepared list of existing views in a RecyclerView, one per row, by placing each view
 * inside the row's container. Taps are reported through OnItemClickListener. The item views are
 * created elsewhere and handed in with setItems. Binding moves a view out of whatever parent holds
 * it and into the current row's container. setItems only stores the list and does not notify the
 * adapter.
 */
package com.evlalor.photocollagemaker.instant.f.e;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.GHCYUDISG_CSDN.HCSDB_CMDSM.HCDB_CNSD_CNBSHD;
import com.evlalor.photocollagemaker.instant.GHCYUDISG_CSDN.HCSDB_CMDSM.HCUID_CNSJDN_NCSJD;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.f.c.OnItemClickListener;

import java.util.List;

public class ContainerAdapter extends RecyclerView.Adapter<ContainerAdapter.ContainerViewHolder> {

    private List<HCDB_CNSD_CNBSHD> items;
    private OnItemClickListener listener;
    private final LayoutInflater inflater;

    public ContainerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ContainerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_container, parent, false);

        return new ContainerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContainerViewHolder holder, final int position) {
        // Clears the recycled row first, so it never keeps a view from a previous position next to
        // the new one.
        holder.container.removeAllViews();
        HCDB_CNSD_CNBSHD item = items.get(position);
        // Android lets a view have only one parent, and addView throws if the item is still inside
        // another row's container, so it is detached first.
        if (item.getParent() instanceof ViewGroup) {
            ((ViewGroup) item.getParent()).removeView(item);
        }
        holder.container.addView(item);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // position is the value captured when the row was bound; it is not read again
                    // at click time.
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    public void setItems(List<HCDB_CNSD_CNBSHD> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class ContainerViewHolder extends RecyclerView.ViewHolder {
        private final HCUID_CNSJDN_NCSJD container;

        public ContainerViewHolder(View itemView) {
            super(itemView);

            container = (HCUID_CNSJDN_NCSJD) itemView.findViewById(R.id.collage_container);
        }
    }
}
