/*
 * Turns a package name into a short display label by testing it for exact equality against a fixed
 * list of package names, in order, and returning the label paired with the first match, or a fixed
 * default when none matches.
 */
package com.evlalor.photocollagemaker.instant.common.layout.widget;

public class PackageLabels {
    // Maps a known app package name to its display label.
    public static String labelFor(String packageName) {
        // Matching is exact and case-sensitive; a null packageName throws NullPointerException
        // here because equals is called on it.
        if (packageName.equals("photo.piceditor.beautymaker.collage.grid.collagequick")) {
            return "Quick Grid";
        } else if (packageName.equals("club.magicphoto.squarequicknew")) {
            return "Square Quick";
        } else if (packageName.equals("club.magicphoto.bananacam")) {
            return "Look Me";
        } else if (packageName.equals("photo.piceditor.beautymaker.collage.grid.fotocollage")) {
            // Labels are not unique: this entry and two later ones all yield the same label.
            return "Hello";
        } else if (packageName.equals("club.magicphoto.quicksquare")) {
            return "InSquare";
        } else if (packageName.equals("com.evlalor.photocollagemaker.instant")) {
            return "Hello";
        } else if (packageName.equals("photo.piceditor.beautymaker.collage.grid.bluevcr")) {
            return "CameraGo";
        } else if (packageName.equals("photo.piceditor.beautymaker.collage.grid.mymovie")) {
            return "MyMovie";
        } else if (packageName.equals("photo.piceditor.beautymaker.collage.grid.foodcamera")) {
            return "FoodCamera";
        } else if (packageName.equals("photo.piceditor.beautymaker.collage.grid.quicksquarenew")) {
            return "InSquare";
        } else if (packageName.equals("piccollage.collagemaker.photoeditor")) {
            return "Hello";
        } else {
            // Any name not listed above lands here, including near-misses such as one that differs
            // only in case.
            return "acmestudio";
        }
    }
}
