/*
 * Binds sticker entries into grid cells inflated from item_sticker and sizes each cell from dp
 * settings. A download overlay is shown for stickers whose image is not stored locally, and one
 * selected position is marked with either a highlight view or a border on the rounded image.
 * getView builds a ViewHolder only when it inflates a new view, then on every call releases that
 * holder's previous bitmap and loads the item's icon, either directly or through a BitmapCallback,
 * optionally masked to a circle by makeCircle. viewCache maps each position to the last view bound
 * there, and setSelectedPosition uses it to move the selection mark on screen without a full
 * rebind. Size, fillet, scale-type and text size/width/height settings are read only while a new
 * view is being inflated, so they must be set before the grid first asks for views.
 */
package com.evlalor.photocollagemaker.instant.stickers.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.common.widget.RoundedImageView;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;
import com.evlalor.photocollagemaker.instant.common.resource.BitmapCallback;
import com.evlalor.photocollagemaker.instant.common.resource.ColorBackground;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StickerGridAdapter extends ArrayAdapter<StickerInfo>
{
    private LayoutInflater inflater;
    /**
     * Cell height in dp, converted with dip2px when a view is inflated; defaults to 65.
     */
    private int itemHeight;
    /**
     * Holds every ViewHolder created, one per inflated view; entries are only appended, and
     * recycleBitmaps walks them all.
     */
    private List<ViewHolder> holders;
    /**
     * Image width and height in dp, applied to the sticker image, download frame and highlight
     * view alike; both default to 52.
     */
    private int imageHeight;
    private int imageWidth;
    /**
     * Icon bitmap of the most recently bound async item; a holder bitmap that is this same object
     * is not recycled on rebind, and only recycleBitmaps frees it.
     */
    private Bitmap lastBitmap;
    private Context context;
    /**
     * Chooses the selection mark: true shows the holder's highlightView, false draws a border on
     * the RoundedImageView.
     */
    private boolean singleSelect;
    private boolean filletEnabled;
    private boolean scaleTypeEnabled;
    private boolean alignWidth;
    private ImageView.ScaleType scaleType;
    private int borderColor;
    private int textColor;
    private int textHeight;
    private int textSize;
    private int textWidth;
    /**
     * Cell width in dp that overrides the computed width when greater than zero; 0 keeps the
     * computed width.
     */
    private int fixedWidth;

    /**
     * Maps a position to the layout last bound there; a reused layout can stay under several older
     * positions, so readers must compare the image tag with the item.
     */
    HashMap<Integer, View> viewCache;
    float borderWidth;
    /**
     * The image and holder currently showing the selection mark, or null when the selected
     * position is not on screen.
     */
    RoundedImageView selectedImage;
    ViewHolder selectedHolder;
    /**
     * Index of the selected item; -1 means nothing is selected.
     */
    public int selectedPosition;

    public StickerGridAdapter(final Context context, final StickerInfo[] objects) {
        super(context, R.layout.item_sticker, objects);
        new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                switch (msg.what) {
                    case 1: {
                        final View view = StickerGridAdapter.this.viewCache.get(Integer.parseInt(msg.obj.toString()));
                        if (view != null) {
                            final ViewHolder holder = (ViewHolder)view.getTag();
                            holder.progressBar.setVisibility(View.INVISIBLE);
                            holder.placeholderView.setVisibility(View.VISIBLE);
                            holder.iconView.setVisibility(View.VISIBLE);
                            Toast.makeText(StickerGridAdapter.this.context, "Download failed!", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                }
            }
        };
        // Sizes below are dp values converted at inflation time, textSize goes to
        // TextView.setTextSize, which treats it as scaled pixels, and a textHeight of -1 keeps the
        // layout's own height.
        this.borderColor = Color.rgb(0, 235, 232);
        this.textColor = Color.BLACK;
        this.textHeight = -1;
        this.textSize = 11;
        this.textWidth = 52;
        this.fixedWidth = 0;
        this.viewCache = new HashMap<Integer, View>();
        this.selectedPosition = -1;
        this.itemHeight = 65;
        this.holders = new ArrayList<ViewHolder>();
        this.imageHeight = 52;
        this.imageWidth = 52;
        int length = 0;
        this.singleSelect = false;
        this.filletEnabled = false;
        this.scaleTypeEnabled = false;
        this.alignWidth = false;
        this.scaleType = ImageView.ScaleType.FIT_CENTER;
        if (objects != null) {
            length = objects.length;
        }
        this.inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        final String packageName = context.getApplicationInfo().packageName;
    }
    
    /**
     * Returns a new ARGB_8888 bitmap of btMap's size in which btMap is kept only inside an oval
     * inset 10 px from each edge, with a 3 px white ring on top; the source is left intact for the
     * caller to recycle. For a 100x100 source the oval spans (10,10)-(90,90) and the ring has
     * radius 45 around (50,50). Returns null for a null or recycled source or when drawing throws.
     */
    private Bitmap makeCircle(Bitmap btMap) {
        Bitmap bitmap = null;
        if (btMap != null) {
            if (!btMap.isRecycled()) {
                try {
                    bitmap = Bitmap.createBitmap(btMap.getWidth(), btMap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = null;
                    try {
                        canvas = new Canvas(bitmap);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // If a Canvas could not wrap the fresh bitmap, it falls back to drawing on a
                    // mutable copy of the source.
                    if (canvas == null) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        bitmap = btMap.copy(Bitmap.Config.ARGB_8888, true);
                        canvas = new Canvas(bitmap);
                    }
                    Rect rect = new Rect(0, 0, btMap.getWidth(), btMap.getHeight());
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    canvas.drawARGB(0, 255, 255, 255);
                    paint.setColor(-12434878);
                    btMap.getWidth();
                    RectF rectF = new RectF(10.0f, 10.0f, btMap.getWidth() - 10, btMap.getHeight() - 10);
                    btMap.getWidth();
                    canvas.drawArc(rectF, 0.0f, 360.0f, true, paint);
                    // SRC_IN keeps the source pixels only where the oval just drawn has alpha, so
                    // everything outside the oval stays transparent.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(btMap, rect, rect, paint);
                    // A fresh Paint is needed so the ring is drawn normally instead of through the
                    // SRC_IN mode.
                    paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setStrokeWidth(3.0f);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.WHITE);
                    float radius = btMap.getWidth() / 2.0f;
                    canvas.drawCircle(radius, radius, radius - 5.0f, paint);
                    return bitmap;
                }
                catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * A zero-length AlphaAnimation from n to n with fillAfter sets the view's drawn opacity to n
     * at once and keeps it afterwards: 0 hides the view, 0.5 shows it half transparent.
     */
    private void fadeView(final View view, final float n) {
        final AlphaAnimation alphaAnimation = new AlphaAnimation(n, n);
        alphaAnimation.setDuration(0L);
        alphaAnimation.setFillAfter(true);
        view.startAnimation(alphaAnimation);
    }
    
    /**
     * Frees lastBitmap and the bitmap each holder owns, detaching it from the image first so no
     * view draws a recycled bitmap; views show images again only after they are rebound.
     */
    public void recycleBitmaps() {
        if (this.lastBitmap != null && !this.lastBitmap.isRecycled()) {
            this.lastBitmap.recycle();
        }
        for (int i = 0; i < this.holders.size(); ++i) {
            final ViewHolder viewHolder = this.holders.get(i);
            viewHolder.stickerImage.setImageBitmap(null);
            if (viewHolder.bitmap != null && !viewHolder.bitmap.isRecycled()) {
                viewHolder.bitmap.recycle();
            }
            viewHolder.bitmap = null;
        }
    }
    
    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setSingleSelect(boolean isSingleSelect) {
        this.singleSelect = isSingleSelect;
    }

    /**
     * Inflates and configures a new cell only when v is null, then on every call rebinds the
     * holder to the item at position: text, selection mark, bitmap and download overlay. Any
     * exception is printed and the view is returned as far as it was bound, which is still v,
     * possibly null, if inflation failed.
     */
    @Override
    public View getView(final int position, View v, final ViewGroup viewGroup) {
        View layout = v;
        try {
            final StickerInfo item = this.getItem(position);
            item.setContext(this.context);
            // Stickers whose image is not stored locally still have to be downloaded
            final boolean needsDownload = item instanceof StickerItem
                    && !((StickerItem) item).isImageResInLocal(this.getContext());
            // Only a newly inflated view gets sizes applied; a reused v keeps the sizes it was
            // inflated with.
            if (v == null) {
                layout = inflater.inflate(R.layout.item_sticker, viewGroup, false);
                final RoundedImageView roundedImageView = layout.findViewById(R.id.sticker_img);
                if (filletEnabled) {
                    roundedImageView.setFilletState(filletEnabled);
                }
                if (scaleTypeEnabled) {
                    roundedImageView.setScaleType(scaleType);
                }
                final ViewGroup.LayoutParams linear = layout.getLayoutParams();
                if(linear!=null){
                    linear.height = DensityUtil.dip2px(getContext(), (float)itemHeight);
                    // Keeps the cell at least 8 dp wider than the image: with imageWidth 52 the
                    // width becomes at least 60 dp.
                    if (DensityUtil.dip2px(getContext(), (float)(8 + imageWidth))> linear.width) {
                        float a=(float)(imageWidth+8);
                        linear.width=DensityUtil.dip2px(getContext(), a);
                    }
                    if(fixedWidth>0){
                        linear.width=DensityUtil.dip2px(getContext(),(float)fixedWidth);
                    }
                    if (alignWidth) {
                        // Widen the item until the screen width divided by it leaves a fraction between 0.4 and 0.6
                        float width=DensityUtil.getScreenWidth(context);
                        // Worked case: a 1080 screen and a width of 158 give 6.835 (fraction
                        // 0.835); widening step by step reaches 164, where 1080/164 = 6.585 and
                        // the loop stops. The width only ever grows.
                        int layoutWidth = linear.width;
                        float d = width / layoutWidth;
                        int n = (int)d;
                        double a=d-n;
                        for (;
                                a <= 0.4 || a >= 0.6;
                             ++layoutWidth, d = width / layoutWidth, n = (int)d, a=d-n) {}
                        linear.width = layoutWidth;
                    }
                }

                // The image, download frame and highlight view all get the same imageWidth x
                // imageHeight so they overlap exactly inside the cell.
                final FrameLayout.LayoutParams frameLayoutParams=(FrameLayout.LayoutParams)roundedImageView.getLayoutParams();
                if(frameLayoutParams!=null){
                    frameLayoutParams.width=DensityUtil.dip2px(getContext(), (float)imageWidth);
                    frameLayoutParams.height=DensityUtil.dip2px(getContext(),(float)imageHeight);
                }
                final FrameLayout downloadFrame = layout.findViewById(R.id.sticker_download_img);
                final FrameLayout.LayoutParams downloadLayoutParams=(FrameLayout.LayoutParams)downloadFrame.getLayoutParams();
                if(downloadLayoutParams!=null){
                    downloadLayoutParams.width=DensityUtil.dip2px(getContext(), (float)imageWidth);
                    downloadLayoutParams.height=DensityUtil.dip2px(getContext(),(float)imageHeight);
                }

                final ProgressBar asyncProgressBar = layout.findViewById(R.id.async_progress_bar);
                final ImageView downLoadImg = layout.findViewById(R.id.sticker_download_bg);
                final ImageView placeHolderImg = layout.findViewById(R.id.sticker_download_placeHolder);
                final ImageView highlightView = layout.findViewById(R.id.sticker_selected_bg);
                final TextView titleView = layout.findViewById(R.id.sticker_text);
                final FrameLayout.LayoutParams highlightLayoutParams=(FrameLayout.LayoutParams)highlightView.getLayoutParams();
                if(highlightLayoutParams!=null){
                    highlightLayoutParams.width=DensityUtil.dip2px(getContext(), (float)imageWidth);
                    highlightLayoutParams.height=DensityUtil.dip2px(getContext(),(float)imageHeight);
                }
                // When the item shows a title, all three image-sized views are lifted 6 dp to make
                // room for the text.
                if (item.getIsShowText()) {
                    frameLayoutParams.bottomMargin = DensityUtil.dip2px(getContext(), 6.0f);
                    downloadLayoutParams.bottomMargin = DensityUtil.dip2px(getContext(), 6.0f);
                    highlightLayoutParams.bottomMargin = DensityUtil.dip2px(getContext(), 6.0f);
                }
                titleView.setTextColor(textColor);
                titleView.setWidth(DensityUtil.dip2px(getContext(), this.textWidth));
                titleView.setTextSize(textSize);
                // A textHeight of zero or less leaves the TextView's height as the layout defines
                // it.
                if (textHeight > 0) {
                    titleView.setHeight(DensityUtil.dip2px(getContext(), textHeight));
                }
                if (item.getIsShowText()) {
                    titleView.setVisibility(View.VISIBLE);
                }
                else {
                    titleView.setVisibility(View.INVISIBLE);
                }
                roundedImageView.setTag(item);
                final ViewHolder holder = new ViewHolder();
                holder.stickerImage = roundedImageView;
                holder.progressBar = asyncProgressBar;
                holder.iconView = downLoadImg;
                holder.placeholderView = placeHolderImg;
                holder.highlightView = highlightView;
                holder.titleView = titleView;
                if (this.selectedPosition == position) {
                    this.selectedImage = roundedImageView;
                    this.selectedHolder = holder;
                    if (singleSelect) {
                        highlightView.setVisibility(View.VISIBLE);
                    }
                    else {
                        holder.stickerImage.setBorderColor(this.borderColor);
                        holder.stickerImage.setShowBorder(true);
                        holder.stickerImage.setBorderWidth(this.borderWidth);
                        holder.stickerImage.invalidate();
                    }
                }
                // Stickers that need a download get the download icon and placeholder shown at 0.5
                // and 0.2 opacity; local stickers have both hidden and fully transparent.
                if (!needsDownload) {
                    downLoadImg.setVisibility(View.INVISIBLE);
                    holder.placeholderView.setVisibility(View.INVISIBLE);
                    this.fadeView(downLoadImg, 0.0f);
                    this.fadeView(placeHolderImg, 0.0f);
                }
                else {
                    downLoadImg.setVisibility(View.VISIBLE);
                    holder.placeholderView.setVisibility(View.VISIBLE);
                    this.fadeView(downLoadImg, 0.5f);
                    this.fadeView(placeHolderImg, 0.2f);
                }
                // The holder travels as the layout's tag so later calls that reuse this view can
                // find its child views without searching again.
                layout.setTag(holder);
                holders.add(holder);
            }
            // Everything from here runs on every bind, because a reused view may still carry the
            // previous item's state.
            final ViewHolder holder = (ViewHolder)layout.getTag();
            // The image is tagged with the item; the async callback and setSelectedPosition
            // compare this tag by identity to tell whether the view still shows that item.
            holder.stickerImage.setTag(item);
            // 0 and 4 are View.VISIBLE and View.INVISIBLE.
            holder.titleView.setVisibility(item.getIsShowText() ? 0 : 4);
            // The selection mark is set or cleared on each bind so a reused view never keeps
            // another position's mark, and the view at the selected position becomes
            // selectedImage/selectedHolder.
            if (selectedPosition == position) {
                selectedImage = holder.stickerImage;
                selectedHolder = holder;
                if (singleSelect) {
                    holder.highlightView.setVisibility(View.VISIBLE);
                } else {
                    holder.stickerImage.setBorderColor(borderColor);
                    holder.stickerImage.setShowBorder(true);
                    holder.stickerImage.setBorderWidth(borderWidth);
                }
            } else if (singleSelect) {
                holder.highlightView.setVisibility(View.INVISIBLE);
            } else {
                holder.stickerImage.setShowBorder(false);
            }
            // Releases the bitmap this holder owned from its previous bind, except lastBitmap,
            // which is left for recycleBitmaps.
            holder.stickerImage.setImageBitmap(null);
            if (holder.bitmap != null) {
                if (holder.bitmap != lastBitmap) {
                    if (!holder.bitmap.isRecycled()) holder.bitmap.recycle();
                }
            }
            holder.bitmap = null;
            if (holder.iconView != null) {
                if (!needsDownload) {
                    holder.iconView.setVisibility(View.INVISIBLE);
                    holder.placeholderView.setVisibility(View.INVISIBLE);
                }
                else {
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.placeholderView.setVisibility(View.VISIBLE);
                }
            }
            // Colour entries show a solid background and own no bitmap.
            if (item instanceof ColorBackground) {
                holder.stickerImage.setBackgroundColor(((ColorBackground)item).getColor());
                holder.bitmap = null;
            }
            else {
                holder.stickerImage.setBackgroundColor(Color.TRANSPARENT);
                Bitmap bmp = holder.bitmap;
                Bitmap iconBitmap = item.getIconBitmap();
                if (bmp != this.lastBitmap) {
                    if (bmp != null) {
                        if (!bmp.isRecycled()) {
                            holder.stickerImage.setImageBitmap(null);
                            bmp.recycle();
                        }
                    }
                }
                if (item.getIsShowText()) {
                    // An item text colour of 0 falls back to the adapter's textColor.
                    if (item.getTextColor() != 0) {
                        holder.titleView.setTextColor(item.getTextColor());
                    }
                    else {
                        holder.titleView.setTextColor(textColor);
                    }
                    holder.titleView.setText(item.getShowText());
                }
                else {
                    holder.titleView.setText("");
                }
                // The item's synchronous icon is recorded as lastBitmap so that no holder rebind
                // recycles it.
                if (item.getAsyncIcon()) {
                    lastBitmap = iconBitmap;
                    // The result goes to the holder captured at bind time, if it still shows this
                    // item, and becomes the bitmap that holder recycles on its next rebind. A null
                    // result leaves the image empty.
                    item.getAsyncIconBitmap(new BitmapCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            if (bitmap != null && holder.stickerImage.getTag() == item) {
                                // For circle items the loaded bitmap is replaced by its masked
                                // copy and recycled; if masking fails the original is shown
                                // unchanged.
                                if (item.isCircle()) {
                                    final Bitmap circleBitmap = makeCircle(bitmap);
                                    if (circleBitmap != null && !circleBitmap.isRecycled()) {
                                        if (bitmap != null && !bitmap.isRecycled()) {
                                            bitmap.recycle();
                                        }
                                        bitmap = circleBitmap;
                                    }
                                }
                                holder.stickerImage.setImageBitmap(bitmap);
                                holder.bitmap = bitmap;
                            }
                        }
                    });
                }
                else {
                    // The same circle handling as the async path: after masking, the item's own
                    // icon bitmap is recycled by the adapter.
                    if (item.isCircle()) {
                        final Bitmap btMap = this.makeCircle(iconBitmap);
                        if (btMap != null && !btMap.isRecycled()) {
                            if (iconBitmap != null && !iconBitmap.isRecycled()) {
                                iconBitmap.recycle();
                            }
                            iconBitmap = btMap;
                        }
                    }
                    holder.stickerImage.setImageBitmap(iconBitmap);
                    // The holder now owns this bitmap and recycles it when the view is next
                    // rebound.
                    holder.bitmap = iconBitmap;
                }
            }
            // The overlay opacity is reapplied on every bind because a fillAfter animation stays
            // on a reused view.
            if (!needsDownload) {
                this.fadeView(holder.iconView, 0.0f);
                this.fadeView(holder.placeholderView, 0.0f);
            }
            else {
                this.fadeView(holder.iconView, 0.5f);
                this.fadeView(holder.placeholderView, 0.2f);
            }
            // Records this layout as the view for position; an older position that used the same
            // layout keeps its stale entry.
            this.viewCache.put(position, layout);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return layout;
    }
    
    public void setFillet(boolean filletEnabled) {
        this.filletEnabled = filletEnabled;
    }
    
    /**
     * All three values are dp and only affect views inflated after the call.
     */
    public void setImageSize(final int itemHeight, final int imageWidth, final int imageHeight) {
        this.itemHeight = itemHeight;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }
    
    public void setBorderColor(final int borderColor) {
        this.borderColor = borderColor;
    }
    
    /**
     * Stores the index and clears the previous selection. If no view currently shows it, the
     * selection appears at the next getView. Otherwise the new one is marked: the
     * highlightView in single-select mode, a border otherwise.
     */
    public void setSelectedPosition(final int selectedPosition) {
        this.selectedPosition = selectedPosition;
        final View view = this.viewCache.get(selectedPosition);
        RoundedImageView roundedImageView;
        ViewHolder holder;
        // The tag must be the same object as the item, because the cached view for this position
        // may since have been reused for another item.
        if (view != null && ((ViewHolder)view.getTag()).stickerImage.getTag() == this.getItem(selectedPosition)) {
            holder = (ViewHolder)view.getTag();
            roundedImageView = holder.stickerImage;
        }
        else {
            holder = null;
            roundedImageView = null;
        }
        // With no visible new view and no previous mark there is nothing to redraw; the mark
        // appears at the next getView.
        if (holder != null || this.selectedImage != null) {
            // A different target first loses the old mark: the border in multi-select mode, the
            // highlight view in single-select mode.
            if (roundedImageView != this.selectedImage) {
                if (this.selectedImage != null) {
                    if (!this.singleSelect) {
                        this.selectedImage.setShowBorder(false);
                        this.selectedImage.invalidate();
                    }
                    else if (this.selectedHolder != null) {
                        this.selectedHolder.highlightView.setVisibility(View.INVISIBLE);
                    }
                }
                this.selectedImage = roundedImageView;
                this.selectedHolder = holder;
            }
            if (this.selectedImage != null) {
                this.selectedImage.setBorderColor(this.borderColor);
                if (!this.singleSelect) {
                    this.selectedImage.setShowBorder(true);
                    // holder is non-null here, since selectedImage is either the roundedImageView
                    // just taken from holder or already equal to it.
                    holder.stickerImage.setBorderWidth(this.borderWidth);
                    this.selectedImage.invalidate();
                }
                else if (this.selectedHolder != null) {
                    this.selectedHolder.highlightView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    
    public void setTextColor(final int textColor) {
        this.textColor = textColor;
    }
    
    public void setTextHeight(final int textHeight) {
        this.textHeight = textHeight;
    }
    
    public void setTextWidth(final int textWidth) {
        this.textWidth = textWidth;
    }
    
    /**
     * Width in dp; a value of zero or less leaves the computed width in place.
     */
    public void setFixedWidth(final int fixedWidth) {
        this.fixedWidth = fixedWidth;
    }
    
    public void onSelectionChanged(final int n) {
    }

    /**
     * Child views of one cell, looked up once at inflation, plus the bitmap the cell currently
     * owns.
     */
    private class ViewHolder
    {
        /**
         * Recycled by getView on the next rebind unless it is lastBitmap, and by recycleBitmaps;
         * null for colour entries and before a load finishes.
         */
        public Bitmap bitmap;
        public ProgressBar progressBar;
        public RoundedImageView stickerImage;
        public ImageView iconView;
        public ImageView placeholderView;
        public TextView titleView;
        public ImageView highlightView;
    }
}
