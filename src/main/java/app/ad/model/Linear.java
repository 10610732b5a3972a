package app.ad.model;

import java.util.ArrayList;
import java.util.List;

/** Part of a VAST document as AdResponseListener reads it. */
public class Linear {
    public String duration;
    public List<MediaFile> mediaFiles = new ArrayList<>();
    public List<Tracking> trackings = new ArrayList<>();
    public List<StaticResource> staticResources = new ArrayList<>();
    public VideoClicks videoClicks = new VideoClicks();
}
