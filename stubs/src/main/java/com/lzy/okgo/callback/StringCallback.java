// Stand-in for OkGo's StringCallback (not served): the body read as UTF-8 text.
package com.lzy.okgo.callback;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

public abstract class StringCallback extends AbsCallback<String> {
    @Override
    public String convertResponse(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
