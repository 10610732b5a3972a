package com.torrono.sdk.callback;

import com.ironsource.environment.j;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class b_2 {
    private final ArrayList<String> a;

    public b_2() {
        // Copied into a new ArrayList so this instance holds its own list of keys.
        this.a = new ArrayList<>(new a_2().a);
        new j();
    }

    // Reads the values for the token keys and replaces "md" with its filtered form when available.
    public final JSONObject a() throws JSONException {
        JSONObject data = j.a(this.a);
        JSONObject filtered = com.ironsource.environment.c.b_2.a(data.optJSONObject("md"));
        // When the filter returns null, the unfiltered "md" value stays in place.
        if (filtered != null) {
            data.put("md", filtered);
        }
        return data;
    }
}
