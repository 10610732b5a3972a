// Stand-in for the torrono ad server (not reachable; its host is not in the code). A small HTTP
// server on this machine's loopback, on a free port, serving what the SDK asks for from the files
// the app ships under assets/adserver/: /ad/... answers the ad and more-app requests with
// <unitid>.json (the Gson envelope AdResponseListener parses; "http://{server}/" in it becomes this
// server's address), /files/<name> serves the creatives, and any other path (tracking URLs) answers
// "ok". Every request is kept in hits.
package com.torrono.sdk;

import android.content.Context;
import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalAdServer {
    public static final List<String> hits = new CopyOnWriteArrayList<>();
    private static HttpServer server;
    private static String base;
    private static Context context;

    public static synchronized String start(Context appContext) {
        context = appContext;
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            server.createContext("/", LocalAdServer::handle);
            server.start();
        }
        return base;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().toString();
        hits.add(uri);
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        if (path.startsWith("/ad/")) {
            String unit = Uri.parse(uri).getQueryParameter("unitid");
            byte[] json = read("adserver/" + unit + ".json");
            String text = json == null ? "{\"status\":0,\"msg\":\"no ad for unit " + unit + "\"}" : new String(json, "UTF-8");
            body = text.replace("http://{server}/", base).getBytes("UTF-8");
        } else if (path.startsWith("/files/")) {
            body = read("adserver/" + path.substring(7));
            if (body == null) {
                status = 404;
                body = new byte[0];
            }
        } else {
            body = "ok".getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read(String asset) {
        if (asset.contains("..")) return null;
        try (InputStream in = context.getAssets().open(asset)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
