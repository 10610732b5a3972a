/*
 * Builds a polygon-shaped collage cell from an ordered, closed list of boundary lines.
 * updateLayout intersects each line with the next one to find the vertices. It then scales cloned
 * lines by the accumulated scaleX/scaleY and can move them by paddingLayout toward the side named
 * in paddingOrientation. Finally it writes the outline into the Path shared with the LayoutDrawer,
 * either as straight edges or, when layoutRound is non-zero, with a quadratic curve at each
 * corner. The path is stored relative to bounds, which also goes to setLocationRect and drives
 * isPointInside; the padding and scale setters rebuild this geometry and redraw.
 */
package com.evlalor.photocollagemaker.instant.collage.layout.line;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.evlalor.photocollagemaker.instant.collage.puzzle.DisplayScaler;
import com.evlalor.photocollagemaker.instant.collage.puzzle.LayoutDrawer;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.Line;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.LineToggle;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.PhotoStickerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LineLayout extends PhotoStickerView
{
    /**
     * Must be in order around the polygon: updateLayout pairs line i with line i+1 and the last
     * line with the first, so a reordered list gives a different outline.
     */
    protected List<Line> lineList; // 直线分割线
    /**
     * After updateLayout this holds the vertices of the scaled and padded clone lines, in absolute
     * coordinates rather than relative to bounds.
     */
    private List<PointF> vertexPointList; // 直线分割偏移后的点
    /**
     * Vertices of the unscaled source lines, copied and then multiplied by scaleX/scaleY; padding
     * is never applied to these.
     */
    private List<PointF> oriVertexPointList; // 直线顶点（未进行偏移）
    /**
     * Filled only when layoutRound is non-zero: three absolute points per vertex, namely curve
     * start, control point (the vertex) and curve end.
     */
    private List<PointF> bezierPointList;
    /**
     * The same object the drawer draws; after updateLayout its coordinates are relative to
     * bounds.left/bounds.top.
     */
    private Path path;
    private LayoutDrawer drawer;
    private List<LineToggle> handlers; // 拖动手柄
    /**
     * Factors accumulate: scaleWidth(2) followed by scaleWidth(1.5) leaves scaleX at 3.
     */
    private float scaleX = 1;
    private float scaleY = 1;
    private float paddingLayout = 0;
    /**
     * Corner factor, multiplied by DisplayScaler's scaleX(500) before use; 0 selects sharp
     * corners.
     */
    private float layoutRound;
    /**
     * Keyed by Line.getName(); the values "top" and "left" choose point1 and "bottom" and "right"
     * choose point2, while any other value or a missing key passes null to extendTo.
     */
    private Map<String,String> paddingOrientation;
    /**
     * Box around the padded vertex polygon in absolute coordinates, recomputed on every
     * updateLayout.
     */
    private RectF bounds = new RectF();//布局的bounds


    public LineLayout(Context context)
    {
        super(context);
        lineList = new ArrayList<>();
        path = new Path();
        // The drawer gets this same Path instance, so whatever updateLayout writes into path is
        // what gets drawn.
        drawer = new LayoutDrawer(this, path);
        setLayoutDraw(drawer);
        vertexPointList = new ArrayList<>();
        bezierPointList=new ArrayList<>();
        oriVertexPointList = new ArrayList<>();
    }
    public LineLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        lineList = new ArrayList<>();
        path = new Path();
        drawer = new LayoutDrawer(this, path);
        setLayoutDraw(drawer);
        vertexPointList = new ArrayList<>();
        bezierPointList=new ArrayList<>();
        oriVertexPointList = new ArrayList<>();
    }

    /**
     * On API 11 and later this sets the view's layer type to constant 1 with no paint; it runs at
     * the end of every updateLayout.
     */
    private void enableLayer(View view)
    {
        if (Build.VERSION.SDK_INT >= 11)
        {
            view.setLayerType(1, null);
        }
    }

    /**
     * Cramer's rule, treating each line as coefA·x + coefB·y + coefC = 0. For x = 100 (1, 0, -100)
     * and y = 50 (0, 1, -50) the denominator is 1, which gives (100, 50). Parallel lines make the
     * denominator 0, so float division yields infinite or NaN coordinates instead of throwing.
     */
    private PointF intersect(Line moveLine, Line eventLine)
    {
        return new PointF(
                (moveLine.coefB * eventLine.coefC - eventLine.coefB * moveLine.coefC) / (moveLine.coefA * eventLine.coefB - eventLine.coefA * moveLine.coefB),
                (moveLine.coefC * eventLine.coefA - eventLine.coefC * moveLine.coefA) / (moveLine.coefA * eventLine.coefB - eventLine.coefA * moveLine.coefB));
    }
    /**
     * Inclusive axis-aligned box test, used to check whether a trial corner point fell between the
     * two vertices of an edge.
     */
    private boolean isWithinBounds(PointF p1, PointF p2, PointF point) {
        return Math.min(p1.x, p2.x) <= point.x && point.x <= Math.max(p1.x, p2.x) &&
                Math.min(p1.y, p2.y) <= point.y && point.y <= Math.max(p1.y, p2.y);
    }

    @Override
    public boolean isPointInside(float x, float y) {
        // The point must first fall inside bounds, which is empty until the first updateLayout, so
        // earlier calls return false. It is then shifted into the path's bounds-relative frame.
        // Both the clip rectangle and the tested coordinates are truncated to ints.
        Region region = new Region();
        if (null!=path){
            RectF rectF = new RectF();
            if (bounds.contains(x,y)){
                x -= bounds.left;
                y -= bounds.top;
                path.computeBounds(rectF,true);
                region.setPath(path,new Region((int) rectF.left,(int) rectF.top,(int) rectF.right,(int) rectF.bottom));
                return region.contains((int) x,(int) y);
            }
        }
        return false;
    }

    public List<PointF> getBezierPointList()
    {
        return bezierPointList;
    }

    public List<LineToggle> getHandlers()
    {
        return handlers;
    }

    public float getLayoutRound()
    {
        return layoutRound;
    }
    public List<Line> getLineList()
    {
        return lineList;
    }


    public List<PointF> getOriVertexPointList()
    {
        return oriVertexPointList;
    }


    @Override
    public float getPaddingLayout()
    {
        return paddingLayout;
    }

    public Path getPath()
    {
        return path;
    }


    public List<PointF> getVertexPointList()
    {
        return vertexPointList;
    }

    /**
     * 将布局的范围（bounds）拷贝到指定的rect对象中
     * @param rect 被赋值的对象
     */
    @Override
    public void copyPaddedRect(RectF rect) {
        // Copies the values, so the caller's rect can change later without touching bounds.
        rect.set(bounds);
    }

    public void updateLayout()
    {
        // Every call rebuilds the derived lists and the path from scratch, so repeated calls do
        // not pile up points in these lists.
        this.vertexPointList.clear();
        this.bezierPointList.clear();
        this.oriVertexPointList.clear();
        this.path.reset();
        // The first pass uses the source lines as stored, unscaled and unpadded.
        int i = 0;
        while (i < this.lineList.size())
        {
            PointF crossover;
            Line line = this.lineList.get(i);
            Line nextLine = i == this.lineList.size() - 1 ? this.lineList.get(0) : this.lineList.get(i + 1);
            crossover = intersect(line, nextLine);
            // Each crossing is given to both lines it joins, as separate copies, so no PointF is
            // shared between the lines and the vertex lists.
            line.addCrossover(new PointF(crossover.x, crossover.y));
            nextLine.addCrossover(new PointF(crossover.x, crossover.y));
            if (crossover != null)
            {
                this.vertexPointList.add(crossover);
                this.oriVertexPointList.add(new PointF(crossover.x, crossover.y));
            }
            i += 1;
        }
        // Only these copies are scaled; vertexPointList from this pass is cleared again before the
        // second pass.
        for (PointF pointF : oriVertexPointList){
            pointF.x *= scaleX;
            pointF.y *= scaleY;
        }

        // The work is done on clones so that scaling and padding never alter lineList, which lets
        // the current scale be applied fresh on each call without compounding. If a clone fails,
        // the exception is printed and lineT keeps only the lines cloned before it.
        List<Line> lineT = new ArrayList<>();
        if (this.lineList != null)
        {
            try
            {
                Iterator<Line> iterator = this.lineList.iterator();
                while (iterator.hasNext())
                {
                    lineT.add((Line) ((Line) iterator.next()).clone());
                }
            } catch (CloneNotSupportedException e)
            {
                e.printStackTrace();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        i = 0;
        while (i < lineT.size())
        {
            Line line = (Line) lineT.get(i);
            PointF point1 = new PointF();
            PointF point2 = new PointF();
            line.setPoints(line.getPointStart().x * scaleX, line.getPointStart().y * scaleY, line.getPointEnd().x * scaleX, line.getPointEnd().y * scaleY);
            if (paddingLayout != 0){
                // With padding, two candidate positions are built at paddingLayout from the edge
                // midpoint, one on each side of the line.
                PointF midPoint = new PointF(line.getPointStart().x + ((line.getPointEnd().x - line.getPointStart().x) / 2), line.getPointStart().y + ((line.getPointEnd().y - line.getPointStart().y) / 2));
                point1 = new PointF();
                point2 = new PointF();
                // For a vertical line the offset is horizontal: point1 lies to the left and point2
                // to the right.
                if (line.getPointStart().x == line.getPointEnd().x){
                    point1 = new PointF(midPoint.x - this.paddingLayout, midPoint.y);
                    point2 = new PointF(midPoint.x + this.paddingLayout, midPoint.y);
                }else if (line.getPointStart().y == line.getPointEnd().y){
                    point1 = new PointF(midPoint.x, midPoint.y - this.paddingLayout);
                    point2 = new PointF(midPoint.x, midPoint.y + this.paddingLayout);
                }else{
                    // Dividing by sin 90° is dividing by 1, so cutX = |cos(angle)|·padding and
                    // cutY = |sin(angle)|·padding. For angle 30 and padding 10, cutX ≈ 8.66 and
                    // cutY = 5.
                    float cutX = (float) Math.abs(Math.sin(Math.toRadians(90.0 - line.angle)) * (this.paddingLayout / Math.sin(Math.toRadians(90.0))));
                    float cutY = (float) Math.abs(Math.sin(Math.toRadians(line.angle)) * (this.paddingLayout / Math.sin(Math.toRadians(90.0))));
                    // With a negative slope, point1 = (mx-5, my-8.66) and point2 = (mx+5, my+8.66)
                    // for that example. Otherwise the x offsets swap sides, but point1 still has
                    // the smaller y.
                    if (line.slope < 0.0f){
                        point1 = new PointF(midPoint.x - cutY, midPoint.y - cutX);
                        point2 = new PointF(midPoint.x + cutY, midPoint.y + cutX);
                    }else{
                        point2 = new PointF(midPoint.x - cutY, midPoint.y + cutX);
                        point1 = new PointF(midPoint.x + cutY, midPoint.y - cutX);
                    }
                }
                // Without a map, no clone is extended at all, even when padding is set.
                if (paddingOrientation != null){
                    String position = paddingOrientation.get(line.getName());
                    if (!"top".equals(position)){
                        if (!"bottom".equals(position)){
                            if (!"left".equals(position)){
                                if (!"right".equals(position)){
                                    line.extendTo(null);
                                }else{
                                    line.extendTo(point2);
                                }
                            }else{
                                line.extendTo(point1);
                            }
                        }else{
                            line.extendTo(point2);
                        }
                    }else{
                        line.extendTo(point1);
                    }
                }
            }
            i += 1;
        }

        // Second pass: the adjusted clones give the final vertices, traced here in absolute
        // coordinates only to measure bounds.
        boolean firstAddPath = true;
        this.vertexPointList.clear();
        this.path.reset();
        i = 0;
        while (i < lineT.size())
        {

            Line currentLine = (Line) lineT.get(i);
            Line nextLine = i == lineT.size() - 1 ? ((Line) lineT.get(0)) : ((Line) lineT.get(i + 1));
            PointF vertex = this.intersect(currentLine, nextLine);
            if (vertex != null)
            {
                this.vertexPointList.add(vertex);
                if (firstAddPath)
                {
                    this.path.moveTo(vertex.x, vertex.y);
                    firstAddPath = false;
                } else
                {
                    this.path.lineTo(vertex.x, vertex.y);
                }
            }
            i += 1;
        }
        this.path.close();

        // For straight segments the control points are the vertices themselves, so the fast
        // computeBounds(false) still gives the exact box. After setLocationRect the path is
        // cleared and rebuilt relative to bounds.
        this.bounds.set(0, 0, 0, 0);
        this.path.computeBounds(bounds,false);
        setLocationRect(bounds);
        this.path.reset();
        if (this.layoutRound != 0.0F)
        {
            firstAddPath = true;
            float round = this.layoutRound * DisplayScaler.getInstance().scaleX(500);
            i = 0;
            while (i < lineT.size())
            {
                Line currentLine = (Line) lineT.get(i);
                // Vertex i is where line i meets line i+1. So currentLine runs from beforeP
                // (vertex i-1) to this vertex, and nextLine runs from this vertex to nextP. vP and
                // p are the same point.
                PointF vPT = (PointF) this.vertexPointList.get(i);
                PointF vP = new PointF(vPT.x - bounds.left, vPT.y - bounds.top);
                Line nextLine;
                PointF nextP;
                if (i == lineT.size() - 1)
                {
                    nextLine = (Line) lineT.get(0);
                    nextP = new PointF(((PointF) this.vertexPointList.get(0)).x - bounds.left, ((PointF) this.vertexPointList.get(0)).y - bounds.top);
                } else
                {
                    nextLine = (Line) lineT.get(i + 1);
                    nextP = new PointF(((PointF) this.vertexPointList.get(i + 1)).x - bounds.left, ((PointF) this.vertexPointList.get(i + 1)).y - bounds.top);
                }
                PointF beforeP;
                if (i == 0)
                {
                    beforeP = new PointF(((PointF) this.vertexPointList.get(this.vertexPointList.size() - 1)).x - bounds.left, ((PointF) this.vertexPointList.get(this.vertexPointList.size() - 1)).y - bounds.top);
                } else
                {
                    beforeP = new PointF(((PointF) this.vertexPointList.get(i - 1)).x - bounds.left, ((PointF) this.vertexPointList.get(i - 1)).y - bounds.top);
                }
                PointF p2 = new PointF(-1.0F, -1.0F);
                PointF p = new PointF(((PointF) this.vertexPointList.get(i)).x - bounds.left, ((PointF) this.vertexPointList.get(i)).y - bounds.top);
                PointF p3 = new PointF(-1.0F, -1.0F);
                // The radius is capped at half the edge length so two rounded corners on one edge
                // never overlap: an edge 30 long with round 20 gives r = 15.
                float r = round;
                double halfDis = (Math.sqrt(Math.pow(vP.x - beforeP.x, 2.0) + Math.pow(vP.y - beforeP.y, 2.0)) / 2.0);
                if (halfDis < r)
                {
                    r = (float) halfDis;
                }
                double cutX;
                double cutY;
                // p2 is placed r from the vertex along currentLine, toward beforeP. With p = (100,
                // 100), beforeP = (100, 40) and r = 20, p2 = (100, 80), which lies inside [40,
                // 100] and is kept. With beforeP = (100, 160), 80 falls below min 100, so p2
                // becomes (100, 120).
                if (Math.floor(currentLine.getPointStart().x) == Math.floor(currentLine.getPointEnd().x))
                {
                    p2.x = p.x;
                    p2.y = p.y - r;
                    if (Math.min(vP.y, beforeP.y) <= p2.y)
                    {
                        if (p2.y >= Math.max(vP.y, beforeP.y))
                        {
                            p2.y = p.y + r;
                        }
                    } else
                    {
                        p2.y = p.y + r;
                    }
                } else if (currentLine.getPointStart().y == currentLine.getPointEnd().y)
                {
                    p2.y = p.y;
                    p2.x = p.x - r;
                    if (Math.min(vP.x, beforeP.x) <= p2.x)
                    {
                        if (p2.x >= Math.max(vP.x, beforeP.x))
                        {
                            p2.x = p.x + r;
                        }
                    } else
                    {
                        p2.x = p.x + r;
                    }
                } else
                {
                    // Diagonal edge: the offsets are r·|cos| and r·|sin|. The first guess follows
                    // the slope, and if it lands outside the box of vP and beforeP, each axis is
                    // re-signed to step toward beforeP.
                    cutX = Math.abs(r / Math.sin(Math.toRadians(90.0)) * Math.sin(Math.toRadians(90.0 - currentLine.angle)));
                    cutY = Math.abs(r / Math.sin(Math.toRadians(90.0)) * Math.sin(Math.toRadians((double) currentLine.angle)));
                    if (currentLine.slope < 0.0F)
                    {
                        p2.x = (float) (((double) p.x) - cutX);
                        p2.y = (float) (((double) p.y) + cutY);
                    } else
                    {
                        p2.x = (float) (((double) p.x) - cutX);
                        p2.y = (float) (((double) p.y) - cutY);
                    }
                    if (!isWithinBounds(vP, beforeP, p2)){
                        if (beforeP.x < p.x){
                            p2.x = (float) (((double) p.x) - cutX);
                        }else{
                            p2.x = (float) (((double) p.x) + cutX);
                        }
                        if (beforeP.y < p.y){
                            p2.y = (float) (((double) p.y) - cutY);
                        }else{
                            p2.y = (float) (((double) p.y) + cutY);
                        }
                    }
                }

                // The same construction gives p3 along nextLine toward nextP, with r reset and
                // then capped by half of that edge.
                r = round;
                halfDis = (Math.sqrt(Math.pow(vP.x - nextP.x, 2.0) + Math.pow(vP.y - nextP.y, 2.0)) / 2.0);
                if (halfDis < r)
                {
                    r = (float) halfDis;
                }
                if (nextLine.getPointStart().x == nextLine.getPointEnd().x)
                {
                    p3.x = p.x;
                    p3.y = p.y - r;
                    if (Math.min(vP.y, nextP.y) <= p3.y)
                    {
                        if (p3.y >= Math.max(vP.y, nextP.y))
                        {
                            p3.y = p.y + r;
                        }
                    } else
                    {
                        p3.y = p.y + r;
                    }
                } else if (nextLine.getPointStart().y == nextLine.getPointEnd().y)
                {
                    p3.y = p.y;
                    p3.x = p.x - r;
                    if (Math.min(vP.x, nextP.x) <= p3.x)
                    {
                        if (p3.x >= Math.max(vP.x, nextP.x))
                        {
                            p3.x = p.x + r;
                        }
                    } else
                    {
                        p3.x = p.x + r;
                    }
                } else
                {
                    cutX = Math.abs(r / Math.sin(Math.toRadians(90.0)) * Math.sin(Math.toRadians((double) (90.0F - nextLine.angle))));
                    cutY = Math.abs(r / Math.sin(Math.toRadians(90.0)) * Math.sin(Math.toRadians((double) nextLine.angle)));
                    if (nextLine.slope < 0.0F)
                    {
                        p3.x = (float) (((double) p.x) + cutX);
                        p3.y = (float) (((double) p.y) - cutY);
                    } else
                    {
                        p3.x = (float) (((double) p.x) + cutX);
                        p3.y = (float) (((double) p.y) + cutY);
                    }
                    if (!isWithinBounds(vP,nextP,p3)){
                        if (nextP.x < p.x){
                            p3.x = (float) (((double) p.x) - cutX);
                        }else{
                            p3.x = (float) (((double) p.x) + cutX);
                        }
                        if (nextP.y < p.y){
                            p3.y = (float) (((double) p.y) - cutY);
                        }else{
                            p3.y = (float) (((double) p.y) + cutY);
                        }
                    }
                }

                // A straight line runs from the previous corner's p3 to this p2, then a quadratic
                // curve uses the vertex as its control point and ends at p3. The final close joins
                // the last p3 to the first p2.
                if (firstAddPath)
                {
                    this.path.moveTo(p2.x, p2.y);
                    firstAddPath = false;
                } else
                {
                    path.lineTo(p2.x, p2.y);
                }
                path.quadTo(p.x, p.y, p3.x, p3.y);

                // Stored back in absolute coordinates by adding the bounds origin.
                bezierPointList.add(new PointF(p2.x + bounds.left, p2.y + bounds.top));
                bezierPointList.add(new PointF(p.x + bounds.left, p.y + bounds.top));
                bezierPointList.add(new PointF(p3.x + bounds.left, p3.y + bounds.top));
                i += 1;
            }
        } else
        {
            // Sharp corners: the same vertices, shifted into the bounds-relative frame.
            boolean first = true;
            Iterator iterator = this.vertexPointList.iterator();
            while (true)
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                PointF current = (PointF) iterator.next();
                if (first)
                {
                    path.moveTo(current.x - bounds.left, current.y - bounds.top);
                    first=false;
                } else
                {
                    path.lineTo(current.x - bounds.left, current.y - bounds.top);
                }
            }
        }
        path.close();
        enableLayer(this);
    }
    public void setHandlers(List<LineToggle> handlers)
    {
        this.handlers = handlers;
    }

    public void setLayoutRound(float radius)
    {
        this.layoutRound = radius;
    }

    /**
     * Only stores the reference; the geometry changes on the next updateLayout.
     */
    public void setLineList(List<Line> lineList)
    {
        this.lineList = lineList;
    }


    /**
     * The handlers receive the new margin and apply it before updateLayout rebuilds the outline
     * from the new padding.
     */
    @Override
    public void setPaddingLayout(float margin)
    {
        paddingLayout = margin;
        if (handlers != null)
        {
            Iterator iterator = handlers.iterator();
            while (iterator.hasNext())
            {
                ((LineToggle) iterator.next()).setMargin(margin);
            }
        }
        notifyHandlers();
        updateLayout();
        invalidate();
    }

    /**
     * Only stores the map; it takes effect on the next updateLayout.
     */
    public void setPaddingOrientation(Map<String, String> paddingOrientation) {
        this.paddingOrientation = paddingOrientation;
    }

    /**
     * Keeps this layout and its drawer on one Path; updateLayout overwrites the contents of
     * whichever path is set.
     */
    public void setPath(Path path)
    {
        this.path = path;
        this.drawer.setPath(path);
    }
    /**
     * Calls apply on each handler in list order; a null list is skipped.
     */
    public void notifyHandlers()
    {
        if (this.handlers != null)
        {
            Iterator iterator = this.handlers.iterator();
            while (iterator.hasNext())
            {
                ((LineToggle) iterator.next()).apply();
            }
        }
    }

    @Override
    public void adjustLeft(float paddingLeft) {

    }

    @Override
    public void adjustTop(float paddingTop) {

    }

    @Override
    public void adjustRight(float paddingRight) {

    }

    @Override
    public void adjustBottom(float paddingBottom) {

    }

    /**
     * Multiplies the accumulated factor rather than replacing it, then rebuilds and redraws;
     * scaleHeight does the same for y.
     */
    public void scaleWidth(float factor)
    {
        scaleX *= factor;
        updateLayout();
        invalidate();
    }

    public void scaleHeight(float factor)
    {
        scaleY *= factor;
        updateLayout();
        invalidate();
    }
}
