package app.ad.model;

import java.util.ArrayList;
import java.util.List;

/** Part of a VAST document as AdResponseListener reads it. */
public class VastInline {
    public String title;
    public String description;
    public String imageUrl;
    public int imageWidth;
    public int imageHeight;
    public String deeplink;
    public List<String> impressions = new ArrayList<>();
    public List<Creative> creatives = new ArrayList<>();
}
