/*
 * Adds or removes a fixed group of lines in a LineLayout's line list, depending on where a
 * reference line sits relative to a threshold. Callers set the fields through the setters, then
 * call apply, which picks the above or below action and calls addLines or removeLines; both edit
 * the host's list in place.
 */
package com.evlalor.photocollagemaker.instant.collage.layout.geometry;

import com.evlalor.photocollagemaker.instant.collage.layout.line.LineLayout;
import java.util.List;

public class LineToggle {
    /**
     * ADD inserts the group into the host list and DEL removes it; a null action does nothing.
     */
    public enum ToggleAction {
        ADD, DEL
    }

    private LineLayout lineHost;
    private List<Line> lines;
    private Line referenceLine;
    private float threshold;
    private float margin;
    private ToggleAction thresholdAction;
    private ToggleAction ifAboveAction;
    private ToggleAction ifBelowAction;
    private boolean useSecondary;

    /**
     * Inserts the group only when its first line is absent, so repeated calls don't duplicate it.
     * Each line goes right after its previous line; lines are inserted in list order, so a line
     * whose previous line is earlier in the group lands after it. A non-null group must hold at
     * least one line, since its first entry is read.
     */
    public void addLines() {
        if (lines != null) {
            List<Line> lineHostLines = lineHost.getLineList();

            if (lineHostLines.indexOf(lines.get(0)) == -1) {
                for (Line line : lines) {
                    lineHostLines.add((lineHostLines.indexOf(line
                            .getPreviousLine()) + 1), line);
                }
            }
        }
    }

    public void apply() {
        float refVal;
        if (useSecondary) {
            refVal = referenceLine.getYIntercept();
        } else {
            refVal = referenceLine.getXIntercept();
        }

        // With threshold 100 and margin 5, ADD gives 110 and DEL gives 90, so a reference of 112
        // runs the above action.
        float matchMin = threshold;

        if (thresholdAction == ToggleAction.ADD) {
            matchMin += (margin * 2.0f);
        } else if (thresholdAction == ToggleAction.DEL) {
            matchMin -= (margin * 2.0f);
        }

        if (refVal > matchMin) {
            if (ifAboveAction == ToggleAction.ADD) {
                addLines();
            } else if (ifAboveAction == ToggleAction.DEL) {
                removeLines();
            }
        } else if (!(refVal > matchMin)) {
            if (ifBelowAction == ToggleAction.ADD) {
                addLines();
            } else if (ifBelowAction == ToggleAction.DEL) {
                removeLines();
            }
        }
    }

    public void removeLines() {
        if (lines != null) {
            List<Line> lineHostLines = lineHost.getLineList();

            // List.remove drops only the first equal entry of each line.
            for (Line line : lines) {
                if (lineHostLines.indexOf(line) != -1) {
                    lineHostLines.remove(line);
                }
            }
        }
    }

    public void setLines(List<Line> lines) {
        this.lines = lines;
    }

    public void setIfAboveAction(ToggleAction direction) {
        this.ifAboveAction = direction;
    }

    public void setLineHost(LineLayout lineHost) {
        this.lineHost = lineHost;
    }

    public void setIfBelowAction(ToggleAction ifBelowAction) {
        this.ifBelowAction = ifBelowAction;
    }

    public void setReferenceLine(Line referenceLine) {
        this.referenceLine = referenceLine;
    }

    public void setMargin(float margin) {
        this.margin = margin;
    }

    public void setThresholdAction(ToggleAction thresholdAction) {
        this.thresholdAction = thresholdAction;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public void setUseSecondary(boolean useSecondary) {
        this.useSecondary = useSecondary;
    }

}
