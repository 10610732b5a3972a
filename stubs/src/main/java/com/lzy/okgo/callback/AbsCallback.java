// Stand-in for OkGo's callback base (not served): convertResponse turns the connection into the body on
// the request's thread; the other methods are heard on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.net.HttpURLConnection;

public abstract class AbsCallback<T> {
    public abstract T convertResponse(HttpURLConnection connection) throws Exception;

    public abstract void onSuccess(Response<T> response);

    public void onCacheSuccess(Response<T> response) {
    }

    public void onError(Response<T> response) {
    }

    public void downloadProgress(Progress progress) {
    }
}
