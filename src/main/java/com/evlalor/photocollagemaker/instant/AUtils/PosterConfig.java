package com.evlalor.photocollagemaker.instant.AUtils;

/**
 * The poster template picked in the poster list, handed on to the poster editor.
 */
public class PosterConfig {
    public static int position;
}
