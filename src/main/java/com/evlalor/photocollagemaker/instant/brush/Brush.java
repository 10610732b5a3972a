/*
 * Base for freehand strokes. moveTo starts a stroke and quadTo extends it, and each records the
 * raw point and adds to a smoothed Path that subclasses draw. The smoothing uses the previous
 * point as the control point and the midpoint to the new point as the end, so the curve runs
 * between samples instead of through them.
 */
package com.evlalor.photocollagemaker.instant.brush;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public abstract class Brush {
	protected Path path;
	protected List<PointF> points;

	protected BrushItem item;
	/**
	 * Subclasses that use this multiply it by the canvas width to get the stroke width: 0.02 on a
	 * 1000 px canvas gives 20 px.
	 */
	protected float sizeRatio = 0.02f;
	protected PointF lastPoint;

	public Brush(final BrushItem item) {
		path = new Path();
		points = new ArrayList<PointF>();
		this.item = item;
	}

	public void moveTo(float x, float y) {
		PointF p = new PointF(x, y);
		points.add(p);
		path.moveTo(p.x, p.y);
		lastPoint = p;
	}

	/**
	 * This needs an earlier moveTo, because lastPoint stays null until then. Example: last (0,0)
	 * and new (10,4) curve toward (5,2).
	 */
	public void quadTo(float x, float y) {
		PointF p = new PointF(x, y);
		points.add(p);
		path.quadTo(lastPoint.x, lastPoint.y, (lastPoint.x + p.x) / 2, (lastPoint.y + p.y) / 2);
		lastPoint = p;
	}

	public abstract Brush transform(float scale, float dx, float dy);

	public abstract void draw(Canvas canvas);

	public boolean accept(float x, float y, float pressure) {
		return true;
	}

	public List<PointF> getPoints() {
		return points;
	}

	public void setSizeRatio(float sizeRatio) {
		this.sizeRatio = sizeRatio;
	}
}
