/*
 * Draws a dashed stroke with rounded corners in the color of a BackgroundColorItem. The width is
 * the canvas width times sizeRatio at each draw. The dash length follows dashUnit and the size
 * ratio once setSizeRatio is called.
 */
package com.evlalor.photocollagemaker.instant.brush;

import android.graphics.Canvas;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

public class ImageBrush extends Brush {

	private Paint paint;
	private int dashUnit;

	public ImageBrush(BrushItem item, final int dashUnit) {
		super(item);
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.dashUnit = dashUnit;
		// Throws ClassCastException unless the item is a BackgroundColorItem.
		BackgroundColorItem colorItem = (BackgroundColorItem) item;
		paint.setColor(colorItem.getColor());
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(18.0f);
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// Fixed 108 px dashes and gaps apply until setSizeRatio replaces them; CornerPathEffect
		// rounds path joints with radius 50.
		paint.setPathEffect(new ComposePathEffect(new DashPathEffect(new float[] { 108, 108 }, 0), new CornerPathEffect(
				50)));
	}

	@Override
	public void draw(final Canvas canvas) {
		final int w = canvas.getWidth();
		final float lineWidth = w * sizeRatio;
		paint.setStrokeWidth(lineWidth);

		canvas.drawPath(path, paint);
	}

	@Override
	public void setSizeRatio(float sizeRatio) {
		super.setSizeRatio(sizeRatio);

		paint.setPathEffect(new ComposePathEffect(new DashPathEffect(new float[] { dashUnit * sizeRatio * 3,
				dashUnit * sizeRatio * 3 }, 0), new CornerPathEffect(
				50)));
	}

	@Override
	public Brush transform(float scale, float dx, float dy) {
		return this;
	}
}
