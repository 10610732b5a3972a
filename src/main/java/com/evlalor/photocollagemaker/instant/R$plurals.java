/*
 * Integer IDs of the app's plural-string resources; all four share type byte 0x0f and take entries
 * 0 to 3 in name order.
 */
package com.evlalor.photocollagemaker.instant;

public final class R$plurals {
        public static final int mtrl_badge_content_description = 0x7f0f0000;
        public static final int picker_video_duration_max = 0x7f0f0001;
        public static final int picker_video_duration_min = 0x7f0f0002;
        public static final int picker_video_duration_warning = 0x7f0f0003;

        private R$plurals() {}
    }
