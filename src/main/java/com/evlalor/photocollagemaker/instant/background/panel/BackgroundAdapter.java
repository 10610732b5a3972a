/*
 * Shows a list of background-image thumbnails whose first slot means "no background". The
 * constructor and setUris insert a null at index 0, build one cache key per index, and start a
 * worker thread running loadRunnable. That thread decodes and scales each image, paints a
 * translucent white wash over it, and stores it in TempBitmapStorage under its key. getItemCount
 * reports zero until the worker posts back and sets loaded, so nothing is bound before the cache
 * pass ends. Binding reads the cached bitmap by the same key, and a tap reports the URI to
 * SelectionListener, calls ShowListener on a repeat tap and moves the highlight.
 */
package com.evlalor.photocollagemaker.instant.background.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.Activity.AppConfig;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapScaler;
import com.evlalor.photocollagemaker.instant.BCDHSB.crop.UriBitmapLoader;
import com.evlalor.photocollagemaker.instant.BCDHSB.storage.TempBitmapStorage;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;
import com.evlalor.photocollagemaker.instant.collage.CollageEditorView;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.ui.TouchEffects;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private SelectionListener selectionListener;
    private List<Uri> uris;
    private Context context;
    private List<BackgroundViewHolder> holders;
    /**
     * -1 means no item is selected yet.
     */
    private int selectedPosition = -1;
    /**
     * Holds one TempBitmapStorage key per list index, so cacheKeys[i] names the faded thumbnail of
     * uris.get(i). The constructor replaces this array with one sized to the list.
     */
    private String[] cacheKeys = new String[20];
    private ShowListener showListener;
    private CollageEditorView.CollageLoadingListener loadCallback;
    /**
     * Stays false until the worker thread has tried every image, and getItemCount returns 0 while
     * it is false.
     */
    private boolean loaded = false;

    public BackgroundAdapter(Context context, List<Uri> uris, CollageEditorView.CollageLoadingListener loadCallback) {
        this.context = context;
        holders = new ArrayList<>();
        // The caller's list object is kept rather than copied, so the null entry inserted next
        // makes the caller's own list one longer.
        this.uris = uris;
        // Slot 0 is the "no background" entry
        this.uris.add(0, null);
        // With the null slot in place, 5 URIs give 6 keys, bg_image_blur_cache0.jpg through
        // bg_image_blur_cache5.jpg. Key 0 is never filled because the worker starts at index 1.
        this.cacheKeys = new String[this.uris.size()];
        for (int i = 0; i < this.uris.size(); i++) {
            this.cacheKeys[i] = "bg_image_blur_cache" + i + ".jpg";
        }

        setLoadCallback(loadCallback);
        // Decoding runs off the calling thread, and the list stays empty until the worker posts
        // its result back.
        new Thread(loadRunnable).start();
    }

    private void setSelectedPosition(int position) {

        // Both the new and the previous item are rebound so the highlight moves from one to the
        // other. Choosing the item that is already selected changes nothing here.
        if (selectedPosition != position) {
            int lastIndex = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(position);
            notifyItemChanged(lastIndex);
        }
    }


    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.item_thumbnail, null);
        // Each item is as wide as the collage_thumbnail_preview_size dimension and as tall as the
        // list.
        v.setLayoutParams(new RecyclerView.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.collage_thumbnail_preview_size), ViewGroup.LayoutParams.MATCH_PARENT));
        BackgroundViewHolder holder = new BackgroundViewHolder(v);
        holders.add(holder);
        return holder;
    }

    public void setShowListener(ShowListener showListener) {
        this.showListener = showListener;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setLoadCallback(CollageEditorView.CollageLoadingListener loadCallback) {
        this.loadCallback = loadCallback;
    }

    /**
     * Repeats the constructor's setup on the new list: it inserts the null slot, rebuilds the keys
     * and starts a fresh load thread.
     */
    public void setUris(List<Uri> uris) {
        this.uris = uris;
        this.uris.add(0, null);
        this.cacheKeys = new String[this.uris.size()];
        for (int i = 0; i < this.uris.size(); i++) {
            this.cacheKeys[i] = "bg_image_blur_cache" + i + ".jpg";
        }
        new Thread(loadRunnable).start();

    }

    @Override
    public int getItemCount() {
        if (!loaded || uris == null) {
            return 0;
        }
        return uris.size();
    }

    /**
     * Bound to the looper of the thread that builds the adapter. The worker posts its completion
     * through it, so loaded and notifyDataSetChanged are updated on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Pixel size for bound thumbnails, computed once from 60dp on the first bind.
     */
    int thumbSize = -1;
    // Builds faded thumbnails in the background, then refreshes the list on the main thread
    Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            if (uris != null) {
                if (BackgroundAdapter.this.loadCallback!=null){
                    BackgroundAdapter.this.loadCallback.onLoadingStarted();
                }
                // Target edge in pixels for decoding and scaling: 160, or 100 on small screens.
                int reqSize = 160;
                if(AppConfig.isSmallScreen()){
                    reqSize = 100;
                }
                // Index 0 is the null "no background" slot, so the loop starts at 1.
                for (int i = 1; i < uris.size(); i++) {
                    try {
                        Bitmap btm = UriBitmapLoader.loadBitmap(context, uris.get(i), reqSize);
                        btm = BitmapScaler.scale(btm, reqSize, reqSize);
                        if (btm != null && !btm.isRecycled()) {
                            Canvas canvas = new Canvas(btm);
                            // White at alpha 100 of 255, about 39%, is drawn over the image to
                            // fade it.
                            canvas.drawColor(Color.argb(100, 255, 255, 255));
                        }
                        TempBitmapStorage.putBitmap(BackgroundAdapter.this.cacheKeys[i], btm);
                    } catch (Exception er) {
                        // An exception is caught per index, so the remaining images still load.
                        // Binding then falls back to Glide for any index with nothing cached under
                        // its key.
                        er.printStackTrace();
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Set only after every index has been tried, so the whole list appears at
                        // once.
                        BackgroundAdapter.this.loaded = true;
                        if (BackgroundAdapter.this.loadCallback!=null){
                            BackgroundAdapter.this.loadCallback.onLoadingFinished();
                        }
                        try {
                            BackgroundAdapter.this.notifyDataSetChanged();
                        }catch (Exception er){
                            er.printStackTrace();
                        }
                    }
                });
            }
        }
    };

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        BackgroundViewHolder viewHolder = (BackgroundViewHolder) holder;
        if(thumbSize == -1){
            thumbSize = DensityUtil.dpToPx(context, 60.0F);
        }
        // The listener captures the position at bind time and is replaced on every bind.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty slot reports a null URI at position 0 and returns before the selection
                // moves, so it never gets the highlight.
                if (position == 0) {
                    selectionListener.onImageSelected(null, position);
                    return;
                }
                if (selectionListener != null) {
                    if (uris != null) {
                        Uri uri = uris.get(position);
                        if (uri != null) {
                            selectionListener.onImageSelected(uri, position);
                        }
                    }
                }
                // A second tap on the item that is already selected also calls ShowListener.show.
                if (position == selectedPosition) {
                    if (showListener != null) {
                        showListener.show();
                    }
                }
                setSelectedPosition(position);
            }
        });


        // Slot 0 shows only the empty view, with no image, label or highlight.
        if (position == 0) {
            TouchEffects.applyEmptyItemEffect(viewHolder.itemView, context);
            viewHolder.overlayLayout.setVisibility(View.GONE);
            viewHolder.emptyView.setVisibility(View.VISIBLE);
            viewHolder.numberText.setVisibility(View.INVISIBLE);

        } else {
            viewHolder.numberText.setVisibility(View.VISIBLE);
            viewHolder.overlayLayout.setVisibility(View.VISIBLE);
            viewHolder.emptyView.setVisibility(View.GONE);


            // Prefers the faded bitmap built by the worker. If nothing is cached under this
            // index's key, Glide loads the original URI without the wash.
            Bitmap bitmap = TempBitmapStorage.getBitmap(cacheKeys[position]);
            if (bitmap == null) {
                Glide.with(context).load(uris.get(position))
                        .override(thumbSize, thumbSize)
                        .into(viewHolder.iconView);

            } else {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The cached bitmap is encoded as lossless PNG bytes, so Glide can load it like
                // any other source and apply the same override size.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                Glide.with(context).load(stream.toByteArray())
                        .override(thumbSize, thumbSize)
                        .into(viewHolder.iconView);
            }
            // The label is the list position, so the first image shows 1 because slot 0 is the
            // empty entry.
            viewHolder.numberText.setText("" + position);
            if (position == selectedPosition) {
                viewHolder.selectionView.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.mipmap.bcdshb_csnjdknbj)
                        .override(thumbSize, thumbSize)
                        .into(viewHolder.selectionView);
                viewHolder.numberText.setTextColor(Color.WHITE);
            } else {
                viewHolder.selectionView.setVisibility(View.GONE);
                // #4dffffff is white at alpha 0x4d, 77 of 255 or about 30%, which dims the labels
                // of unselected items.
                viewHolder.numberText.setTextColor(Color.parseColor("#4dffffff"));
            }
        }
    }


    public interface SelectionListener {
        public void onImageSelected(Uri uri, int number);
    }

    public interface ShowListener {
        public void show();
    }

    public class BackgroundViewHolder extends RecyclerView.ViewHolder {
        private View  emptyView;
        private ImageView iconView;
        private ImageView selectionView;
        private TextView numberText;
        private View overlayLayout;

        public BackgroundViewHolder(View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.icon_thumbnail);
            this.selectionView = itemView.findViewById(R.id.selection_view);
            this.numberText = itemView.findViewById(R.id.thumbnail_text);
            numberText.setTypeface(BeseApplication.fontTypeface);
            this.overlayLayout = itemView.findViewById(R.id.overlayLayout);
            this.emptyView = itemView.findViewById(R.id.emptyView);
            this.selectionView.setBackgroundResource(0);
        }
    }
}
