// Stand-in for the IronSource mediation SDK (not served): a network's configuration keys for one call.
package com.ironsource.mediationsdk.adunit.adapter.utility;

import java.util.Map;

public class AdData {
    private final Map<String, Object> data;

    public AdData(Map<String, Object> data) {
        this.data = data;
    }

    public String getString(String key) {
        Object value = data.get(key);
        return value == null ? null : value.toString();
    }
}
