// Stand-in for the OkGo HTTP library (com.lzy.okgo, not served): OkGo.get(url) gives a GET request.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

public class OkGo {
    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }
}
