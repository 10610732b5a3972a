package com.evlalor.photocollagemaker.instant.NCJSD;

/**
 * Session state of one pick-edit-share round; the picker's close and the share screen's home
 * button drop it.
 */
public class PickerSession {
    public static Object currentItem;
    public static Object sessionData;
}
