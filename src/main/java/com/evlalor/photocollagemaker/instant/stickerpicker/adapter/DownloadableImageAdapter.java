/*
 * Lists asset images in a RecyclerView. Each image is read from external storage at the item's
 * save path or, when that file is absent, first downloaded there through ResourceDownloader.
 * Whenever a file is found or a download succeeds, the position is counted once in loadedPositions
 * and the total and loaded counts go to the LoadListener, which must be set before binding starts.
 * Bound holders are kept by position so releaseBitmaps can recycle their images later. Each
 * decoded image resizes its view to the screen width minus a margin, keeping the aspect ratio.
 */
package com.evlalor.photocollagemaker.instant.stickerpicker.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;
import com.evlalor.photocollagemaker.instant.share.download.DownloadListener;
import com.evlalor.photocollagemaker.instant.share.download.ResourceDownloader;
import com.evlalor.photocollagemaker.instant.editor.screens.StickerPickerActivity;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownloadableImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int screenWidth;
    private Context context;
    private List<AssetItem> items;
    private LoadListener loadListener;

    /**
     * Recycles the image of every holder stored so far. Slots for positions never bound stay null
     * and are skipped.
     */
    public void releaseBitmaps() {
        if (holders != null) {
            for (ImageViewHolder holder :
                    holders) {
                if (holder != null) {
                    BitmapUtils.recycleImageView(holder.imageView);
                }
            }
        }
    }

    /**
     * Receives the item count and the number of distinct positions with a file ready; for example,
     * onProgress(10, 3) after three different positions have loaded.
     */
    public interface LoadListener {
        void onProgress(int count, int loaded);
    }

    public void setOnLoadListener(LoadListener listener) {
        this.loadListener = listener;
    }

    /**
     * Gives holders one slot per asset. The screen width is read once here and used for every
     * image's sizing.
     */
    public DownloadableImageAdapter(Context context, List<AssetItem> assets) {
        this.items = assets;
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        if (items != null && items.size() > 0) {
            holders = new ImageViewHolder[items.size()];
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.collage_image);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * One slot per position, holding the holder most recently bound there.
     */
    private ImageViewHolder[] holders;

    /**
     * Decodes the file at the external storage root plus res in RGB_565, which uses 2 bytes per
     * pixel. Unless this is position 0 while StickerPickerActivity.pageCount is at least 128, it
     * decodes at inSampleSize 2, halving both width and height and keeping a quarter of the
     * pixels. Returns null when the file cannot be decoded, leaving the view size unchanged.
     */
    private Bitmap loadBitmap(ImageView imageView, int position, String res) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        if (position != 0 || StickerPickerActivity.pageCount < 128) {
            options.inSampleSize = 2;
            options.inPurgeable = true;
            options.inInputShareable = true;
        }
        Bitmap src = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath() + res, options);
        if (src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();

        // The width becomes the screen width minus the big margin, and the height scales by h/w.
        // For example, a 1080 px screen, a 32 px margin and a 500x750 bitmap give width 1048 and
        // height 1048 × 1.5 = 1572.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = (int) (screenWidth - (int) context.getResources().getDimension(R.dimen.material_margin_big));
        params.height = (int) (params.width * (h * 1d / w));
        if (params != null) {
            imageView.setLayoutParams(params);
        }
        return src;
    }

    /**
     * Number of distinct positions whose image is on disk. loadedPositions below guards it, so
     * repeated binds or download callbacks for the same position count only once.
     */
    private int loadedCount;
    private final Set<Integer> loadedPositions = new HashSet<>();

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.select_collage_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ImageViewHolder imageHolder = (ImageViewHolder) holder;
        final AssetItem item = items.get(position);
        String path = Environment.getExternalStorageDirectory().getPath();
        final String save = item.getSave();
        File file = new File(path + save);
        // A file already on disk is decoded at once. Otherwise a download is started, and the view
        // is filled when it completes.
        if (file.exists()) {
            // The count grows once per position, so rebinding an already shown position does not count again.
            if (loadedPositions.add(position)) {
                loadedCount++;
            }
            imageHolder.imageView.setImageBitmap(loadBitmap(imageHolder.imageView, position, item.getSave()));
            if (!TextUtils.isEmpty(item.getColor())) {
                // Color.parseColor throws IllegalArgumentException on a string it does not
                // recognise, so a non-empty color must be in a format it accepts, such as #RRGGBB.
                imageHolder.imageView.setBackgroundColor(Color.parseColor(item.getColor()));
            }
            loadListener.onProgress(items.size(), loadedCount);
        } else {
            // Asks the ResourceDownloader instance to fetch the item's online and link values into
            // file. The listener reacts only to success, and its cancel, progress and error
            // callbacks do nothing.
            ResourceDownloader.getInstance(context).setListener(new DownloadListener() {
                @Override
                public void onSuccess() {
                    if (loadedPositions.add(position)) {
                        loadedCount++;
                    }
                    // The callback can arrive after the activity is finishing or destroyed. The
                    // position is still counted, but no view is touched and no progress is
                    // reported.
                    if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
                        return;
                    }
                    // While the download ran, the holder may have been recycled for another row.
                    // The image is set only if the holder still shows this position, yet progress
                    // is reported either way.
                    if (imageHolder.getAdapterPosition() == position) {
                        imageHolder.imageView.setImageBitmap(loadBitmap(imageHolder.imageView, position, item.getSave()));
                        if (!TextUtils.isEmpty(item.getColor())) {
                            imageHolder.imageView.setBackgroundColor(Color.parseColor(item.getColor()));
                        }
                    }
                    loadListener.onProgress(items.size(), loadedCount);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onProgress(int total, int progress) {

                }

                @Override
                public void onError() {

                }

            }).downloadShopping(item.getOnline(), item.getLink(), file);
        }
        // Records this holder in the position's slot so releaseBitmaps can reach its image.
        holders[position] = imageHolder;
    }
}
