/*
 * Draws a stroke as a blurred colored line with a slightly narrower white line on top, which
 * leaves a soft colored rim around a white core. The color comes from the item, which must be an
 * OutlineColorItem. The width is recomputed at each draw as the canvas width times sizeRatio,
 * rounded.
 */
package com.evlalor.photocollagemaker.instant.brush;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class GradientBrush extends Brush {

	private Paint strokePaint;
	private Paint highlightPaint;

	private BlurMaskFilter blurFilter;
	private float blurRatio = 0.4f;

	public GradientBrush(BrushItem item) {
		super(item);
		// Any other BrushItem type throws ClassCastException here.
		OutlineColorItem colorItem = (OutlineColorItem) item;
		this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setColor(colorItem.getColor());
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(18.0f);
		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		// blurFilter is still null at this point, so the stroke has no mask filter until the first
		// draw.
		strokePaint.setMaskFilter(blurFilter);

		highlightPaint = new Paint();
		highlightPaint.setColor(Color.WHITE);
		highlightPaint.setStyle(Paint.Style.STROKE);
		highlightPaint.setStrokeWidth(18.0f);
		highlightPaint.setAntiAlias(true);
		highlightPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	public void draw(Canvas canvas) {
		final int w = canvas.getWidth();
		final int lineWidth = Math.round(w * sizeRatio);
		// The blur is built once, from the line width of the first draw; later draws change the
		// stroke width but keep that first radius. Example: a 1000 px canvas with ratio 0.02 gives
		// a 20 px line and an 8 px blur. SOLID keeps the inside opaque and blurs only outward.
		if (blurFilter == null) {
			blurFilter = new BlurMaskFilter(lineWidth * blurRatio, BlurMaskFilter.Blur.SOLID);
			strokePaint.setMaskFilter(blurFilter);
		}
		strokePaint.setStrokeWidth(lineWidth);
		canvas.drawPath(path, strokePaint);
		// The white line is 90% of the width: a 20 px stroke gets an 18 px core, which leaves 1 px
		// of color on each side plus the blur.
		final float highlightRatio = 0.9f;
		highlightPaint.setStrokeWidth(lineWidth * highlightRatio);
		canvas.drawPath(path, highlightPaint);
	}

	@Override
	public Brush transform(float scale, float dx, float dy) {
		return this;
	}
}
