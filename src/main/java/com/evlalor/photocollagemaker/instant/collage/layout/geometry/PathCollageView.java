/*
 * Builds, and hit-tests touches against, one combined clip path for a collage cell from a list of
 * mask shapes. Each MaskHolder's path is copied, then scaled and moved according to its gravity
 * into a box the size of paddedRect that starts at (0,0), and appended to drawPath. Side gravities
 * also shrink a leftover rectangle, which is then added as a plain or rounded frame. Any change to
 * bounds, padding or corner ratio rebuilds drawPath through refreshLayout, which picks one of two
 * fitting strategies from the mode given at construction.
 */
package com.evlalor.photocollagemaker.instant.collage.layout.geometry;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Region.Op;
import android.graphics.RegionIterator;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;

import com.evlalor.photocollagemaker.instant.collage.puzzle.DisplayScaler;
import com.evlalor.photocollagemaker.instant.collage.puzzle.LayoutDrawer;

import java.util.ArrayList;
import java.util.List;

public class PathCollageView extends PhotoStickerView {
	/**
	 * Corner radius as a fraction of the padded width, where 0 turns rounding off; for example 0.1
	 * on a 400-wide cell gives a radius of 40.
	 */
	protected float radiusRatio;
	/**
	 * Rebuilt in place with reset(), so the instance handed to the LayoutDrawer stays the one that
	 * holds the current shape.
	 */
	protected Path drawPath = new Path();
	/**
	 * 0 selects layoutOrientedFit; any other value selects layoutUniformFit.
	 */
	private int layoutMode = 0;
	/**
	 * Mask shapes in drawing order. A rebuild reads the first entry's frameless flag, so the list
	 * needs at least one entry by then.
	 */
	protected List<MaskHolder> items;
	private LayoutDrawer layoutDrawer;

	/**
	 * Creates the item list and a LayoutDrawer bound to drawPath, then installs that drawer; items
	 * still has to be filled through addItem before a rebuild runs.
	 */
	public PathCollageView(Context context,int modeHeightFix) {
		super(context);
		layoutMode = modeHeightFix;
		
		items = new ArrayList<MaskHolder>();
		layoutDrawer = new LayoutDrawer(this, drawPath);
		setLayoutDraw(layoutDrawer);
	}
	
	/**
	 * Unlike the other constructor, this one leaves items and the LayoutDrawer unset and keeps
	 * mode 0.
	 */
	public PathCollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
	// Mode 0 fits side paths to the orientation of the area; any other mode scales them uniformly.
	private void refreshLayout()
	{
		if(layoutMode==0)
			layoutOrientedFit();
		else
			layoutUniformFit();
	}
	@Override
	public void adjustTop(float y) {
		// The superclass update runs first, so the rebuild works from the state it leaves.
		super.adjustTop(y);
		refreshLayout();
	}
	@Override
	public void adjustRight(float x) {
		super.adjustRight(x);
		refreshLayout();
	}
	
	@Override
	public void adjustLeft(float x) {
		super.adjustLeft(x);
		refreshLayout();
	}
	/**
	 * Returns true only when the touch lies inside layoutRect and also inside drawPath once
	 * shifted into that rectangle's local coordinates; for example, a touch at (150, 220) with
	 * layoutRect starting at (100, 200) is tested at (50, 20).
	 */
	@Override
	public boolean isPointInside(float eventX, float eventY) 
	{
		Region region = new Region();
		if(drawPath!=null)
		{
			RectF pathBounds = new RectF();
			
			if(layoutRect.contains(eventX, eventY))
			{
				float touchX = eventX- layoutRect.left;
				float touchY = eventY-layoutRect.top;
				
				drawPath.computeBounds(pathBounds, true);
				// The clip region is the path's bounds truncated to ints, so fractional edges can
				// lose up to one pixel.
				region.setPath(drawPath, new Region((int)pathBounds.left, (int)pathBounds.top, (int)pathBounds.right, (int)pathBounds.bottom));
				return region.contains((int)(touchX), (int)(touchY));
			}
		}
		return false;
	}
	
	public Path getDrawPath()
	{
		return drawPath;
	}
	
	@Override
	public void adjustBottom(float y) {
		super.adjustBottom(y);
		refreshLayout();
	}
	
	/**
	 * Appends with no duplicate check; the new item takes effect at the next rebuild.
	 */
	public void addItem(MaskHolder item)
	{
		this.items.add(item);
	}

	
	/**
	 * Stores the corner ratio, rebuilds the path and schedules a redraw.
	 */
	public void setLayoutRound(float ratio)
	{
		radiusRatio = ratio;
		refreshLayout();
		invalidate();
	}

	@Override
	public void setLocationRect(RectF rectF) {
		super.setLocationRect(rectF);
		refreshLayout();
	}

	
	@Override
	public void setPaddingLayout(float paddingPixel) {
		super.setPaddingLayout(paddingPixel);
		refreshLayout();
		
		// Unlike the other setters, this one also requests a new layout pass.
		requestLayout();
	}
	/**
	 * Top and bottom shapes are scaled uniformly to the full width, left and right shapes are
	 * stretched only vertically to the full height, and centered shapes keep their aspect ratio
	 * and fit inside the box.
	 */
	public void layoutUniformFit()
	{
		RectF remainArea = new RectF();
		
		RectF screenRect = new RectF();
		screenRect.set(paddedRect);
		// Shifts a copy of paddedRect to the origin; dx and dy are kept so region-built shapes can
		// be moved into the same space.
		float dx = screenRect.left;
		float dy = screenRect.top;
		screenRect.left -= dx;
		screenRect.right -= dx;
		screenRect.top -= dy;
		screenRect.bottom -= dy;
		// remainArea starts as the whole box and is trimmed by each side shape.
		remainArea.set(screenRect);
		
		drawPath.reset();
		for(MaskHolder item : items)
		{
			Path itemOriPath = item.getPath();
			boolean isBg= item.getTag().equals("test");
			
			// Works on a copy, so the item's own path is never transformed.
			Path adaptPath = new Path(itemOriPath);
			RectF pathBound = new RectF();
			adaptPath.computeBounds(pathBound, false);
			
			
			
			int gravity = item.getGravity();
			if(gravity==Gravity.BOTTOM)
			{
				// Example: a 400x600 box and a 200x50 path give scale 2, so the shape becomes
				// 400x100, moves down by 500, and remainArea.bottom drops from 600 to 500.
				float radioScale = screenRect.width()/pathBound.width();
				
				Matrix m = new Matrix();
				m.setScale(radioScale, radioScale);
				adaptPath.transform(m);
				adaptPath.computeBounds(pathBound, false);
				
				float moveY = screenRect.height()-pathBound.height();
				remainArea.bottom = remainArea.bottom - pathBound.height();
				
				Matrix fixPos = new Matrix();
				fixPos.setTranslate(0, moveY);
				adaptPath.transform(fixPos);
				
				drawPath.addPath(adaptPath);
			}
			else if(gravity==Gravity.TOP)
			{
				// Same width fit as BOTTOM, but the shape stays at the top and remainArea.top
				// moves down by its scaled height.
				float radioScale = screenRect.width()/pathBound.width();
				
				Matrix m = new Matrix();
				m.setScale(radioScale, radioScale);
				adaptPath.transform(m);
				adaptPath.computeBounds(pathBound, false);
				remainArea.top +=pathBound.height();
				Matrix fixPos = new Matrix();
				fixPos.setTranslate(0, 0);
				adaptPath.transform(fixPos);


				
				drawPath.addPath(adaptPath);
			}
			else if(gravity==Gravity.RIGHT)
			{
				// Only the y axis is scaled: a 40x300 path in a 400x600 box becomes 40x600, moves
				// right by 360, and remainArea.right becomes 360.
				float radioScale =  screenRect.height()/pathBound.height();
				
				Matrix m = new Matrix();
				m.setScale(1.0f, radioScale);
				adaptPath.transform(m);
				adaptPath.computeBounds(pathBound, false);
				
				float moveX = screenRect.width()-pathBound.width();
				remainArea.right = remainArea.right-pathBound.width();
				
				Matrix fixPos = new Matrix();
				fixPos.setTranslate(moveX, 0);
				adaptPath.transform(fixPos);
				
				drawPath.addPath(adaptPath);
			}
			else if(gravity==Gravity.LEFT)
			{
				// Mirror of RIGHT: the height is stretched, the shape stays in place, and
				// remainArea.left moves right by its width.
				float radioScale = screenRect.height()/pathBound.height();
				
				Matrix m = new Matrix();
				m.setScale(1.0f,radioScale);
				adaptPath.transform(m);
				adaptPath.computeBounds(pathBound, false);
				remainArea.left +=pathBound.width();
				Matrix fixPos = new Matrix();
				fixPos.setTranslate(0, 0);
				adaptPath.transform(fixPos);
				
				drawPath.addPath(adaptPath);
			}

			else if(gravity==Gravity.NO_GRAVITY)
			{
				// Side of the square clip used by the region steps below; any part of a shape
				// beyond it is dropped.
				float touchArea =DisplayScaler.getInstance().scaleX(1000);
                float borderWidth = getPaddingLayout();
				
				Matrix m = new Matrix();
				// The shape is moved up and left by the padding, while the mask below uses
				// paddedRect in its unshifted coordinates.
				m.postTranslate(-getPaddingLayout(), -getPaddingLayout());
				adaptPath.transform(m);
				adaptPath.computeBounds(pathBound, false);
				
				Path maskPath = new Path();
				
				if(radiusRatio!=0)
				{
					float ratio = (paddedRect.width()*radiusRatio);
					maskPath.addRoundRect(paddedRect, ratio, ratio, Direction.CCW);
				}
				else
					maskPath.addRect(paddedRect, Direction.CCW);

				Rect region = new Rect(0,0, (int)touchArea,(int)touchArea);
				Region regionMask = new Region(region);
				Region regionImage = new Region(region);
				// Region.setPath rasterizes each shape inside the clip square, and the
				// intersection is then read back as integer axis-aligned rectangles, so curved
				// edges become pixel steps.
				regionImage.setPath(adaptPath, new Region(region));
				
				regionMask.setPath(maskPath, new Region(region));
				
				regionMask.op(regionImage, Op.INTERSECT);
				
				RegionIterator iter = new RegionIterator(regionMask);
				
				Rect run = new Rect();
				Path calcPath = new Path();
				while(iter.next(run))
				{
					RectF rectF = new RectF(run);
					calcPath.addRect(rectF, Direction.CCW);
				}
				
				// Moves the rebuilt shape into the origin-based box the other shapes use.
				Matrix f = new Matrix();
				f.setTranslate(-dx, -dy);
				calcPath.transform(f);
				
				drawPath.addPath(calcPath);
			}
			else if(gravity==Gravity.CENTER)
			{
				Matrix m = new Matrix();
				
				// Keeps the smaller of the two ratios so the whole shape fits: a 400x600 box and a
				// 100x100 path give 4 and 6, so scale 4, giving a 400x400 shape offset by (0,
				// 100).
				float ratio1 = paddedRect.width()/pathBound.width();
				float ratio2 = paddedRect.height()/pathBound.height();
				
				if(ratio1>ratio2)
					ratio1 = ratio2;
				
				m.setScale(ratio1, ratio1);
				m.postTranslate(((paddedRect.width()- (pathBound.width()*ratio1))/2 ), ((paddedRect.height()- (pathBound.height()*ratio1))/2 ));
				adaptPath.transform(m);
				adaptPath.computeBounds(pathBound, false);
				
				Path maskPath = new Path();
				
				if(radiusRatio!=0)
				{
					float ratio = (paddedRect.width()*radiusRatio);
					// The mask is shifted to the origin to match adaptPath, so no extra
					// translation is needed after the region step.
					RectF newPaddingRect = new RectF(paddedRect);
					newPaddingRect.left -= dx;
					newPaddingRect.top-=dy;
					newPaddingRect.right-=dx;
					newPaddingRect.bottom -= dy;
					maskPath.addRoundRect(newPaddingRect, ratio, ratio, Direction.CCW);
					
					// The clip square's side is the larger of the box's two sides, truncated to an
					// int.
					int nTouchArea = (int) ((paddedRect.width()>paddedRect.height())?paddedRect.width():paddedRect.height());
					Rect region = new Rect(0,0, nTouchArea,nTouchArea);
					Region regionMask = new Region(region);
					Region regionImage = new Region(region);
					regionImage.setPath(adaptPath, new Region(region));
					
					regionMask.setPath(maskPath, new Region(region));
					
					regionMask.op(regionImage, Op.INTERSECT);
					
					RegionIterator iter = new RegionIterator(regionMask);
					
					Rect run = new Rect();
					Path calcPath = new Path();
					while(iter.next(run))
					{
						RectF rectF = new RectF(run);
						calcPath.addRect(rectF, Direction.CCW);
					}
					
					drawPath.addPath(calcPath);
				}
				else
					drawPath.addPath(adaptPath);
				
			}
		}
		

		// Adds the leftover area as a frame unless the first item is frameless; items.get(0) needs
		// a non-empty list.
		if(!items.get(0).getFrameless())
			drawPath.addRect(remainArea, Direction.CCW);
		
		// With one item and rounding on, the whole result is cut to a rounded rectangle around its
		// own bounds, with remainArea reused to hold those bounds. Path.op needs API 19, so older
		// devices get no rounding here.
		if(radiusRatio!=0 && items.size()==1)
		{
			drawPath.computeBounds(remainArea, true);
			float ratio = (remainArea.width()*radiusRatio);
			
			Path maskPath = new Path();
			float [] radii = new float[]{ratio, ratio, ratio, ratio, ratio, ratio, ratio, ratio};
			maskPath.addRoundRect(remainArea, radii, Direction.CCW);
			if(Build.VERSION.SDK_INT>=19)
				drawPath.op(maskPath, Path.Op.INTERSECT);
		}
		// Closes the last contour added.
		drawPath.close();
	}
	
	/**
	 * Same flow as layoutUniformFit, except that side shapes keep their aspect ratio, centered
	 * shapes are fitted to the shorter side of the box, and the leftover frame is handled
	 * differently when rounding is on.
	 */
	public void layoutOrientedFit()
	{
		RectF remainArea = new RectF();
		
		RectF screenRect = new RectF();
		screenRect.set(paddedRect);
		float dx = screenRect.left;
		float dy = screenRect.top;
		screenRect.left -= dx;
		screenRect.right -= dx;
		screenRect.top -= dy;
		screenRect.bottom -= dy;
		remainArea.set(screenRect);
		
		drawPath.reset();
		for(MaskHolder item : items)
		{
			Path itemOriPath = item.getPath();
			boolean isBg= item.getTag().equals("test");
			
			Path adaptPath = new Path(itemOriPath);
			RectF pathBound = new RectF();
			adaptPath.computeBounds(pathBound, false);
			
			
			
			int gravity = item.getGravity();
			if(gravity==Gravity.BOTTOM)
			{
				float radioScale = screenRect.width()/pathBound.width();
				
				Matrix m = new Matrix();
				m.setScale(radioScale, radioScale);
				adaptPath.transform(m);
				adaptPath.computeBounds(pathBound, false);
				
				float moveY = screenRect.height()-pathBound.height();
				remainArea.bottom = remainArea.bottom - pathBound.height();
				
				Matrix fixPos = new Matrix();
				fixPos.setTranslate(0, moveY);
				adaptPath.transform(fixPos);
				
				drawPath.addPath(adaptPath);
			}
			else if(gravity==Gravity.TOP)
			{
				float radioScale = screenRect.width()/pathBound.width();
				
				Matrix m = new Matrix();
				m.setScale(radioScale, radioScale);
				adaptPath.transform(m);
				adaptPath.computeBounds(pathBound, false);
				
				remainArea.top +=pathBound.height();
				Matrix fixPos = new Matrix();
				fixPos.setTranslate(0, 0);
				adaptPath.transform(fixPos);
				
				drawPath.addPath(adaptPath);
			}
			else if(gravity==Gravity.RIGHT)
			{
				float radioScale =  screenRect.height()/pathBound.height();
				
				Matrix m = new Matrix();
				// Uniform scale here: a 40x300 path in a 400x600 box becomes 80x600 and moves
				// right by 320.
				m.setScale(radioScale, radioScale);
				adaptPath.transform(m);
				adaptPath.computeBounds(pathBound, false);
				
				float moveX = screenRect.width()-pathBound.width();
				remainArea.right = remainArea.right-pathBound.width();
				
				Matrix fixPos = new Matrix();
				fixPos.setTranslate(moveX, 0);
				adaptPath.transform(fixPos);
				
				drawPath.addPath(adaptPath);
			}
			else if(gravity==Gravity.LEFT)
			{
				float radioScale = screenRect.height()/pathBound.height();
				
				Matrix m = new Matrix();
				m.setScale(radioScale, radioScale);
				adaptPath.transform(m);
				adaptPath.computeBounds(pathBound, false);
				
				remainArea.left +=pathBound.width();
				Matrix fixPos = new Matrix();
				fixPos.setTranslate(0, 0);
				adaptPath.transform(fixPos);
				
				drawPath.addPath(adaptPath);
			}

			else if(gravity==Gravity.NO_GRAVITY)
			{
				
				float touchArea =DisplayScaler.getInstance().scaleX(1000);
                float borderWidth = getPaddingLayout();
				
				Matrix m = new Matrix();
				m.postTranslate(-getPaddingLayout(), -getPaddingLayout());
				adaptPath.transform(m);
				adaptPath.computeBounds(pathBound, false);
				
				Path maskPath = new Path();
				
				if(radiusRatio!=0)
				{
					float ratio = (paddedRect.width()*radiusRatio);
					maskPath.addRoundRect(paddedRect, ratio, ratio, Direction.CCW);
				}
				else
					maskPath.addRect(paddedRect, Direction.CCW);

				Rect region = new Rect(0,0, (int)touchArea,(int)touchArea);
				Region regionMask = new Region(region);
				Region regionImage = new Region(region);
				regionImage.setPath(adaptPath, new Region(region));
				
				regionMask.setPath(maskPath, new Region(region));
				
				regionMask.op(regionImage, Op.INTERSECT);
				
				RegionIterator iter = new RegionIterator(regionMask);
				
				Rect run = new Rect();
				Path calcPath = new Path();
				while(iter.next(run))
				{
					RectF rectF = new RectF(run);
					calcPath.addRect(rectF, Direction.CCW);
				}
				
				Matrix f = new Matrix();
				f.setTranslate(-dx, -dy);
				calcPath.transform(f);
				
				drawPath.addPath(calcPath);
			}
			else if(gravity==Gravity.CENTER)
			{
				Matrix m = new Matrix();
				
				
				// Scales to the shorter side of the box and centers along the longer one: a
				// 400x600 box and a 100x100 path give scale 4 and a y offset of 100. The other
				// axis is not checked against the box.
				if(paddedRect.width()<paddedRect.height())
				{
					float ratio1 = paddedRect.width()/pathBound.width();
				
				
					
					m.setScale(ratio1, ratio1);
					
					m.postTranslate(0, ((paddedRect.height()- (pathBound.height()*ratio1))/2 ));
				}
				else
				{
					float ratio1 = paddedRect.height()/pathBound.height();
					
						m.setScale(ratio1, ratio1);
						m.postTranslate(((paddedRect.width()- (pathBound.width()*ratio1))/2 ), 0 );
					
				}
				
				adaptPath.transform(m);
				adaptPath.computeBounds(pathBound, false);
				
				Path maskPath = new Path();
				
				if(radiusRatio!=0)
				{
					float ratio = (paddedRect.width()*radiusRatio);
					RectF newPaddingRect = new RectF(paddedRect);
					newPaddingRect.left -= dx;
					newPaddingRect.top-=dy;
					newPaddingRect.right-=dx;
					newPaddingRect.bottom -= dy;
					maskPath.addRoundRect(newPaddingRect, ratio, ratio, Direction.CCW);
					
					int nTouchArea = (int) ((paddedRect.width()>paddedRect.height())?paddedRect.width():paddedRect.height());
					Rect region = new Rect(0,0, nTouchArea,nTouchArea);
					Region regionMask = new Region(region);
					Region regionImage = new Region(region);
					regionImage.setPath(adaptPath, new Region(region));
					
					regionMask.setPath(maskPath, new Region(region));
					
					regionMask.op(regionImage, Op.INTERSECT);
					
					RegionIterator iter = new RegionIterator(regionMask);
					
					Rect run = new Rect();
					Path calcPath = new Path();
					while(iter.next(run))
					{
						RectF rectF = new RectF(run);
						calcPath.addRect(rectF, Direction.CCW);
					}
					
					drawPath.addPath(calcPath);
				}
				else
					drawPath.addPath(adaptPath);
				
			}
		}
		
		// The radii array lists x,y pairs for top-left, top-right, bottom-right and bottom-left,
		// so only the corners on the side away from the single side shape are rounded; BOTTOM, for
		// example, rounds the top two. Otherwise a square-cornered frame is added, except for a
		// lone CENTER or NO_GRAVITY item or a frameless first item.
		if(radiusRatio!=0 && items.size()==1)
		{
			int gravity = items.get(0).getGravity();
			// The radius is taken from the leftover width.
			float ratio = (remainArea.width()*radiusRatio);
			if(gravity==Gravity.BOTTOM)
			{
				drawPath.addRoundRect(remainArea, new float[]{ratio, ratio, ratio, ratio,0 ,0 ,0 ,0}, Direction.CCW);
			}
			else if(gravity==Gravity.TOP)
			{
				drawPath.addRoundRect(remainArea, new float[]{0,0,0,0,ratio,ratio,ratio,ratio}, Direction.CCW);
			}
			else if(gravity==Gravity.RIGHT)
			{
				drawPath.addRoundRect(remainArea, new float[]{ratio, ratio,0,0,0,0, ratio, ratio}, Direction.CCW);
			}
			else if(gravity==Gravity.LEFT)
			{
				drawPath.addRoundRect(remainArea, new float[]{0,0,ratio,ratio, ratio, ratio,0,0}, Direction.CCW);
			}
		}
		else if( (items.size()!=1 ||(items.get(0).getGravity()!=Gravity.CENTER && items.get(0).getGravity()!=Gravity.NO_GRAVITY)) &&!items.get(0).getFrameless())  
			drawPath.addRect(remainArea, Direction.CCW);
		
		
		drawPath.close();
	}
	
	
}
