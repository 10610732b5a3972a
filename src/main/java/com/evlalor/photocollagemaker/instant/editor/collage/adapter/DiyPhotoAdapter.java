/*
 * Shows the images found under one folder on external storage as a grid, with a fixed "add" cell
 * in front of them. loadFiles rebuilds the list by scanning that folder recursively and sorting
 * the entries by image path. onBindViewHolder maps adapter position p to list index p - 1. Taps
 * and long presses pass the adapter position to the registered listeners, so a receiver must
 * subtract one to reach an entry. In edit mode each photo cell shows a delete button that deletes
 * the file and its counterpart without "_small", then rescans and redraws the whole list.
 */
package com.evlalor.photocollagemaker.instant.editor.collage.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.BCDHSB.share.AppNameResolver;
import com.evlalor.photocollagemaker.instant.diy.DiyPickerActivity;
import com.evlalor.photocollagemaker.instant.editor.diy.support.StickerItem;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DiyPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate rows, for Glide, and handed to every StickerItem built by the scan.
     */
    private Context context;

    /**
     * Decides whether photo cells show their delete button. It only changes through setEditMode,
     * which rebinds every cell.
     */
    private boolean editMode;

    /**
     * Replaced by a new list on each loadFiles, so a reference taken from getDiyFiles goes stale
     * after a reload.
     */
    private List<StickerItem> diyFiles;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public DiyPhotoAdapter(Context context) {
        this.context = context;
        this.diyFiles = new ArrayList();
        // The disk scan runs here, on the thread that creates the adapter.
        loadFiles();
    }

    /**
     * Walks the tree depth first. Every file reached is appended as an entry, and the list is
     * re-sorted after each append.
     */
    private void scanDirectory(final File file, List<StickerItem> fileList) {
        StickerItem diyFile;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles gives null when the directory cannot be listed, and then this branch adds
            // nothing.
            if (files == null) {
                return;
            }
            for (File file2 : files) {
                scanDirectory(file2, fileList);
            }
            return;
        }
        // A zero-length or missing file is removed from disk and gets no entry.
        if (file != null && file.length() == 0) {
            file.delete();
            return;
        }
        String path = file.getAbsolutePath();
        // Example: "/storage/x/a_small.png" gives the name "diy_a_small.png".
        String name = "diy_" + path.substring(path.lastIndexOf("/") + 1);
        diyFile = new StickerItem();
        diyFile.setContext(context);
        diyFile.setName(name);
        // Icon and image point at the same file. The CACHE type makes StickerItem decode it from
        // this path.
        diyFile.setIconFileName(path);
        diyFile.setImageFileName(path);
        diyFile.setIconType(StickerInfo.IconType.CACHE);
        diyFile.setImageType(StickerInfo.IconType.CACHE);
        fileList.add(diyFile);
        // compareTo compares full image paths as strings, so ".../10.png" sorts before
        // ".../9.png".
        Collections.sort(fileList, new Comparator<StickerItem>() {
            @Override
            public int compare(StickerItem o1, StickerItem o2) {
                return o1.compareTo(o2);
            }
        });
    }

    public List<StickerItem> getDiyFiles() {
        // Returns the live list, not a copy.
        return this.diyFiles;
    }

    public void loadFiles() {
        // A fresh list drops the entries of the previous scan. If the folder is missing, the scan
        // adds nothing and getItemCount is 1, only the "add" cell.
        this.diyFiles = new ArrayList<>();
        String packageName = AppNameResolver.resolveAlias(context.getPackageName());
        // The folder constant is appended directly, with no separator added before it.
        scanDirectory(new File(Environment.getExternalStorageDirectory().getPath() + "/" + packageName + DiyPickerActivity.smallDiyFolderPath), diyFiles);
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent ignores the attach flag and drops the layout root's own
        // layout params.
        return new ItemViewHolder(((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.item_diy_photo, null, true));
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // A full rebind is needed because every photo cell must show or hide its delete button.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
    }

    public void setOnItemMessageListener(OnItemMessageListener listener) {
    }

    @Override
    public int getItemCount() {
        // The first cell is the "add" button
        return this.diyFiles.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        // These listeners are set again on every bind and capture the bound position. Both
        // listener fields must be set before the user can tap, since they are called without a
        // check.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position is passed as is, so the first photo arrives as 1.
                DiyPhotoAdapter.this.itemClickListener.onItemClick(null, null, position, 0);
            }
        });
        holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DiyPhotoAdapter.this.itemLongClickListener.onItemLongClick(null, null, position, 0);
                // Returning true consumes the long press.
                return true;
            }
        });
        // The "add" cell is 70dp square with no padding. INVISIBLE hides the delete button and
        // overlay but keeps their space.
        if (position == 0) {
            ViewGroup.LayoutParams layoutParams = holder.thumbnail.getLayoutParams();
            layoutParams.width = DensityUtil.dpToPx(70, this.context);
            layoutParams.height = DensityUtil.dpToPx(70, this.context);
            Glide.with(this.context).load(R.drawable.add_diy_photo).into(holder.thumbnail);
            holder.thumbnail.setPadding(0, 0, 0, 0);
            holder.deleteButton.setVisibility(View.INVISIBLE);
            holder.overlay.setVisibility(View.INVISIBLE);
            return;
        }
        // Example: position 3 shows diyFiles.get(2).
        final StickerItem diyFile = this.diyFiles.get(position - 1);
        // This resets the size a recycled "add" cell may have left behind.
        holder.thumbnail.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        holder.thumbnail.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The padding is in raw pixels, not dp.
        holder.thumbnail.setPadding(20, 20, 20, 20);
        // Glide loads the image straight from the stored file path.
        Glide.with(this.context).load(diyFile.getIconFileNameTest()).into(holder.thumbnail);
        if (this.editMode) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click deletes the stored icon path first.
                    File file = new File(diyFile.getIconFileName());
                    file.delete();
                    if (file.length() == 0) {
                        file.delete();
                    }
                    // Example: ".../a_small.png" becomes ".../a.png", the full-size file next to
                    // it.
                    file = new File(diyFile.getIconFileName().replace("_small", ""));
                    file.delete();
                    if (file.length() == 0) {
                        file.delete();
                    }
                    // Rescanning and then rebinding everything is needed because deleting one
                    // entry shifts the positions of all later entries.
                    DiyPhotoAdapter.this.loadFiles();
                    DiyPhotoAdapter.this.notifyDataSetChanged();
                }
            });
            return;
        }
        // INVISIBLE keeps the cell layout the same as in edit mode.
        holder.deleteButton.setVisibility(View.INVISIBLE);
    }

    public interface OnItemClickListener {
        /**
         * This adapter passes null for both the AdapterView and the View, and 0 for the id. Only
         * the position carries meaning.
         */
        void onItemClick(AdapterView<?> adapterView, View view, int position, long id);
    }

    public interface OnItemDeleteListener {
    }

    public interface OnItemMessageListener {
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(AdapterView<?> adapterView, View view, int position, long id);
    }

    /**
     * Looks up the thumbnail, overlay and delete views of item_diy_photo once per holder.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView deleteButton;
        private ImageView overlay;
        private ImageView thumbnail;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.thumbnail);
            this.overlay = itemView.findViewById(R.id.overlay);
            this.deleteButton = itemView.findViewById(R.id.iv_delete);
        }
    }
}
