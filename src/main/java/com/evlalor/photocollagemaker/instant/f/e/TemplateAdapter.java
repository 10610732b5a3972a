/*
 * Lists collage templates as thumbnails and marks one as selected by showing its container frame
 * at selectedPosition and hiding the frame on every other row. A tap records the new position,
 * redraws all rows so the old mark disappears, and then reports the click. setSelectedPosition
 * changes the mark without a redraw, so it takes effect at the next bind.
 */
package com.evlalor.photocollagemaker.instant.f.e;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.f.c.OnTemplateClickListener;
import com.evlalor.photocollagemaker.instant.f.d.CollageTemplate;

import java.util.List;

public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder> {
    private List<CollageTemplate> templates;
    private LayoutInflater inflater;
    private OnTemplateClickListener listener;

    /**
     * Starts at 0, so the first template shows as selected until another is chosen.
     */
    private int selectedPosition = 0;

    public TemplateAdapter(Context context, List<CollageTemplate> templates) {
        this.templates = templates;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(TemplateViewHolder holder, final int position) {
        CollageTemplate template = templates.get(position);
        // The frame's background comes from the layout's resource id; it is visible only on the
        // selected row, as set below.
        holder.container.setBackgroundResource(template.getLayout().getResId());
        holder.thumbnail.setImageBitmap(template.getThumbnail());
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedPosition = position;
                // A full refresh is needed because the previously selected row, wherever it is,
                // must rebind to hide its frame.
                notifyDataSetChanged();
                if(listener != null) {
                    listener.onTemplateClick(v, position);
                }
            }
        });
        // Visibility is set on every bind, because a recycled holder may still carry the
        // visibility from another position.
        if (selectedPosition == position) {
            holder.container.setVisibility(View.VISIBLE);
        } else {
            holder.container.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_template, parent, false);

        return new TemplateViewHolder(view);
    }

    public void setOnTemplateClickListener(OnTemplateClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return templates == null ? 0 : templates.size();
    }

    public static class TemplateViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private FrameLayout container;

        public TemplateViewHolder(View itemView) {
            super(itemView);

            container = (FrameLayout) itemView.findViewById(R.id.root_container);
            thumbnail = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
