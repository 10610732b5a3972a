/*
 * Carries the doodle screen's settings through a Parcel: the field defaults hold for a newly built
 * instance, and the Parcel constructor reads each field back in exactly the order writeToParcel
 * wrote them.
 */
package com.evlalor.photocollagemaker.instant.doodle;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

/** What the doodle screen is opened with: the photo, the first pen size and colour, and display options. */
public class DoodleParams implements Parcelable {
    private static DoodleParams defaultParams;

    public String imagePath;
    public boolean fullScreen;
    public float paintUnitSize = 6f;
    public int paintColor = Color.RED;
    public boolean supportScaleItem = true;
    public long panelDelay;
    public boolean isDrawableOutside;
    public float minScale = 0.25f;
    public float maxScale = 5f;

    public DoodleParams() {
    }

    /**
     * The read order must match writeToParcel field for field; a new field has to go at the same
     * position in both, or every later value is read from the wrong slot.
     */
    protected DoodleParams(Parcel in) {
        imagePath = in.readString();
        fullScreen = in.readInt() != 0;
        paintUnitSize = in.readFloat();
        paintColor = in.readInt();
        supportScaleItem = in.readInt() != 0;
        panelDelay = in.readLong();
        isDrawableOutside = in.readInt() != 0;
        minScale = in.readFloat();
        maxScale = in.readFloat();
    }

    public static DoodleParams getDefault() {
        return defaultParams;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
        // Booleans are written as 1 or 0 ints and read back with a non-zero test.
        dest.writeInt(fullScreen ? 1 : 0);
        dest.writeFloat(paintUnitSize);
        dest.writeInt(paintColor);
        dest.writeInt(supportScaleItem ? 1 : 0);
        dest.writeLong(panelDelay);
        dest.writeInt(isDrawableOutside ? 1 : 0);
        dest.writeFloat(minScale);
        dest.writeFloat(maxScale);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<DoodleParams> CREATOR = new Creator<DoodleParams>() {
        @Override
        public DoodleParams createFromParcel(Parcel in) {
            return new DoodleParams(in);
        }

        @Override
        public DoodleParams[] newArray(int size) {
            return new DoodleParams[size];
        }
    };
}
