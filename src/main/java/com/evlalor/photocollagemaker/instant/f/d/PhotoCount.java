/*
 * Four values naming how many photos a collage uses, from one to four.
 */
package com.evlalor.photocollagemaker.instant.f.d;

public enum PhotoCount {
    ONE_PHOTO, TWO_PHOTO, THREE_PHOTO, FOUR_PHOTO
}
