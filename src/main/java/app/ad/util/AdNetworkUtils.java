/*
 * Performs HTTP GET requests on a shared cached thread pool and reports the body or the failure
 * through a listener on the main thread; it also reports the active network's type name. request
 * builds the full URL on the calling thread. A worker then connects, treats non-2xx statuses as
 * errors, and posts either onSuccess with the UTF-8 body or onError.
 */
package app.ad.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.torrono.sdk.response.StringCallbackListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP GET for ad requests and tracker URLs. The request runs on a worker thread; the listener is
 * called on the main thread.
 */
public class AdNetworkUtils {
    /**
     * A cached pool runs each request on an idle thread or a new one, so requests do not wait on
     * each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void request(Context context, String url, StringCallbackListener listener, Map<String, String> params) {
        // Params are appended as encoded query parameters; with null params the URL is used as
        // given.
        Uri.Builder uri = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                uri.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        String target = uri.build().toString();
        executor.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                int code = connection.getResponseCode();
                // Any status outside 200–299 becomes an exception, so it reaches onError just like
                // a network failure.
                if (code / 100 != 2) {
                    throw new java.io.IOException("HTTP " + code + " " + target);
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                }
                String text = body.toString("UTF-8");
                mainHandler.post(() -> listener.onSuccess(text));
            } catch (Exception e) {
                mainHandler.post(() -> listener.onError(e));
            }
        });
    }

    /**
     * "wifi", "mobile", another network's type name, or "unknow" when there is no connection.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No manager, no active network, or a network that is not connected all give unknow.
        if (info == null || !info.isConnected()) {
            return "unknow";
        }
        return info.getTypeName().toLowerCase(java.util.Locale.US);
    }
}
