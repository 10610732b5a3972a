/*
 * Holds one constant path: a Jigsaw folder inside the shared public Pictures directory.
 */
package com.evlalor.photocollagemaker.instant.f.b;

import android.os.Environment;

public class JigsawDirectory {
    public static final String jigsawPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Jigsaw";
}
