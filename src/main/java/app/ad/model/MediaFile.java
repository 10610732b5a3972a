package app.ad.model;

/** Part of a VAST document as AdResponseListener reads it. */
public class MediaFile {
    public int width;
    public int height;
    public String url;
}
