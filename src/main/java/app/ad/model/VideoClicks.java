package app.ad.model;

import java.util.ArrayList;
import java.util.List;

/** Part of a VAST document as AdResponseListener reads it. */
public class VideoClicks {
    public String clickThrough;
    public List<String> clickTrackers = new ArrayList<>();
}
