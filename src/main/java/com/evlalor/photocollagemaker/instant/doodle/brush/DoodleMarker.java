/*
 * Empty interface with no members, usable only as a shared type.
 */
package com.evlalor.photocollagemaker.instant.doodle.brush;

public interface DoodleMarker {
}
