/*
 * Maps an application package name to a short label by exact comparison against a fixed list of
 * package strings, returning a default label when none matches.
 */
package com.evlalor.photocollagemaker.instant.BCDHSB.share;

public class AppNameResolver {
    /**
     * The argument must be non-null, since equals is called on it; matching is case-sensitive, so
     * a name differing only in case falls through to the default. Each branch tests a distinct
     * literal, so at most one matches, and an empty or unknown string returns the value assigned
     * before the chain.
     */
    public static String resolveAlias(String aliasPackageName) {
        // Default returned when no branch below matches.
        String result = "charmingapps";
        if(aliasPackageName.equals("photo.piceditor.beautymaker.collage.grid.collagequick")) {
            result = "quickgrid";
        } else if(aliasPackageName.equals("club.magicphoto.squarequicknew")) {
            result = "squarequick";
        } else if(aliasPackageName.equals("club.magicphoto.bananacam")) {
            result = "lookme";
        } else if(aliasPackageName.equals("photo.piceditor.beautymaker.collage.grid.fotocollage")) {
            result = "photocollage";
        } else if(aliasPackageName.equals("photo.piceditor.beautymaker.collage.grid.videomaster")) {
            result = "VideoCut";
        } else if(aliasPackageName.equals("club.magicphoto.quicksquare")) {
            result = "quicksquare";
        } else if(aliasPackageName.equals("com.evlalor.photocollagemaker.instant")) {
            result = "PhotoCollageMake";
        } else if(aliasPackageName.equals("photo.piceditor.beautymaker.collage.grid.quicksquarenew")) {
            result = "quicksquarenew";
        } else if(aliasPackageName.equals("photo.piceditor.beautymaker.collage.grid.piccollage")) {
            result = "photomixer";
        } else if(aliasPackageName.equals("photo.piceditor.beautymaker.collage.grid.pixelart")) {
            result = "pixelart";
        } else if(aliasPackageName.equals("photo.piceditor.beautymaker.collage.grid.bluevcr")) {
            result = "CameraGo";
        } else if(aliasPackageName.equals("photo.piceditor.beautymaker.collage.grid.mymovie")) {
            result = "MyMovie";
        } else if(aliasPackageName.equals("photo.piceditor.beautymaker.collage.grid.foodcamera")) {
            result = "FoodCam";
        } else if(aliasPackageName.equals("nocrop.photoeditor.squarequick")) {
            result = "SquareQuick";
        } else if(aliasPackageName.equals("piccollage.collagemaker.photoeditor")) {
            result = "PhotoEditor";
        }
        return result;
    }
}
