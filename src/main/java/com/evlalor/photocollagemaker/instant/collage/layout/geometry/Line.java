/*
 * Represents a named straight segment, keeping its endpoints and the line form A·x + B·y + C = 0,
 * which setPoints recomputes together with the angle. extendTo replaces the segment with a long
 * one through a given point, keeping the same direction. For public lines with both borders set,
 * it first checks that the moved line's intercept stays in range. Intersection points are gathered
 * with addCrossover, and findExtremePoints then picks the farthest pair as the segment's ends.
 * Equality and hashing go by name alone.
 */
package com.evlalor.photocollagemaker.instant.collage.layout.geometry;

import android.graphics.PointF;

import com.evlalor.photocollagemaker.instant.collage.puzzle.DisplayScaler;

import java.util.ArrayList;
import java.util.List;

public class Line implements Cloneable {
    // Line Name
    private String name;
    // Previous Line
    private Line previousLine;
    // Line start point
    private PointF pointStart;
    // Line end point
    private PointF pointEnd;
    // Start extreme point
    private PointF sExtremePoint = new PointF();
    // End extreme point
    private PointF eExtremePoint = new PointF();
    // Intersection
    private List<PointF> crossovers;
    // Line status
    private boolean publicLine = false;
    // Whether the border is in the Y axis
    private boolean borderFromY;
    // Minimum boundary
    private float minBorder = -1;
    // Maximum boundary
    private float maxBorder = -1;
    // Slope of the line
    public float slope;
    // A = y2 - y1
    public float coefA;
    // B = x1 - x2
    public float coefB;
    // C = x2y1 - x1y2
    public float coefC;
    // angle
    public float angle;

    /**
     * slope is assigned only here. For x1 == x2, float division gives an infinite value, or NaN if
     * both points coincide, which is why extendTo tests for vertical and horizontal segments
     * before using slope. Every segment that extendTo builds keeps this direction, so slope stays
     * valid afterwards.
     */
    public Line(String name, float x1, float y1, float x2, float y2) {
        this.name = name;
        crossovers = new ArrayList();
        setPoints(x1, y1, x2, y2);
        // k = (y2 - y1) / (x2 - x1)
        slope = (y2 - y1) / (x2 - x1);
    }

    /**
     * Extend the line to the new point
     * @param newPoint New Point
     * @return If false, do not extend
     */
    public boolean extendTo(PointF newPoint) {
        if (newPoint == null)
            return false;
        DisplayScaler util = DisplayScaler.getInstance();
        PointF startPoint;
        PointF endPoint;

        if (pointStart.x == pointEnd.x) { // Vertical line
            // Get intersection from vertical
            startPoint = new PointF(newPoint.x, 0);
            endPoint = new PointF(newPoint.x, util.scaleY(1000));
        } else if (pointStart.y == pointEnd.y) { // Horizontal line
            // Get intersection from horizontal
            startPoint = new PointF(0, newPoint.y);
            endPoint = new PointF(util.scaleFromX(1000), newPoint.y);
        } else {
            // This is the y intercept of the parallel line through newPoint: slope 2 and point
            // (10, 50) give 50 - 20 = 30, and an end x of 500 would then give an end y of 1030.
            float startY = newPoint.y - slope * newPoint.x;
            float endX = util.scaleFromX(1000);
            float endY = slope * endX + startY;
            startPoint = new PointF(0, startY);
            endPoint = new PointF(endX, endY);
        }

        // -1 marks a border as unset, and without both borders the line is extended with no range
        // check.
        if (publicLine && minBorder != -1 && maxBorder != -1) {
            Line newLine = null;
            try {
                newLine = ((Line) this.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            // Clearing the flag makes the recursive call skip this block, so only the copy is
            // extended and the check does not recurse again.
            newLine.publicLine = false;
            newLine.extendTo(newPoint);

            // The intercept of the extended line must stay within the border range
            float extTmpBorder;
            if (borderFromY) {
                // getYIntercept is the y at x = 0 and getXIntercept is the x at y = 0, so a
                // horizontal line is checked by its y and a vertical one by its x. A rejected move
                // returns before setPoints and leaves this line as it was.
                extTmpBorder = newLine.getYIntercept();
            }
            else {
                extTmpBorder = newLine.getXIntercept();
            }
            if (extTmpBorder < minBorder || extTmpBorder > maxBorder) {
                return false;
            }
        }

        // Otherwise the points are replaced and true is returned.
        setPoints(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
        return true;
    }

    public void clearCrossovers() {
        crossovers.clear();
    }

    @Override
    public Line clone() throws CloneNotSupportedException {
        // Building the copy through the constructor gives it an empty crossover list and a
        // recomputed slope. The extreme points are copied into new PointF objects, while
        // publicLine, the borders and previousLine keep their defaults in the copy.
        Line newOne = new Line(name, pointStart.x, pointStart.y, pointEnd.x, pointEnd.y);

        newOne.sExtremePoint = new PointF(sExtremePoint.x, sExtremePoint.y);
        newOne.eExtremePoint = new PointF(eExtremePoint.x, eExtremePoint.y);

        return newOne;
    }

    // Get start and end extreme points
    // Must process all intersections
    public void findExtremePoints() {
        // Compares squared distances over every ordered pair, keeps the farthest pair, and orders
        // it so sExtremePoint has the smaller x. For crossovers (0,0), (3,4) and (1,1), the
        // winning distance is 25, giving start (0,0) and end (3,4). Fewer than two distinct points
        // leave the extremes unchanged. The chosen points are the list's own objects, not copies.
        double distance = 0;
        double sloopDBL = 0;

        for (int i = 0; i < this.crossovers.size(); i++) {
            for (int j = 0; j < this.crossovers.size(); j++) {
                // | (x2 - x1)^2 + (y2 - y1)^2 |
                sloopDBL = Math.abs(Math.pow((this.crossovers.get(i).x - this.crossovers.get(j).x), 2.0) +
                        Math.pow((this.crossovers.get(i).y - this.crossovers.get(j).y), 2.0));

                if (sloopDBL > distance) {
                    distance = sloopDBL;
                    if (this.crossovers.get(i).x < this.crossovers.get(j).x) {
                        sExtremePoint = this.crossovers.get(i);
                        eExtremePoint = this.crossovers.get(j);
                    } else {
                        sExtremePoint = this.crossovers.get(j);
                        eExtremePoint = this.crossovers.get(i);
                    }
                }
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // An instance of a subclass does not match. Two unnamed lines are equal, which stays in
        // step with hashCode returning 0 for them.
        if (obj != null && obj.getClass() == Line.class) {
            Line line = (Line) obj;

            if (name != null) {
                return name.equals(line.name);
            } else if (line.name != null) {
                return false;
            }

            return true;
        }

        return false;
    }

    public float getXIntercept() {
        // With points (40, 0) and (40, 100), A is 100 and C is -4000, so the result is 40.
        return -(coefC / coefA);
    }

    public float getYIntercept() {
        // With points (0, 30) and (500, 1030), B is -500 and C is 15000, so the result is 30.
        return -(coefC / coefB);
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        if (name != null) {
            return name.hashCode();
        }
        return 0;
    }

    public PointF getPointEnd() {
        return pointEnd;
    }

    public PointF getPointStart() {
        return pointStart;
    }

    public Line getPreviousLine() {
        return this.previousLine;
    }

    public PointF getEExtremePoint() {
        return this.eExtremePoint;
    }

    public PointF getSExtremePoint() {
        return this.sExtremePoint;
    }

    public boolean isPublic() {
        return publicLine;
    }

    public void addCrossover(PointF crossover) {
        this.crossovers.add(crossover);
    }

    public void setBorderFromY(boolean borderFromY) {
        this.borderFromY = borderFromY;
    }

    public void setMaxBorder(float maxBorder) {
        this.maxBorder = maxBorder;
    }

    public void setMinBorder(float minBorder) {
        this.minBorder = minBorder;
    }

    public void setPoints(float x1, float y1, float x2, float y2) {
        pointStart = new PointF(x1, y1);
        pointEnd = new PointF(x2, y2);

        // The coefficients are chosen so that A·x + B·y + C is zero at both endpoints, which the
        // intercept getters rely on.
        coefA = y2 - y1;
        coefB = x1 - x2;
        coefC = x2 * y1 - x1 * y2;

        float x = Math.abs(pointStart.x - pointEnd.x);
        float y = Math.abs(pointStart.y - pointEnd.y);
        double z = Math.sqrt(x * x + y * y);
        // Gives the degrees between the segment and the x axis, ignoring direction: (0,0)-(3,3)
        // gives 45. Coincident points give NaN, which Math.round turns into 0.
        this.angle = Math.round((float) (Math.asin(y / z) / Math.PI * 180));
    }

    @Override
    public String toString() {
        // previousLine is printed through its own toString, so the output includes the whole chain
        // of earlier lines.
        return "FDBNS_NJCSKDN{" +
                "name='" + name + '\'' +
                ", previousLine=" + previousLine +
                ", pointStart=" + pointStart +
                ", pointEnd=" + pointEnd +
                ", sExtremePoint=" + sExtremePoint +
                ", eExtremePoint=" + eExtremePoint +
                ", crossoverList=" + crossovers +
                ", isPublic=" + publicLine +
                ", isBorderFromY=" + borderFromY +
                ", minBorder=" + minBorder +
                ", maxBorder=" + maxBorder +
                ", A=" + coefA +
                ", B=" + coefB +
                ", C=" + coefC +
                ", K=" + slope +
                ", angle=" + angle +
                '}';
    }

    public void setPreviousLine(Line previousLine) {
        this.previousLine = previousLine;
    }

    public void setPublic(boolean aPublic) {
        publicLine = aPublic;
    }
}
