package app.ad.util;

import app.ad.model.Creative;
import app.ad.model.Tracking;

import java.util.ArrayList;
import java.util.List;

public class VideoTrackers {
    /**
     * URLs of the creative's Tracking entries for one VAST event name.
     */
    public static List<String> getTrackers(String event, Creative creative) {
        List<String> urls = new ArrayList<>();
        for (Tracking tracking : creative.linear.trackings) {
            if (event.equals(tracking.event)) {
                urls.add(tracking.url);
            }
        }
        return urls;
    }
}
