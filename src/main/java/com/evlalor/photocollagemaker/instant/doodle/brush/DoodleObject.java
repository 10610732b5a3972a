/*
 * Declares no members; implementers share only this type.
 */
package com.evlalor.photocollagemaker.instant.doodle.brush;

public interface DoodleObject {
}
