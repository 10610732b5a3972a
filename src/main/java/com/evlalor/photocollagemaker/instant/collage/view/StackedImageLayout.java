/*
 * Lays out a list of image URIs as one vertical strip at a reference width, targetWidth.
 * setUriList first reads each image's bounds and EXIF rotation to compute its height at that width
 * and sizes the layout to their sum. It then loads the bitmaps one after another through
 * BitmapCropper, storing each as a PhotoState whose scale holds that height. onDraw rescales the
 * stored heights to the canvas width and draws the images top to bottom, optionally with gaps of
 * one 120th of the width. refreshHeight and toggleSpacing recompute the layout height to match,
 * and addImage appends one more image.
 */
package com.evlalor.photocollagemaker.instant.collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapCropListener;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapCropper;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;
import com.evlalor.photocollagemaker.instant.BCDHSB.crop.FileUtils;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.PhotoState;
import debug.log.util.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Layout that stacks the given images vertically, each scaled to the target
 * width, optionally separated by spacing.
 */
public class StackedImageLayout extends RelativeLayout {
	private boolean					spacingEnabled	= false;
	private ArrayList<PhotoState>	bitmaps;
	/**
	 * Raised to 1500 in the three-argument constructor when BeseApplication.highMemory is set.
	 */
	private int						maxDecodeSize	= 1200;
	private OnLoadFinishedListener	loadListener;
	private ArrayList<Uri>			uriList;
	/**
	 * Height of each URI's image at targetWidth, by list index; it stays 0 for a null URI or one
	 * whose bounds could not be read.
	 */
	float[]						segmentHeights;
	/**
	 * Reference width for all stored heights. PhotoState scales are heights at this width, and
	 * drawing rescales them to the real canvas width.
	 */
	float							targetWidth		= 0;
	public interface OnLoadFinishedListener
	{
		void onLoadFinished();
	}

	public StackedImageLayout(Context context)
	{
		super(context);
	}

	public StackedImageLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public StackedImageLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		if (BeseApplication.highMemory) {
			maxDecodeSize = 1500;
		}
		// targetWidth is the screen width less 50 baseUnits; measureSegments sets it the same way
		// when the other constructors leave it at 0.
		if (targetWidth == 0) {
			targetWidth = DensityUtil.getScreenWidth(context)
					- 50 * BeseApplication.baseUnit;

		}
	}

	private void measureSegments() {
		if (targetWidth == 0) {
			targetWidth = DensityUtil.getScreenWidth(getContext())
					- 50 * BeseApplication.baseUnit;

		}
		segmentHeights = new float[uriList.size()];
		int i = 0;
		float height = 0;
		for (Uri uri : uriList) {
			if (uri != null) {
				try {
					InputStream is = getContext().getContentResolver()
							.openInputStream(uri);

					// decode image size
					BitmapFactory.Options decodeBoundOp = new BitmapFactory.Options();
					decodeBoundOp.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(is, null, decodeBoundOp);
					is.close();

					// Only 90 and 270 survive the modulo 180, so the check below is true exactly
					// for images stored sideways.
					int photoRotation = getExifRotation(
							FileUtils.getFileFromUri(uri, getContext())
									.toString())
							% 180;
					int photoWidth = decodeBoundOp.outWidth;
					int photoHeight = decodeBoundOp.outHeight;
					if (photoRotation != 0) {
						// rotated by 90 or 270 degrees: width and height swap
						photoWidth = decodeBoundOp.outHeight;
						photoHeight = decodeBoundOp.outWidth;
					}
					// scale photo for fitting width
					float segmentHeight = photoHeight / (photoWidth / targetWidth);

					height += segmentHeight;
					segmentHeights[i] = segmentHeight;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			i++;
		}
		// The layout is resized only when at least one image was measured, to targetWidth wide and
		// the summed heights tall.
		if (height != 0) {
			ViewGroup.LayoutParams lp = getLayoutParams();
			lp.width = (int) targetWidth;
			lp.height = (int) height;
			setLayoutParams(lp);
		}

	}

	public void setLoad(OnLoadFinishedListener listener) {
		this.loadListener = listener;
	}

	/**
	 * Segment heights must exist before loading starts, because each load uses them for its size
	 * and its PhotoState scale. A listener must already be set with setLoad, since it is called
	 * without a check when the last image finishes.
	 */
	public void setUriList(ArrayList<Uri> list) {
		this.uriList = list;
		measureSegments();
		setImgaes(0);
	}

	/**
	 * Loads one image at a time: each crop callback stores its PhotoState and starts the next
	 * index, so bitmaps ends up in URI order. Reaching an index equal to the list size ends the
	 * chain with a white background, a redraw and the finish callback.
	 */
	private void setImgaes(final int index) {
		if (index == uriList.size()) {
			setBackgroundColor(Color.WHITE);
			postInvalidate();
			loadListener.onLoadFinished();
			return;
		}
		BitmapCropper bitmapCropper = new BitmapCropper();
		bitmapCropper.setSource(getContext(), uriList.get(index),
				(int) Math.max(maxDecodeSize, segmentHeights[index]));
		bitmapCropper.setOnBitmapCropListener(new BitmapCropListener(){
			@Override
			public void onBitmapCropped(Bitmap bitmap) {
				if (bitmaps == null) {
					bitmaps = new ArrayList<>();
				}
				PhotoState element=new PhotoState(uriList.get(index), bitmap, index);
				element.setScale(segmentHeights[index]);
				bitmaps.add(element);
				setImgaes(index + 1);
			}
		});
		bitmapCropper.execute();
	}

	public void addImage(final Uri uri) {
		if (uri != null) {
			try {
				InputStream is = getContext().getContentResolver()
						.openInputStream(uri);

				// decode image size
				BitmapFactory.Options decodeBoundOp = new BitmapFactory.Options();
				decodeBoundOp.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is, null, decodeBoundOp);
				is.close();
				// Height at targetWidth from the decoded bounds: a 2000x1500 image at targetWidth
				// 1000 gives scale 2 and a height of 750. The layout grows by this amount right
				// away, before the bitmap arrives.
				float scale = decodeBoundOp.outWidth / targetWidth;
				final float segmentScale = decodeBoundOp.outHeight / scale;
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
				lp.height += (int) segmentScale;
				setLayoutParams(lp);
				BitmapCropper bitmapCropper = new BitmapCropper();
				bitmapCropper.setSource(getContext(), uri,
						(int) Math.max(maxDecodeSize, segmentScale));
				bitmapCropper.setOnBitmapCropListener(new BitmapCropListener(){
					@Override
					public void onBitmapCropped(Bitmap bitmap) {
						if (bitmaps == null) {
							bitmaps = new ArrayList<>();
						}
						DebugLog.log(bitmap.getWidth()+"  "+bitmap.getHeight());
						// The index is the list size when the crop finishes, placing the image
						// after all stored ones.
						PhotoState element=new PhotoState(uri, bitmap, bitmaps.size());
						element.setScale(segmentScale);
						bitmaps.add(element);
						postInvalidate();
					}
				});
				bitmapCropper.execute();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void recycleBitmaps() {
		try {
		// If bitmaps is null the loop throws, the catch absorbs it, and the list still ends up
		// null.
		for (PhotoState bitmap : bitmaps) {
			bitmap.getBitmap().recycle();
			bitmap.setBitmap(null);
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		bitmaps = null;
	}

	public ArrayList<PhotoState> getBitmaps() {
		return bitmaps;
	}

	public int getExifRotation(String imgPath) {

		try {
			ExifInterface ei = new ExifInterface(imgPath);
			int orientation = ei.getAttributeInt(
					android.media.ExifInterface.TAG_ORIENTATION,
					android.media.ExifInterface.ORIENTATION_NORMAL);
			// Orientation values other than the three plain rotations, and any read error, count
			// as 0 degrees.
			switch (orientation) {
			case android.media.ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case android.media.ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case android.media.ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;

	}

	/**
	 * Recomputes the layout height from the segment heights and the current
	 * spacing mode.
	 */
	public void refreshHeight() {
		LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
		float height = 0;
		if (spacingEnabled) {
			// With spacing, images fit the width less two gaps of width/120, so heights stored at
			// targetWidth shrink by that ratio. For lp.width 1200 and targetWidth 1200, the gap is
			// 10 and the inner width 1180; a 600 segment becomes 590, and two such images give
			// 590+590+3*10=1210.
			float scale = targetWidth / (lp.width - lp.width / 120.0f * 2);
			for (PhotoState bitmap : bitmaps) {
				height += bitmap.getScale() / scale;
			}
			if (spacingEnabled) {
				// One gap sits above each image plus one below the last, hence size plus one.
				height += (bitmaps.size() + 1) * (lp.width / 120.0f);
			}

		} else {
			// Stored heights are used as is; they match the drawn heights when the layout width
			// equals targetWidth, as measureSegments sets it.
			for (PhotoState bitmap : bitmaps) {
				height += bitmap.getScale();
			}
		}
		lp.height = (int) height;
		setLayoutParams(lp);
		invalidate();
	}

	/**
	 * Flips the mode first, then computes the same height as refreshHeight for the new mode. Like
	 * refreshHeight, it needs bitmaps to be non-null.
	 */
	public void toggleSpacing() {
		spacingEnabled = !spacingEnabled;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
		float scale = targetWidth / (lp.width - lp.width / 120.0f * 2);
		float height = 0;
		for (PhotoState bitmap : bitmaps) {
			height += spacingEnabled ? bitmap.getScale() / scale : bitmap
					.getScale();
		}
		lp.height = (int) (spacingEnabled ? height + (bitmaps.size() + 1)
				* (lp.width / 120.0f) : height);
		setLayoutParams(lp);
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmaps != null && bitmaps.size() > 0) {
			if (spacingEnabled) {
				// Spacing is 1/120 of the width
				float spaceHeight = canvas.getWidth() / 120.0f;

				float scale = targetWidth
						/ (canvas.getWidth() - (2 * spaceHeight));
				float currentHeight = spaceHeight;
				for (PhotoState bitmap : bitmaps) {
					float segmentScale = bitmap.getScale() / scale;
					canvas.drawBitmap(
							bitmap.getBitmap(),
							null,
							new RectF(spaceHeight, currentHeight, canvas
									.getWidth() - spaceHeight, currentHeight
									+ segmentScale), null);
					// Each image starts below the previous one plus one gap, matching the
					// size-plus-one gaps counted in refreshHeight.
					currentHeight += segmentScale + spaceHeight;
				}
			} else {

				// Rescales heights stored at targetWidth to the canvas width.
				float scale = targetWidth / (float) canvas.getWidth();
				float currentHeight = 0;
				for (PhotoState bitmap : bitmaps) {
					float segmentScale = bitmap.getScale() / scale;
					canvas.drawBitmap(bitmap.getBitmap(), null, new RectF(0,
							currentHeight, canvas.getWidth(), currentHeight
									+ segmentScale), null);
					currentHeight += segmentScale;
				}
			}
		}
	}
}
