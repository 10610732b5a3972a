/*
 * Wraps androidx PathParser so callers handle a single checked ParseException, both for null input
 * and for any runtime failure during parsing; the error offset is always 0.
 */
package com.evlalor.photocollagemaker.instant.collage.puzzle;

import android.graphics.Path;

import androidx.core.graphics.PathParser;

import java.text.ParseException;

/** Turns SVG path data (the "d" attribute) into a Path. */
public class SvgPathParser {

    public Path parsePath(String pathData) throws ParseException {
        if (pathData == null) {
            throw new ParseException("no path data", 0);
        }
        try {
            return PathParser.createPathFromPathData(pathData);
        } catch (RuntimeException e) {
            throw new ParseException(String.valueOf(e.getMessage()), 0);
        }
    }
}
