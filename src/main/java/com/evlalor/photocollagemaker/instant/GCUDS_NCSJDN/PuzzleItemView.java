/*
 * Layout-preview tile that inflates a fixed layout holding a background image, a puzzle view, a
 * selection border, an overlay, a badge and a title, then exposes setters that route to those
 * children. setSelected and setHighlighted change the border, badge and title color. The
 * background comes from a bitmap or a resource, and setPuzzle hands a layout to the inner puzzle
 * view. One-argument addView and removeAllViews act on the inner content container rather than on
 * the tile, so the inflated frame stays in place.
 */
package com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;
import com.evlalor.photocollagemaker.instant.collage.PuzzleView;
import com.evlalor.photocollagemaker.instant.EIBCND_NCJBCD.CWEDWEM.layout.PuzzleLayout;

public class PuzzleItemView extends RelativeLayout {
    private ImageView badgeImage;

    private ImageView backgroundImage;
    private RelativeLayout contentContainer;
    private View selectionBorder;
    private PuzzleView puzzleView;
    private View overlayView;
    private TextView titleView;

    /**
     * With a null container, the child is dropped without error.
     */
    @Override
    public void addView(View child) {
        if (this.contentContainer != null) {
            this.contentContainer.addView(child);
        }
    }

    public PuzzleItemView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Runs from the constructor. Every child field is looked up here, so the setters assume the
     * layout defines each of these ids.
     */
    private void initViews() {
        ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.view_puzzle_itemview, this, true);
        this.backgroundImage = findViewById(R.id.image_container);
        this.contentContainer = findViewById(R.id.image_with_sticker);
        this.selectionBorder = findViewById(R.id.view_selection);
        this.overlayView = findViewById(R.id.view_overlay);
        this.badgeImage = findViewById(R.id.img_vip);
        this.puzzleView = findViewById(R.id.puzzle_view);
        this.titleView = findViewById(R.id.txt_title);
        titleView.setTypeface(BeseApplication.fontTypeface);
        // The title starts hidden; setTitle and setTitleColor change its text and color but not
        // its visibility.
        this.titleView.setVisibility(GONE);
        this.backgroundImage.setImageResource(com.evlalor.photocollagemaker.instant.R.color.white);
    }

    /**
     * Both branches hide the badge and the selection border, so only the title color differs.
     */
    public void setHighlighted(boolean highlighted) {
        if (highlighted) {
            this.badgeImage.setVisibility(GONE);
            setTitleColor(Color.WHITE);
        } else {
            this.badgeImage.setVisibility(GONE);
            setTitleColor(0x4dffffff);
        }
        this.selectionBorder.setVisibility(GONE);
    }

    /**
     * After this call backgroundImage is null, so neither setBgBitmap overload may be used on this
     * tile again.
     */
    public void recycle() {
        BitmapUtils.recycleImageView(this.backgroundImage);
        this.backgroundImage = null;
    }

    @Override
    public void removeAllViews() {
        if (this.contentContainer != null) {
            this.contentContainer.removeAllViews();
        }
    }

    public void setBgBitmap(Bitmap bitmap) {
        this.backgroundImage.setImageBitmap(bitmap);
    }

    public void setBgBitmap(int res) {
        // Glide loads the resource asynchronously into the background image, while the bitmap
        // overload sets it at once.
        Glide.with(getContext()).load(res).into(backgroundImage);
    }

    public void setPuzzle(PuzzleLayout puzzleLayout) {
        this.puzzleView.setPuzzle(puzzleLayout);
    }

    @Override
    public void setSelected(boolean isSelected) {
        if (isSelected) {
            this.selectionBorder.setVisibility(VISIBLE);
            setTitleColor(Color.WHITE);
        } else {
            setTitleColor(0x4dffffff);
            this.selectionBorder.setVisibility(INVISIBLE);
        }

        this.badgeImage.setVisibility(GONE);
    }

    /**
     * The visibility value goes straight to the puzzle view; for example, View.GONE hides it and
     * frees its space.
     */
    public void setShadowVisibility(int visibility) {
        puzzleView.setSoftwareLayer(puzzleView);
        puzzleView.setVisibility(visibility);
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public void setTitleColor(int color) {
        this.titleView.setTextColor(color);
    }
}
