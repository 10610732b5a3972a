// Stand-in for OkGo's GET request (not served): execute fetches the url with java.net on a background
// thread; the callback converts the body there and hears success or error on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetRequest<T> {
    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    /** Only NO_CACHE stands in: every request goes to the network. */
    public GetRequest<T> cacheMode(CacheMode cacheMode) {
        return this;
    }

    public void execute(AbsCallback<T> callback) {
        new Thread(() -> {
            Response<T> response;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() >= 400) {
                    throw new IOException(url + ": HTTP " + connection.getResponseCode());
                }
                response = new Response<>(callback.convertResponse(connection), null);
            } catch (Exception e) {
                response = new Response<>(null, e);
            }
            Response<T> result = response;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (result.getException() == null) callback.onSuccess(result);
                else callback.onError(result);
            });
        }).start();
    }
}
