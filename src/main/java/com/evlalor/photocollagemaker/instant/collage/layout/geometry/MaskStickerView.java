/*
 * Photo sticker view whose visible shape is built from its MaskHolders into one drawPath, which
 * the ShapeMaskRenderer created in the constructor draws. Each change to location, padding, edges
 * or corner rounding calls rebuild, which lays out the masks with layoutMasks when the layout mode
 * is 0 and with layoutStacked otherwise. Both reset and refill the same drawPath object, since the
 * renderer holds that instance. They place shapes relative to the padded rect's top-left corner,
 * shrinking a bounds rectangle by each edge mask.
 */
package com.evlalor.photocollagemaker.instant.collage.layout.geometry;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.os.Build;
import android.view.Gravity;
import android.view.View;

import com.evlalor.photocollagemaker.instant.collage.puzzle.DisplayScaler;
import com.evlalor.photocollagemaker.instant.collage.puzzle.ShapeMaskRenderer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MaskStickerView extends PhotoStickerView
{
	/**
	 * Must be filled before a rebuild for any mask to appear.
	 */
	protected List<MaskHolder> maskHolders = new ArrayList<MaskHolder>();
	
	private Path drawPath = new Path();
	
	/**
	 * 0 selects layoutMasks with the alternate paths; any other value selects layoutStacked with
	 * the main paths.
	 */
	private int layoutMode = 0;
	
	/**
	 * A ratio of the padded width, not pixels; layoutMasks multiplies it by paddedRect.width().
	 */
	private float cornerRadius;
	
	public MaskStickerView(Context context, int layoutMode)
	{
		super(context);
		this.setLayoutDraw(new ShapeMaskRenderer(this, drawPath));
		applyLayerType(this);

		this.layoutMode = layoutMode;
	}
	
	private void rebuild()
	{
		if (layoutMode == 0) {
			layoutMasks();
		} else {
			layoutStacked();
		}
	}
	
	@Override
	public void adjustTop(float amount) {
		super.adjustTop(amount);
		rebuild();
	}

	@Override
	public void adjustRight(float amount) {
		super.adjustRight(amount);
		rebuild();
	}

	@Override
	public void adjustLeft(float amount) {
		super.adjustLeft(amount);
		rebuild();
	}

	@Override
	public boolean isPointInside(float x, float y) {
		// The point is made relative to layoutRect, and the path is rasterized into a region
		// before the containment check.
		Region test = new Region();
		if (drawPath != null) {
			RectF bnds = new RectF();
			
			if (layoutRect.contains(x, y)) {
				float xOff = (float)(x - layoutRect.left);
				float yOff = (float)(y - layoutRect.top);
				
				drawPath.computeBounds(bnds, true);
				
				// Region.setPath needs a clip region; clipping to the path's own bounds keeps the
				// whole shape.
				test.setPath(drawPath, new Region((int)bnds.left, (int)bnds.top, (int)bnds.right, (int)bnds.bottom));
				
				return test.contains((int)xOff, (int)yOff);
			}
		}
		
		return false;
	}

	public Path getDrawPath() {
		return drawPath;
	}

	public List<MaskHolder> getMaskHolders() {
		return maskHolders;
	}

	@Override
	public void adjustBottom(float amount) {
		super.adjustBottom(amount);
		rebuild();
	}

	
	public void addMaskHolder(MaskHolder maskHolder) {
		maskHolders.add(maskHolder);
	}

	/**
	 * Rebuilds with the new rounding, then redraws and reapplies the layer type.
	 */
	public void setLayoutRound(float radiusRatio) {
		this.cornerRadius = radiusRatio;
		rebuild();
		invalidate();
		applyLayerType(this);
	}

	@Override
	public void setLocationRect(RectF locationRect) {
		super.setLocationRect(locationRect);
		rebuild();
	}

	public void setMaskHolders(List<MaskHolder> maskHolders) {
		this.maskHolders = maskHolders;
	}

	@Override
	public void setPaddingLayout(float padding) {
		super.setPaddingLayout(padding);
		rebuild();
		applyLayerType(this);
		requestLayout();
	}
	
	public void layoutStacked() {
		RectF shrinkRect = new RectF();
		// shrinkRect is paddedRect moved to the origin: a 300x200 padded rect at (20,30) becomes
		// (0,0,300,200), and the offsets keep the original corner.
		shrinkRect.set(paddedRect);
		
		float xOffset = shrinkRect.left;
		float yOffset = shrinkRect.top;
		
		shrinkRect.top -= yOffset;
		shrinkRect.bottom -= yOffset;
		shrinkRect.left -= xOffset;
		shrinkRect.right -= xOffset;		

		// Starts as the whole area; each edge-aligned mask cuts it back.
		RectF bounds = new RectF(shrinkRect);
		
		drawPath.reset();
		
		for (Iterator< MaskHolder > iter = maskHolders.iterator(); iter.hasNext(); ) {
			MaskHolder mask = iter.next();
			
			Path tmpPath = new Path(mask.getPath());
			RectF tmpBnds = new RectF();
			tmpPath.computeBounds(tmpBnds, false);
			
			int gravity = mask.getGravity();
			
			int position = mask.getPosition();
			
			// Gaps use the unscaled path size: a 300x200 area and a 50x80 path give xGap 250 and
			// yGap 120.
			float yGap = shrinkRect.height() - tmpBnds.height();
			float xGap = shrinkRect.width() - tmpBnds.width();
			// Right-aligned masks move right by xGap; position picks top (0), bottom (yGap) or
			// middle (yGap/2), which gives (250,60) in the example.
			if (gravity == Gravity.RIGHT) {
				float scale = ((float)shrinkRect.height() / tmpBnds.height());
				Matrix scaleMat = new Matrix();
				scaleMat.setScale(scale, scale);

				tmpPath.computeBounds(tmpBnds, false);

				shrinkRect.width();
				tmpBnds.width();
				bounds.right -= tmpBnds.width();
				
				Matrix transMat = new Matrix();
				if (position == Gravity.TOP) {
					transMat.setTranslate(xGap, 0);
				} else if (position == Gravity.BOTTOM){
					transMat.setTranslate(xGap, yGap);
				} else {
					transMat.setTranslate(xGap, yGap / 2.f);
				}
				
				tmpPath.transform(transMat);				
				
				drawPath.addPath(tmpPath);
			} else if (gravity == Gravity.LEFT) {
				float scale = ((float)shrinkRect.height() / tmpBnds.height());
				Matrix scaleMat = new Matrix();
				scaleMat.setScale(scale, scale);
					
				tmpPath.computeBounds(tmpBnds, false);
					
				bounds.left += tmpBnds.width();
					
				Matrix transMat = new Matrix();
				if (position == Gravity.TOP) {
					transMat.setTranslate(0, 0);
				} else if (position == Gravity.BOTTOM){
					transMat.setTranslate(0, yGap);
				} else {
					transMat.setTranslate(0, yGap / 2.f);
				}
					
				tmpPath.transform(transMat);
					
				drawPath.addPath(tmpPath);
			} else if (gravity == Gravity.CENTER) {
				// Bottom-centred masks end up shifted down by yGap and across by xGap/2, and take
				// their height off the bottom of bounds.
				if (position == Gravity.BOTTOM) {
					float scaleHorizontal = ((float)shrinkRect.width()) / ((float)tmpBnds.width());
					
					Matrix scaleMat = new Matrix();
					scaleMat.setScale(scaleHorizontal, scaleHorizontal);
					
					tmpPath.computeBounds(tmpBnds, false);
					
					bounds.bottom -= tmpBnds.height();
					
					Matrix tmpMat = new Matrix();
					if (mask.getPosition() == Gravity.LEFT) {
						tmpMat.setTranslate(0, yGap);
					} else if (mask.getPosition() == Gravity.RIGHT) {
						tmpMat.setTranslate(xGap, yGap);
					} else {
						tmpMat.setTranslate(xGap / 2.f, yGap);
					}
					tmpPath.transform(tmpMat);
					
					drawPath.addPath(tmpPath);
				} else if (position == Gravity.TOP) {
					float scaleHorizontal = ((float)shrinkRect.width()) / ((float)tmpBnds.width());
					float scaleFill = ((float)shrinkRect.width()) / ((float)tmpBnds.width());
					
					Matrix scaleMat = new Matrix();
					if (scaleFill > scaleHorizontal) {
						scaleMat.setScale(scaleFill, scaleFill);
					} else {
						scaleMat.setScale(scaleHorizontal, scaleHorizontal); 
					}
					
					tmpPath.computeBounds(tmpBnds, false);

					
					bounds.top += tmpBnds.height();
					

					Matrix tmpMat = new Matrix();
					if (mask.getPosition() == Gravity.LEFT) {
						tmpMat.setTranslate(0, 0);
					} else if (mask.getPosition() == Gravity.RIGHT) {
						tmpMat.setTranslate(xGap, 0);
					} else {
						tmpMat.setTranslate(xGap / 2.f, 0);
					}
					tmpPath.transform(tmpMat);
					
					drawPath.addPath(tmpPath);
				} else if (position == Gravity.CENTER) {
					// Generic
					Matrix tmpMat = new Matrix();
					// Fits the path to the shorter side of the padded rect and centres it along
					// the longer one; a 200x400 rect and a 100x100 path give scale 2 and a
					// downward shift of (400-200)/2 = 100.
					if (paddedRect.width() < paddedRect.height()) {
						float scaleFactor = paddedRect.width() / tmpBnds.width();
						
						tmpMat.setScale(scaleFactor, scaleFactor);
						tmpMat.postTranslate(0, (paddedRect.height() - (tmpBnds.height() * scaleFactor)) / 2);
					} else {
						float scaleFactor = paddedRect.height() / tmpBnds.height();
						
						tmpMat.setScale(scaleFactor, scaleFactor);
						tmpMat.postTranslate((paddedRect.width() - (tmpBnds.width() * scaleFactor)) / 2, 0);
					}
					
					
					tmpPath.transform(tmpMat);
					tmpPath.computeBounds(tmpBnds, false);
					
					drawPath.addPath(tmpPath);
				}
			}
		}

		drawPath.close();
	}
	
	public void layoutMasks()
	{
		RectF shrinkRect = new RectF();
		shrinkRect.set(paddedRect);
		
		float xOffset = shrinkRect.left;
		float yOffset = shrinkRect.top;
		
		shrinkRect.top -= yOffset;
		shrinkRect.bottom -= yOffset;
		shrinkRect.left -= xOffset;
		shrinkRect.right -= xOffset;
		
		RectF bounds = new RectF(shrinkRect);
		
		drawPath.reset();
		
		for (Iterator<MaskHolder > iter = maskHolders.iterator(); iter.hasNext(); ) {
			MaskHolder mask = iter.next();
			
			// Uses the alternate path, unlike layoutStacked.
			Path tmpPath = new Path(mask.getAltPath());
			RectF tmpBnds = new RectF();
			Matrix tmpMat;
			
			tmpPath.computeBounds(tmpBnds, false);
			
			int gravity = mask.getGravity();

			// Bottom masks are stretched to the full width and height separately, then pushed down
			// by the leftover gap. With the tag "test2" the height scale becomes zero and the
			// width scale 60% of the fit.
			if (gravity == Gravity.BOTTOM) {
				mask.getTag().equals("test2");
				float scaleHorizontal = (float)shrinkRect.width() / tmpBnds.width();
				float scaleVertical = (float)shrinkRect.height() / tmpBnds.height();
				
				tmpMat = new Matrix();
				if (mask.getTag().equals("test2")) {
					scaleVertical *= 0.0f;
					scaleHorizontal *= 0.6f;
				}
				tmpMat.setScale(scaleHorizontal, scaleVertical);
				
				tmpPath.transform(tmpMat);

				tmpPath.computeBounds(tmpBnds, false);
				
				float yGap = shrinkRect.height() - tmpBnds.height();
				bounds.bottom -= tmpBnds.height();
				
				tmpMat = new Matrix();
				tmpMat.setTranslate(0, yGap);
				tmpPath.transform(tmpMat);
								
				
				drawPath.addPath(tmpPath);
			} else if (gravity == Gravity.TOP) {
				
				// Top masks are scaled uniformly to the full width and stay at the top.
				float scaleHorizontal = (float)shrinkRect.width() / tmpBnds.width();
				
				tmpMat = new Matrix();
				tmpMat.setScale(scaleHorizontal, scaleHorizontal);
				
				tmpPath.transform(tmpMat);
				tmpPath.computeBounds(tmpBnds, false);
				
				bounds.top += tmpBnds.height();
				
				tmpMat = new Matrix();
				tmpMat.setTranslate(0, 0);
				
				tmpPath.transform(tmpMat);
				
				drawPath.addPath(tmpPath);
			} else if (gravity == Gravity.RIGHT) {
				// Right masks are scaled uniformly to the full height and pushed right by the
				// leftover width.
				float scaleVertical = (float)shrinkRect.height() / tmpBnds.height();
				
				tmpMat = new Matrix();
				tmpMat.setScale(scaleVertical, scaleVertical);
				
				tmpPath.transform(tmpMat);
				tmpPath.computeBounds(tmpBnds, false);
				
				float xGap = shrinkRect.width() - tmpBnds.width();
				bounds.right -= tmpBnds.width();

				tmpMat = new Matrix();
				tmpMat.setTranslate(xGap, 0);
				
				tmpPath.transform(tmpMat);
				
				drawPath.addPath(tmpPath);
			} else if (gravity == Gravity.LEFT) {
				// Left masks are scaled uniformly to the full height and stay at the left edge.
				float scaleVertical = (float)shrinkRect.height() / tmpBnds.height();
				
				tmpMat = new Matrix();
				tmpMat.setScale(scaleVertical, scaleVertical);
				
				tmpPath.transform(tmpMat);
				tmpPath.computeBounds(tmpBnds, false);
				
				bounds.left += tmpBnds.width();
				
				tmpMat = new Matrix();
				tmpMat.setTranslate(0, 0);
				
				tmpPath.transform(tmpMat);
				
				drawPath.addPath(tmpPath);				
			} else if (gravity == Gravity.NO_GRAVITY) {
				
				// Side of the square region, from the origin, used to rasterize the mask; any part
				// beyond it is dropped.
				float mappedWidth = DisplayScaler.getInstance().scaleX(1000.f);
								
				float padding = getPaddingLayout();
				
				// Shift the mask path back by the layout padding.
				Matrix groundTransMat = new Matrix();
				groundTransMat.postTranslate(-getPaddingLayout(), -getPaddingLayout());

				tmpPath.transform(groundTransMat);
				tmpPath.computeBounds(tmpBnds, false);
				
				Path backProtection = new Path();
				
				// The clip shape is the padded rect, rounded with radius cornerRadius times its
				// width; a ratio of 0.1 on a 300-wide rect gives 30.
				if (cornerRadius != 0.f) {
					float arb = cornerRadius * paddedRect.width();
					backProtection.addRoundRect(paddedRect, arb, arb, Direction.CCW);
				} else {
					backProtection.addRect(paddedRect, Direction.CCW);
				}
				
				Rect boundsRect = new Rect(0, 0, (int)mappedWidth, (int)mappedWidth);
				Region tmpReg = new Region(boundsRect);

				Region pathRegion = new Region(boundsRect);
				pathRegion.setPath(tmpPath, new Region(boundsRect));
				
				tmpReg.setPath(backProtection, new Region(boundsRect));
				
				// Keep only the part of the mask inside the (possibly rounded) padded rect.
				tmpReg.op(pathRegion, Region.Op.INTERSECT);
				
				// The intersected region is turned back into a path as integer rectangles, so
				// curved edges become steps.
				RegionIterator ri = new RegionIterator(tmpReg);
				
				Rect startRect = new Rect();
				Path tmpPathRect = new Path();
				
				while (ri.next(startRect)) {
					tmpPathRect.addRect(new RectF(startRect), Direction.CCW);
				}
				
				
				Matrix tmpMatRegion = new Matrix();
				// Moves the clipped shape into the padded rect's local frame, matching the other
				// masks.
				tmpMatRegion.setTranslate(-xOffset, -yOffset);
				tmpPathRect.transform(tmpMatRegion);
				
				drawPath.addPath(tmpPathRect);
			} else if (gravity == Gravity.CENTER) {
				// Same shorter-side fit and centring as in layoutStacked.
				Matrix tmpMat2 = new Matrix();
				if (paddedRect.width() < paddedRect.height()) {
					float scaleFactor = paddedRect.width() / tmpBnds.width();
					
					tmpMat2.setScale(scaleFactor, scaleFactor);
					tmpMat2.postTranslate(0, (paddedRect.height() - (tmpBnds.height() * scaleFactor)) / 2);
				} else {
					float scaleFactor = paddedRect.height() / tmpBnds.height();					
					tmpMat2.setScale(scaleFactor, scaleFactor);
					tmpMat2.postTranslate((paddedRect.width() - (tmpBnds.width() * scaleFactor)) / 2, 0);
				}
				
				tmpPath.transform(tmpMat2);
				tmpPath.computeBounds(tmpBnds, false);
				
				drawPath.addPath(tmpPath);
			}
		}
		
		// A rounded box with a single mask gets no bounding rectangle.
		if (cornerRadius != 0.f && maskHolders.size() == 1) {
			return;
		}
		
		// Otherwise the remaining bounds are added as a rectangle, unless the only
		// mask is centered or ungravitated, or the first mask is frameless.
		boolean bounds3 =
				(maskHolders.size() == 1 &&
				(maskHolders.get(0).getGravity() == Gravity.CENTER
				|| maskHolders.get(0).getGravity() == Gravity.NO_GRAVITY));
		
		
		// The first holder is read here, so a call reaching this point needs at least one mask
		// holder.
		if (!bounds3 && !maskHolders.get(0).getFrameless()) {
			drawPath.addRect(bounds, Path.Direction.CCW);
		}
	}
	
	
	// Uses a software layer on API 11 to 20.
	public void applyLayerType(View v)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
				Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

}
