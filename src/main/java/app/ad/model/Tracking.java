package app.ad.model;

/** Part of a VAST document as AdResponseListener reads it. */
public class Tracking {
    public String event;
    public String url;
}
