/*
 * Supplies a grid of font choices for a text sticker. Each cell shows either sample text or a font
 * icon, a lock over fonts whose typeface is not loaded, and a selection frame on the chosen index.
 * Cells map one to one onto FontManager's typeface list, where a null entry marks a font still to
 * be fetched. Tapping a cell applies its typeface to the attached StickerTextView and records the
 * index on its TextDrawer. Tapping a lock starts a ResourceDownloader fetch whose callback unlocks
 * and selects the font. setStickerView must be called before any tap, because both listeners use
 * that view.
 */
package com.evlalor.photocollagemaker.instant.common.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlalor.photocollagemaker.instant.share.download.DownloadListener;
import com.evlalor.photocollagemaker.instant.share.download.ResourceDownloader;
import com.evlalor.photocollagemaker.instant.common.layout.widget.FontManager;
import com.evlalor.photocollagemaker.instant.common.layout.widget.PackageLabels;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.ui.TouchEffects;

import java.util.List;

public class TextFontAdapter extends BaseAdapter {
    private String appName;
    Context context;
    final FontItemProvider fontProvider;
    List<Typeface> fontList;
    StickerTextView stickerView;
    /**
     * Index of the framed cell. It starts at 0, the sample-text cell.
     */
    int selectedIndex = 0;
    /**
     * Set by the download callback's onCancel and cleared when each new download starts, so a
     * cancelled download neither unlocks nor selects the font when it later reports success.
     */
    boolean adCancelled = false;


    public TextFontAdapter(Context context) {
        this.context = context;
        fontList = FontManager.getTfList();
        this.appName = PackageLabels.labelFor(context.getPackageName());
        // The provider is chosen once from the label for the package: the label compared here gets
        // the provider built with "collage", and any other label gets the default one.
        if (this.appName.equals("Collage Maker")) {
            this.fontProvider = new FontItemProvider("collage");
        } else {
            this.fontProvider = new FontItemProvider();
        }
    }

    @Override
    public int getCount() {
        return this.fontList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, because callers read typefaces from fontList by index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ImageView imageView;
        RelativeLayout topLayout;
        TextView textView;
        FrameLayout lockLayout;
        FrameLayout selectLayout;
        // Recycled rows reuse the holder stored in the view tag, so the findViewById lookups run
        // only once per inflated row.
        if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.text_menu_item, null);
            imageView = view.findViewById(R.id.image);
            topLayout = view.findViewById(R.id.ly_top);
            textView = view.findViewById(R.id.text);
            lockLayout = view.findViewById(R.id.lock_layout);
            selectLayout = view.findViewById(R.id.select_layout);
            FontItemViewHolder holder = new FontItemViewHolder();
            holder.imageView = imageView;
            holder.lockLayout = lockLayout;
            holder.textView = textView;
            holder.selectLayout = selectLayout;
            holder.topLayout = topLayout;
            view.setTag(holder);
        } else {
            FontItemViewHolder holder = (FontItemViewHolder) view.getTag();
            imageView = holder.imageView;
            textView = holder.textView;
            lockLayout = holder.lockLayout;
            selectLayout = holder.selectLayout;
            topLayout = holder.topLayout;
        }
        TouchEffects.setTouchAnimation(topLayout, this.context);
        // Position 0 shows a fixed sample string set in its own typeface instead of an icon. Only
        // its text view gets a click listener, and the selection check at the end sets its frame.
        if (position == 0) {
            imageView.setVisibility(View.GONE);
            lockLayout.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("PhotoCollageMaker");
            textView.setTypeface(this.fontList.get(position));
            textView.setOnClickListener(new FontItemClickListener());
            textView.setTag(position);
            topLayout.setTag(position);
        } else if (this.fontList.size() > position) {
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);

            // The icon comes from the provider item at the same position and is decoded through
            // BitmapUtils on every bind.
            imageView.setImageBitmap(BitmapUtils.decodeAssetBitmap(this.context.getResources(), this.fontProvider.getFontItem(position).getIconPath()));
            // Hidden here, then set again by the selectedIndex check at the end of getView.
            selectLayout.setVisibility(View.GONE);
            // A missing typeface means the font still has to be downloaded
            if (this.fontList.get(position) == null) {
                lockLayout.setVisibility(View.VISIBLE);
                // The tags on the image and the top layout carry the position that the click
                // listener reads back.
                imageView.setTag(position);
                topLayout.setTag(position);
            } else {
                lockLayout.setVisibility(View.GONE);
                imageView.setTag(position);
                topLayout.setTag(position);
            }
            selectLayout.setTag(position);
            // Each bind creates a fresh listener that captures this row's lock and select frames.
            lockLayout.setOnClickListener(new TextFontClickListener(this, lockLayout, position, selectLayout));

            topLayout.setOnClickListener(new FontItemClickListener());
        }
        if (this.selectedIndex == position) {
            selectLayout.setVisibility(View.VISIBLE);
        } else {
            selectLayout.setVisibility(View.GONE);
        }
        return view;
    }

    public void setStickerView(StickerTextView stickerTextView) {
        this.stickerView = stickerTextView;
    }

    public void setSelectedFont(Typeface typeface) {
        // A typeface not in the list makes indexOf return -1, which is clamped to 0, so the sample
        // cell is framed.
        setSelectedIndex(Math.max(0, this.fontList.indexOf(typeface)));
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        // Rebinding the visible rows moves the frame to the new index.
        notifyDataSetChanged();
    }

    private static class FontItemViewHolder {
        public FrameLayout lockLayout;
        public TextView textView;
        public FrameLayout selectLayout;
        public RelativeLayout topLayout;
        public ImageView imageView;

        private FontItemViewHolder() {
        }
    }

    private class FontItemClickListener implements View.OnClickListener {
        private FontItemClickListener(){

        }

        @Override
        public void onClick(View view) {
            // Reads the position that getView stored in the tag. The typeface is looked up in
            // FontManager's list at click time, not at bind time.
            int index = (Integer) view.getTag();
            stickerView.setTextTypeface(FontManager.getTfList().get(index));
            stickerView.getTextDrawer().setFontIndex(index);
            setSelectedIndex(index);
        }
    }

    class TextFontClickListener implements View.OnClickListener {
        final TextFontAdapter adapter;
        final FrameLayout lockLayer;
        final int position;
        final FrameLayout selectedBorder;


        TextFontClickListener(TextFontAdapter adapter, FrameLayout lockLayer, int position, FrameLayout selectedBorder) {
            this.adapter = adapter;
            this.lockLayer = lockLayer;
            this.position = position;
            this.selectedBorder = selectedBorder;
        }

        @Override
        public void onClick(View view) {
            // A download starts only when either static ResourceDownloader flag is set. Otherwise
            // the downloader is reset and a retry message is shown.
            if(ResourceDownloader.autoDownload || ResourceDownloader.downloadEnabled) {
                adapter.adCancelled = false;
                // Hands the downloader the font's URL and name from the provider, together with
                // the shared typeface list and this row's index.
                ResourceDownloader.getInstance(adapter.context).setListener(new AdRewardCallback(this)).loadFont(adapter.fontProvider.getFontItem(position).getDownloadUrl(), adapter.fontProvider.getFontItem(position).getFontName(), adapter.fontList, position);
            } else {
                ResourceDownloader.reset();
                Toast.makeText(adapter.context, adapter.context.getText(R.string.next_try), Toast.LENGTH_SHORT).show();
            }
        }


        class AdRewardCallback implements DownloadListener {
            final TextFontClickListener clickListener;

            AdRewardCallback(TextFontClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onProgress(int currentLength, int totalLength) {
            }

            @Override
            public void onSuccess() {
                // Skips everything if onCancel ran since this download started.
                if (!adapter.adCancelled) {
                    lockLayer.setVisibility(View.GONE);
                    // The lock is hidden either way, but the font is applied only if its typeface
                    // is now present in FontManager's list.
                    if (FontManager.getTfList().get(position)!= null) {
                        adapter.stickerView.setTextTypeface(FontManager.getTfList().get(position));
                        adapter.stickerView.getTextDrawer().setFontIndex(position);
                        adapter.setSelectedIndex(position);
                        // setSelectedIndex has just stored position, so this branch shows the
                        // frame on the captured view.
                        if (adapter.selectedIndex == position) {
                            selectedBorder.setVisibility(View.VISIBLE);
                        } else {
                            selectedBorder.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onCancel() {
                // Only records the cancel, so a later onSuccess for this download does nothing.
                adapter.adCancelled = true;
            }

            @Override
            public void onError() {
                // On error only the retry message appears, and the lock stays visible.
                Toast.makeText(adapter.context, adapter.context.getText(R.string.next_try), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
