/*
 * Shows a view-sized window into a large image, decoding only that window on each draw, and lets
 * the user drag it. setInputStream creates the region decoder, records the image size and requests
 * layout, so onMeasure centres the window horizontally at the top of the image. In onMove,
 * MoveGestureDetector deltas shift visibleRect, the clamp methods keep it inside the image, and
 * invalidate makes onDraw decode the new region.
 */
package com.evlalor.photocollagemaker.instant.collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import debug.log.util.DebugLog;

import java.io.InputStream;

/**
 * View that pans over a large image by decoding only the visible region with
 * {@link BitmapRegionDecoder}.
 */
public class RegionImageView extends View {
	private static final BitmapFactory.Options	DECODE_OPTIONS	= new BitmapFactory.Options();
	static
	{
		// RGB_565 uses two bytes per pixel, half the memory of ARGB_8888 for each decoded region.
		DECODE_OPTIONS.inPreferredConfig = Bitmap.Config.RGB_565;
	}

	private volatile Rect						visibleRect		= new Rect();
	private int									imageWidth, imageHeight;
	private BitmapRegionDecoder					regionDecoder;
	private MoveGestureDetector							gestureDetector;

	public RegionImageView(Context context)
	{
		super(context);
		initGestures();
	}

	public RegionImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initGestures();
	}

	public RegionImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initGestures();
	}

	/**
	 * Pushes the window back inside the image while keeping its height equal to the view height.
	 * For example, with imageHeight 3000 and view height 800, a bottom of 3050 becomes bottom 3000
	 * and top 2200.
	 */
	private void clampVertical()
	{
		if (visibleRect.bottom > imageHeight) {
			visibleRect.bottom = imageHeight;
			visibleRect.top = imageHeight - getHeight();
		}
		if (visibleRect.top < 0) {
			visibleRect.top = 0;
			visibleRect.bottom = getHeight();
		}
	}

	private void clampHorizontal()
	{
		if (visibleRect.right > imageWidth) {
			visibleRect.right = imageWidth;
			visibleRect.left = imageWidth - getWidth();
		}
		if (visibleRect.left < 0) {
			visibleRect.left = 0;
			visibleRect.right = getWidth();
		}
	}

	public void initGestures()
	{
		DebugLog.init();
		gestureDetector = new MoveGestureDetector(getContext(), new MoveGestureDetector.MoveGestureAdapter() {
			@Override
			public boolean onMove(MoveGestureDetector detector)
			{
				// move frames
				int dx = (int) detector.getDeltaX(), dy = (int) detector.getDeltaY();
				// The window moves opposite to the finger delta, so the image follows the finger.
				// An axis is panned only when the image is larger than the view along it.
				if (imageWidth > getWidth()) {
					visibleRect.offset(-dx, 0);
					clampHorizontal();
					invalidate();
				}
				if (imageHeight > getHeight()) {
					visibleRect.offset(0, -dy);
					clampVertical();
					invalidate();
				}
				return true;
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas)
	{

		// Decodes the visible region again on every draw. Nothing is drawn until setInputStream
		// has succeeded.
		if (regionDecoder == null) {
			return;
		}
		canvas.drawBitmap(
				regionDecoder.decodeRegion(visibleRect, DECODE_OPTIONS), 0, 0, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = getMeasuredWidth(), height = getMeasuredHeight();
		final int maxLeft = (imageWidth - 0);
		// Centres the window: with imageWidth 2000 and a measured width of 800, left is 600 and
		// right is 1400.
		visibleRect.left = maxLeft / 2 - width / 2;
		visibleRect.top = 0 / 2;
		visibleRect.right = visibleRect.left + width;
		visibleRect.bottom = height;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		gestureDetector.onTouch(event);

		// Returning true claims the whole gesture, so later MOVE and UP events also arrive here.
		return true;
	}

	public void setInputStream(InputStream is)
	{
		
		try
		{
			regionDecoder = BitmapRegionDecoder.newInstance(is, false);

			BitmapFactory.Options decodeBoundOp = new BitmapFactory.Options();
			decodeBoundOp.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, decodeBoundOp);
			imageWidth = regionDecoder.getWidth();
			imageHeight = regionDecoder.getHeight();
			
			requestLayout();
			invalidate();
			
		}catch (Exception e)
		{
			e.printStackTrace();
		}finally
		{
			// The stream is closed whether or not the decoder was created.
			if(is!=null)
			try
			{
				is.close();
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
