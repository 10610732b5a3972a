/*
 * Backs a grid of photo or video thumbnails read from a Cursor; type 1 means images and any other
 * value means videos. newView inflates each cell, sizes it from shared layout params and records
 * its holder. bindView reads the row's Uri, loads it with Glide, and shows the selection overlay
 * when the picker activity counts that Uri as chosen. Uris that fail to load are gathered in the
 * static loadedUris list. The adapter also keeps a list of SelectedPhoto entries, which
 * addSelectedPhoto empties first when the picker config allows only a single choice.
 */
package com.evlalor.photocollagemaker.instant.collage.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.cursoradapter.widget.CursorAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.Activity.ImageXZActivity;
import com.evlalor.photocollagemaker.instant.BCDHSB.crop.AdManager;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;
import com.evlalor.photocollagemaker.instant.CDSCSDC.SelectedPhoto;
import com.evlalor.photocollagemaker.instant.CDSCSDC.PhotoPickerConfig;
import com.evlalor.photocollagemaker.instant.CDSCSDC.OEHW.BaseImageView;
import com.evlalor.photocollagemaker.instant.CDSCSDC.util.CursorUriReader;
import com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.BCHSDB_CBDH;

import java.util.ArrayList;
import java.util.List;

public class MediaGridAdapter extends CursorAdapter implements AbsListView.RecyclerListener {

    /**
     * Static, so it outlives any single adapter and is shared by all of them. It grows with failed
     * loads and is not cleared by this class.
     */
    public static ArrayList<Uri> loadedUris = new ArrayList<>();
    private int columnCount = 0;
    private List<BaseImageView> imageViews;
    private List<MediaHolder> holders;
    /**
     * imageParams and itemParams are single objects, and every cell made by newView shares
     * itemParams, so setImageSize resizes all cells at once by mutating it.
     */
    private RelativeLayout.LayoutParams imageParams;
    private AbsListView.LayoutParams itemParams;
    private PhotoPickerConfig config;
    private List<SelectedPhoto> selectedPhotos;
    private int size;
    /**
     * A value of -1 makes bindView skip image loading. The constructor replaces it with a quarter
     * of the screen width.
     */
    public int thumbSize;
    private int type;

    private class MediaHolder {
        RelativeLayout container;
        BCHSDB_CBDH imageView;
        FrameLayout overlay;
    }

    /**
     * Empties the selection and returns true when another pick would go over the allowed count.
     * For type 1 that happens when multi-select is off, and for type 2 when the config is not
     * unlimited. Any other type leaves the list alone and returns false.
     */
    private boolean clearIfLimitReached() {
        int i = this.type;
        if (i != 1) {
            if (i != 2 || this.config.isUnlimited()) {
                return false;
            }
            this.selectedPhotos.clear();
            return true;
        } else if (this.config.isMultiSelect()) {
            return false;
        } else {
            this.selectedPhotos.clear();
            return true;
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        MediaHolder mediaHolder = (MediaHolder) view.getTag();
        // CursorAdapter has already moved the cursor to this row; type decides whether the image
        // or the video reader builds the Uri.
        final Uri croppedUri = this.type == 1 ? CursorUriReader.getImageUri(cursor) : CursorUriReader.getVideoUri(cursor);
        if (this.thumbSize != -1) {
            // On the main thread the request is overridden to a thumbSize square, and a failed Uri
            // is added only if it is absent. Off the main thread no override is applied, and a
            // failed Uri is appended even when already present.
            if (Util.isOnMainThread()) {
                BaseRequestOptions options = ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                        .load(croppedUri).placeholder(R.drawable.media_placeholder)).error(R.mipmap.cdbsb_cbdjhb)).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (!MediaGridAdapter.loadedUris.contains(croppedUri)) {
                            MediaGridAdapter.loadedUris.add(croppedUri);
                        }
                        // Returning false lets Glide carry on with its normal failure handling and
                        // show the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                            DataSource dataSource, boolean isFirstResource) {
                        // Returning false keeps Glide's default of setting the loaded drawable on
                        // the target.
                        return false;
                    }
                })).dontAnimate();
                ((RequestBuilder) options.override(this.thumbSize, this.thumbSize)).into(mediaHolder.imageView);
            } else {
                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                        .load(croppedUri).placeholder(R.drawable.media_placeholder)).error(R.mipmap.cdbsb_cbdjhb)).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        MediaGridAdapter.loadedUris.add(croppedUri);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                            DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })).dontAnimate()).into(mediaHolder.imageView);
            }
        }
        if (ImageXZActivity.isSingleSelectMode()) {
            mediaHolder.overlay.setVisibility(View.GONE);
        }
        // The overlay is VISIBLE exactly when the activity counts this Uri at least once. Setting
        // it both ways on each bind stops a recycled cell from keeping a stale overlay.
        if (ImageXZActivity.countOccurrences(croppedUri) == 0) {
            mediaHolder.overlay.setVisibility(View.GONE);
        } else {
            mediaHolder.overlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        MediaHolder mediaHolder = new MediaHolder();
        View inflate = View.inflate(context, 2131492943, null);
        // Raw pixels, four on each side, not dp.
        inflate.setPadding(4, 4, 4, 4);
        mediaHolder.imageView = (BCHSDB_CBDH) inflate.findViewById(2131297601);
        mediaHolder.overlay = (FrameLayout) inflate.findViewById(2131297049);
        mediaHolder.container = (RelativeLayout) inflate.findViewById(com.evlalor.photocollagemaker.instant.R.id.container);
        // One match-parent params object is shared by the image and the overlay, so the overlay
        // covers the whole thumbnail.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        mediaHolder.imageView.setLayoutParams(layoutParams);
        mediaHolder.overlay.setLayoutParams(layoutParams);
        inflate.setLayoutParams(this.itemParams);
        inflate.setTag(mediaHolder);
        // Holders are recorded so that clearViews can later recycle each image view.
        this.holders.add(mediaHolder);
        return inflate;
    }

    public int getColumnCount() {
        return this.columnCount;
    }

    /**
     * Recycles the image view of every cell created so far and forgets the holders, so call it
     * only when the grid no longer shows these cells.
     */
    public void clearViews() {
        this.imageViews.clear();
        for (MediaHolder mediaHolder : this.holders) {
            BitmapUtils.recycleImageView(mediaHolder.imageView);
        }
        this.holders.clear();
    }

    /**
     * No-op when the size is unchanged. Otherwise it updates both shared params objects and
     * re-binds, so every cell takes the new square size.
     */
    public void setImageSize(int i) {
        if (i != this.size) {
            this.size = i;
            this.imageParams.height = i;
            this.imageParams.width = i;
            this.itemParams.height = i;
            this.itemParams.width = i;
            notifyDataSetChanged();
        }
    }

    /**
     * The result of clearIfLimitReached is ignored. In single-pick mode the list is emptied first,
     * and the new photo is then added unless an equal entry, by equals, is already present.
     */
    public void addSelectedPhoto(SelectedPhoto selectedPhoto) {
        clearIfLimitReached();
        if (!this.selectedPhotos.contains(selectedPhoto)) {
            this.selectedPhotos.add(selectedPhoto);
        }
    }

    /**
     * Replaces the list by reference, so later additions go into the caller's list.
     */
    public void setSelectedPhotos(List<SelectedPhoto> list) {
        this.selectedPhotos = list;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        this.imageViews.remove((BaseImageView) view.findViewById(2131297601));
    }

    public void setType(int i) {
        this.type = i;
    }

    public void setColumnCount(int i) {
        this.columnCount = i;
    }

    public MediaGridAdapter(Context context, Cursor cursor, int i, int i2, PhotoPickerConfig photoPickerConfig) {
        this(context, cursor, i, null, i2, photoPickerConfig);
    }

    /**
     * i is passed to CursorAdapter as its flags, and i2 becomes the media type.
     */
    public MediaGridAdapter(Context context, Cursor cursor, int i, List<SelectedPhoto> list, int i2, PhotoPickerConfig photoPickerConfig) {
        super(context, cursor, i);
        new Handler();
        this.selectedPhotos = new ArrayList<>();
        this.size = 0;
        this.thumbSize = -1;
        this.columnCount = 0;
        this.imageViews = new ArrayList<>();
        // A null list keeps the fresh empty list, so selectedPhotos is never null after
        // construction.
        if (list != null) {
            this.selectedPhotos = list;
        }
        this.type = i2;
        this.config = photoPickerConfig;
        // four thumbnails per screen width
        int cellSize = DensityUtil.getScreenWidth(context) / 4;
        // For example, a 1080 px wide screen gives 270 px cells, and that value is used for both
        // params objects and for the Glide override.
        this.imageParams = new RelativeLayout.LayoutParams(cellSize, cellSize);
        this.thumbSize = cellSize;
        this.itemParams = new AbsListView.LayoutParams(cellSize, cellSize);
        AdManager.getInstance();
        this.holders = new ArrayList<>();
    }
}
