/*
 * Clips a photo sticker's bitmap to a shape taken from the d attribute of the first path element
 * in an SVG asset. The shape is loaded lazily on the first draw call: it is parsed with
 * SvgPathParser, then scaled uniformly so its width matches the view's location rect. draw
 * composites the clipped photo on screen, drawInRect draws it into another canvas at rescaled
 * coordinates, and containsPoint hit-tests against the same stored path. containsPoint and
 * drawInRect do nothing with the shape until draw has set the path.
 */
package com.evlalor.photocollagemaker.instant.collage.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;

import com.evlalor.photocollagemaker.instant.collage.drawable.MaskDrawable;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.PhotoStickerView;

import debug.log.util.DebugLog;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public class SvgPathMask implements ClipShape {
    /**
     * Stays null until loadPath runs, and stays null afterwards only when assetPath is null or
     * empty; parse failures and missing data leave an empty Path instead.
     */
    private Path path;
    private PhotoStickerView view;
    private String assetPath;
    private Context context;

    public SvgPathMask(PhotoStickerView view) {
        super();
        this.view = view;
        // Taken once from the view and used only to open the SVG through the asset manager.
        this.context = view.getContext();
    }

    public SvgPathMask(PhotoStickerView view, String assetPath) {
        this(view);
        this.assetPath = assetPath;
    }


    /**
     * Leaves path null when there is no asset path, so draw tries again on every call.
     */
    private void loadPath() {
        if (this.assetPath == null || this.assetPath.equals("")) {
            return;
        }

        // Read the "d" attribute of the first path element in the SVG asset
        String pathData = null;
        DocumentBuilder builder;
        InputStream is = null;
        try {
            builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            is = context.getAssets().open(this.assetPath);
            Document xmlDoc = builder.parse(is);
            Element rootElement = xmlDoc.getDocumentElement();

            // Only the first path element is read; any later paths in the file are ignored.
            Node node = rootElement.getElementsByTagName("path").item(0);
            NamedNodeMap attrs = node.getAttributes();
            pathData = attrs.getNamedItem("d").getNodeValue();
        } catch (Exception e) {
            // Any failure while opening or parsing leaves pathData null, which the else branch
            // below turns into an empty path.
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        SvgPathParser parser = new SvgPathParser();
        if (pathData != null && pathData.length() > 0) {
            try {
                this.path = parser.parsePath(pathData);
            } catch (ParseException e) {
                e.printStackTrace();
                this.path = new Path();
                return;
            }

            // Scale the path to the width of the location rect
            RectF pathBounds = new RectF();
            this.path.computeBounds(pathBounds, false);

            RectF locationRect = new RectF();
            this.view.getLocationRect2(locationRect);

            Matrix m = new Matrix();
            // The scale is uniform and comes from the widths alone, so height keeps the SVG's
            // aspect ratio. For example, a path 100 wide and 50 tall in a rect 300 wide scales by
            // 3 to 300 by 150. The scale is about the origin, so a path starting at x=10 moves to
            // x=30.
            float scale = locationRect.width() / pathBounds.width();
            m.setScale(scale, scale);

            this.path.transform(m);
        } else {
            // No path data: use an empty path
            this.path = new Path();
        }
    }

    @Override
    public void drawInRect(Canvas canvas, int canvasWidth, int canvasHeight, int newWidth, int newHeight) {
        DebugLog.trace();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        RectF dstRect = new RectF();
        this.view.copyPaddedRect(dstRect);

        DisplayScaler.getInstance();

        // The padded rect is mapped from view coordinates into the target canvas's size.
        RectF newRect = new RectF(
                DisplayScaler.scaleProportion(dstRect.left, canvasWidth, newWidth),
                DisplayScaler.scaleProportion(dstRect.top, canvasHeight, newHeight),
                DisplayScaler.scaleProportion(dstRect.right, canvasWidth, newWidth),
                DisplayScaler.scaleProportion(dstRect.bottom, canvasHeight, newHeight)
        );

        // Create the mask to apply over the image

        PhotoStickerView v = this.view;
        MaskDrawable drawable = (MaskDrawable) v.getDrawable();

        if (drawable != null) {
            // Step 1: Get the original bitmap
            Bitmap bitmap = v.getmBitmap();

            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }

            // Step 2: Draw the mask onto a saved layer
            Matrix originalMatrix = v.getImageViewMatrix();
            Matrix imageMatrix = new Matrix();
            imageMatrix.set(originalMatrix);

            Paint transparencyMaskPaint = new Paint();
            transparencyMaskPaint.setColor(Color.WHITE);
            transparencyMaskPaint.setStyle(Paint.Style.FILL);

            RectF shape = new RectF();
            shape.set(newRect);

            if (this.path != null) {
                RectF pathBounds = new RectF();
                this.path.computeBounds(pathBounds, false);

                // The path is refitted to the mapped rect's width, then moved to its top-left
                // corner. The scale applies before the translate, so the offset is added in target
                // pixels.
                float scale = shape.width() / pathBounds.width();

                Path path = new Path(this.path);

                Matrix m = new Matrix();
                m.setScale(scale, scale);

                m.postTranslate(newRect.left, newRect.top);

                path.transform(m);

                // With canvasWidth 1000 and newWidth 500 the ratio is 2. The image is first moved
                // to the padded rect's position, then scaled by 2 about the origin.
                float ratio = canvasWidth / (float) newWidth;
                imageMatrix.postTranslate(dstRect.left, dstRect.top);
                imageMatrix.postScale(ratio, ratio);

                // Maps the bitmap's inner corners through the image matrix so the saved layer
                // covers only the area where the photo lands.
                float[] pts = new float[]{
                        1, 1,
                        bitmap.getWidth() - 1,
                        bitmap.getHeight() - 1
                };
                imageMatrix.mapPoints(pts);

                int layerId = canvas.saveLayer(pts[0], pts[1], pts[2], pts[3], null, 31);
                // The white path is drawn first. SRC_IN then keeps the bitmap only where the path
                // has pixels, and restoring the layer composites the result.
                canvas.drawPath(path, transparencyMaskPaint);

                transparencyMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                canvas.drawBitmap(bitmap, imageMatrix, transparencyMaskPaint);

                transparencyMaskPaint.setXfermode(null);
                canvas.restoreToCount(layerId);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Loads the path lazily, the first time the view is drawn, so the width used for scaling
        // is the location rect at that moment.
        if (path == null) {
            loadPath();
            if (path == null) {
                return;
            }
        }
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // transparency mask
        Paint transparencyMaskPaint = new Paint();
        transparencyMaskPaint.setColor(0xFFFFFFFF);
        transparencyMaskPaint.setStyle(Paint.Style.FILL);
        transparencyMaskPaint.setAntiAlias(true);

        int layerId = canvas.saveLayer(0, 0, view.getWidth(), view.getHeight(), null, 31);

        Bitmap bitmap = this.view.getmBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, this.view.getImageMatrix(), transparencyMaskPaint);
        }
        // DST_IN keeps the photo already drawn in the layer only where the path covers it. This is
        // the reverse order from drawInRect, which draws the path first.
        transparencyMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawPath(path, transparencyMaskPaint);

        canvas.restoreToCount(layerId);

        // The shade covers only the path, not the whole canvas.
        if (this.view.isAvoid()) {
            Paint borderPaint = new Paint();
            borderPaint.setStyle(Paint.Style.FILL);
            borderPaint.setColor(Color.parseColor("#99000000"));
            canvas.drawPath(path, borderPaint);
        }
        if (this.view.isMaskColor()) {

            // Unlike the shade, the mask color fills the whole canvas and is not limited to the
            // path.
            canvas.drawColor(this.view.getMaskColor());
        }
    }

    /**
     * Returns false until draw has loaded the path. x and y are taken in the view's own
     * coordinates.
     */
    public boolean containsPoint(float x, float y) {
        if (this.path == null) {
            return false;
        }

        RectF locationRect = new RectF();
        this.view.getLocationRect2(locationRect);

        // Moves the location rect to the origin, so it keeps its size and can be compared with
        // local coordinates. For example, (50,80,250,280) becomes (0,0,200,200).
        float deltaX = locationRect.left;
        float deltaY = locationRect.top;

        locationRect.left -= deltaX;
        locationRect.top -= deltaY;
        locationRect.right -= deltaX;
        locationRect.bottom -= deltaY;

        Region r = new Region();

        boolean result = false;

        if (this.path != null) {
            RectF boundsF = new RectF();
            if (locationRect.contains(x, y)) {
                this.path.computeBounds(boundsF, true);
                // The region is the path clipped to its own bounds, truncated to ints. The point
                // is truncated the same way, so (10.9, 5.2) is tested as (10, 5).
                r.setPath(this.path,
                        new Region((int) boundsF.left, (int) boundsF.top, (int) boundsF.right, (int) boundsF.bottom));
                result = r.contains((int) x, (int) y);
            } else {
                result = false;
            }
        }

        return result;
    }
}
