/*
 * Shows one of two images depending on the view's selected state. The setters only record a
 * drawable resource id and/or an asset path for each state, and loadImages turns them into
 * drawables. update shows the pressed image when the view is selected and that image exists, and
 * otherwise the normal one. setSelected re-runs update, so a selection change swaps the image
 * without reloading. release drops both drawables and clears the view.
 */
package com.evlalor.photocollagemaker.instant.common.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import java.io.InputStream;

/** Image button with a normal and a selected ("pressed") image, from drawables or asset paths. */
public class ImageToggleButton extends AppCompatImageView {

    private int imgID;
    private int imgPressedID;
    private String imgPath;
    private String imgPressedPath;
    private Drawable normal;
    private Drawable pressed;

    public ImageToggleButton(Context context) {
        super(context);
    }

    public ImageToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImgID(int id) { imgID = id; }

    public void setImgPressedID(int id) { imgPressedID = id; }

    public void setImgPath(String path) { imgPath = path; }

    public void setImgPressedPath(String path) { imgPressedPath = path; }

    /** Loads both images (drawable ids win over asset paths) and shows the one for the state. */
    public void loadImages() {
        normal = load(imgID, imgPath);
        pressed = load(imgPressedID, imgPressedPath);
        update();
    }

    /**
     * Reloads both images from the stored ids and paths and shows the one for the current state.
     */
    public void updateImage() {
        loadImages();
    }

    /**
     * A non-zero id is tried first, and the asset path is opened only when the id is 0. Any
     * failure, such as a missing resource, an unreadable asset or an undecodable bitmap, gives
     * null instead of throwing.
     */
    private Drawable load(int id, String path) {
        try {
            if (id != 0) {
                return ContextCompat.getDrawable(getContext(), id);
            }
            if (path != null) {
                InputStream in = getContext().getAssets().open(path);
                try {
                    Bitmap b = BitmapFactory.decodeStream(in);
                    return b == null ? null : new BitmapDrawable(getResources(), b);
                } finally {
                    // Closed in finally so the asset stream is released even when decoding throws.
                    in.close();
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private void update() {
        // When no pressed image loaded, the selected state falls back to the normal image.
        Drawable d = isSelected() && pressed != null ? pressed : normal;
        // Null means neither image loaded; the view keeps whatever drawable it already had.
        if (d != null) {
            setImageDrawable(d);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // The super call comes first because update reads isSelected().
        super.setSelected(selected);
        update();
    }

    private boolean touchFlag = true;

    /** Whether a touch toggles the selected state (stored; clicks go through the click listener). */
    public void setTouchFlag(boolean flag) { touchFlag = flag; }

    public void releaseImage() {
        release();
    }

    public void release() {
        // The stored ids and paths are kept, so loadImages can bring the images back later.
        setImageDrawable(null);
        normal = null;
        pressed = null;
    }
}
