/*
 * Member-less marker interface; implementing it is its only effect on a type.
 */
package com.evlalor.photocollagemaker.instant.sticker.marker;

public interface StateMarker{
}
