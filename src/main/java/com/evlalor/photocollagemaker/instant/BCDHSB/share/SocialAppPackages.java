/*
 * Package-name strings for several social apps and the Play Store app, held in public static
 * non-final fields that are shared process-wide and can be reassigned at runtime.
 */
package com.evlalor.photocollagemaker.instant.BCDHSB.share;

public class SocialAppPackages {
    public static String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static String PLAY_STORE_PACKAGE = "com.android.vending";
    public static String INSTAGRAM_PACKAGE = "com.instagram.android";
    public static String MESSENGER_PACKAGE = "com.facebook.orca";
    public static String TWITTER_PACKAGE = "com.twitter.android";
    public static String WHATSAPP_PACKAGE = "com.whatsapp";
}
