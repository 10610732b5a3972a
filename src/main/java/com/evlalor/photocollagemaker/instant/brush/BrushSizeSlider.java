/*
 * Horizontal slider that picks a brush size, in pixels, between 2 dp and 24 dp. A touch down near
 * the handle starts a drag; moves then shift the handle along the track, and updatePreview moves a
 * round preview with it. updatePreview also shrinks the preview's drawn area with padding and
 * reports the size to the SizeListener. onSizeChanged places the handle and the preview at the 10
 * dp start size once the track has a width. All margins and sizes are in pixels, and the preview
 * stays centred over the handle by an offset of half their width difference.
 */
package com.evlalor.photocollagemaker.instant.brush;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;

public class BrushSizeSlider extends FrameLayout {
    private ImageView handle;
    private View track;

    private ImageView preview;
    private View container;
    private int currentSize;
    private int minSize;
    private int maxSize;
    /**
     * Start size in dp; initViews converts it to pixels, and onSizeChanged uses it to place the
     * handle.
     */
    private int startSize = 10;

    private SizeListener sizeListener;
    /**
     * Created on the thread that builds the view, so runnables posted to it run on that thread's
     * looper.
     */
    private Handler handler = new Handler();
    private boolean dragging;
    /**
     * Touch x and the handle and preview margins at drag start; moves are applied as offsets from
     * these.
     */
    private float touchDownX;
    private float dragStartMargin;
    private float previewStartMargin;

    public BrushSizeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Maps the preview's margin to a size: margin 0 gives minSize and maxMargin gives maxSize, and
     * margins outside 0..maxMargin change nothing. Example with min 2 and max 24 at density 1: at
     * half of maxMargin, paddingBoth = round(22 - 11) = 11, padding is 5 and the size is 24 - 10 =
     * 14. Because the padding is halved with integer division, the reported size is maxSize minus
     * an even number.
     */
    private void updatePreview(float offset) {
        RelativeLayout.LayoutParams previewLayout;
        previewLayout = (RelativeLayout.LayoutParams) preview.getLayoutParams();
        int margin;
        // The preview margin follows the handle, shifted left by half the width difference so that
        // their centres line up.
        margin = Math.round(dragStartMargin + offset - (preview.getWidth() - handle.getWidth()) / 2f);
        int maxMargin = track.getWidth() - preview.getWidth();
        if (margin > maxMargin || margin < 0) {
            return;
        }
        // padding 是整数
        int paddingBoth = Math.round((this.maxSize - this.minSize) -
                (float) (this.maxSize - this.minSize)
                        * ((float) (margin) / maxMargin));
        int padding = paddingBoth / 2;
        // current size 要和实际的pixel size对应
        currentSize = this.maxSize - padding * 2;
        if (sizeListener != null) {
            sizeListener.onSizeChange(currentSize);
        }
        preview.setPadding(padding, padding, padding, padding);
        previewLayout.leftMargin = margin;
    }

    /**
     * Hit test around the handle's left and top edges, grown by 10 dp on each side so that touches
     * just outside it still start a drag.
     */
    private boolean isTouchOnHandle(View handler, MotionEvent event) {
        int startX = handler.getLeft();
        int startY = handler.getTop();
        int extend = DensityUtil.dpToPx(getContext(), 10);
        RectF handlerRect = new RectF(startX - extend, startY - extend,
                startX + handle.getWidth() + extend,
                startY + handle.getHeight() + extend);
        return handlerRect.contains(event.getX(), event.getY());
    }

    /**
     * Inflates the slider layout into this view and styles the handle as a white rounded shape and
     * the preview as a fully transparent round drawable. minSize and maxSize are set last, before
     * any size change or touch uses them.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_slider, this, true);

        handle = findViewById(R.id.slider_handler);
        track = findViewById(R.id.slider_track);

        container = findViewById(R.id.slider_container);
        GradientDrawable handlerBg = new GradientDrawable();
        handlerBg.setColor(0xffffffff);
        handlerBg.setCornerRadius(DensityUtil.dpToPx(getContext(), 24));
        handle.setImageDrawable(handlerBg);

        preview = findViewById(R.id.slider_innercirlce);

        startSize = DensityUtil.dpToPxInt(getContext(), startSize);

        GradientDrawable previewBg = new GradientDrawable();
        previewBg.setColor(Color.argb(0, 255, 255, 255));
        previewBg.setCornerRadius(DensityUtil.dpToPx(getContext(), 50));
        preview.setImageDrawable(previewBg);

        track.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                RelativeLayout.LayoutParams handlerParams;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Touches away from the handle clear dragging, so the moves that follow
                        // are ignored.
                        if (!isTouchOnHandle(handle, event)) {
                            dragging = false;
                            break;
                        }
                        touchDownX = event.getX();
                        dragStartMargin = ((RelativeLayout.LayoutParams) handle.getLayoutParams()).leftMargin;
                        previewStartMargin = ((RelativeLayout.LayoutParams) preview.getLayoutParams()).leftMargin;
                        dragging = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!dragging) {
                            break;
                        }
                        handlerParams = (RelativeLayout.LayoutParams) handle.getLayoutParams();
                        // The handle margin follows the finger, starting from its margin at touch
                        // down.
                        float newLeftMargin = dragStartMargin + event.getX() - touchDownX;
                        int minMargin = (preview.getWidth() - handle.getWidth()) / 2;
                        // This range keeps the preview centred over the handle inside the track;
                        // past either end, the handle stays where it is.
                        if (newLeftMargin > track.getWidth() - (preview.getWidth() + handle.getWidth()) / 2 ||
                                newLeftMargin < minMargin) {
                            // ignore
                        } else {
                            handlerParams.leftMargin = Math.round(newLeftMargin);
                            handle.setLayoutParams(handlerParams);
                        }
                        // Runs even when the handle did not move; updatePreview applies its own
                        // range check.
                        updatePreview(event.getX() - touchDownX);
                        break;
                    case MotionEvent.ACTION_UP:
                        dragging = false;
                        break;
                }
                // Returning true keeps the track receiving the move and up events.
                return true;
            }
        });
        minSize = DensityUtil.dpToPx(getContext(), 2);
        maxSize = DensityUtil.dpToPx(getContext(), 24);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // wait to next tick, getWidth will change
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Fraction of the range where the start size lies: (10 - 2) / (24 - 2) ≈ 0.36 at
                // density 1, so on a 300 px track the centre sits about 109 px in.
                float startPercent = (float) (startSize - minSize) / (maxSize - minSize);
                float startPx = track.getWidth() * startPercent;

                RelativeLayout.LayoutParams previewParams = (RelativeLayout.LayoutParams) preview.getLayoutParams();
                // Both margins put the centres of the preview and the handle at startPx.
                previewParams.leftMargin = Math.round(startPx - preview.getWidth() / 2);
                preview.setLayoutParams(previewParams);

                RelativeLayout.LayoutParams handlerParams = (RelativeLayout.LayoutParams) handle.getLayoutParams();
                handlerParams.leftMargin = Math.round(startPx - handle.getWidth() / 2);
                handle.setLayoutParams(handlerParams);

                // Padding on each side so the drawn preview equals the start size: (24 - 10) / 2 =
                // 7 per side, leaving 10.
                int padding = (maxSize - startSize) / 2;
                preview.setPadding(padding, padding, padding, padding);
            }
        });
    }

    public void setListener(SizeListener listener) {
        this.sizeListener = listener;
    }


    public interface SizeListener {
        void onSizeChange(int newSize);
    }
}
