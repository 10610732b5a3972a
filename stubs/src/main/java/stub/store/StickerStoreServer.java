// Stand-in for the sticker store's server (its host is blank in the code): a small HTTP server on
// this machine's loopback. The Remote Config setting "stor_ssticker" points the code at it.
// It serves the pack list that sticker.loader.StickerGroupSource.fetchGroups reads
// (GET /V1/PhotoEditor/getGroupStickers) and one zip per pack (entries 1.data..n.data), built
// from sticker images the app ships in its assets (emoji/, heart/, cute/).
package stub.store;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StickerStoreServer {
    /** Pack name, asset folder, number of images. */
    private static final String[][] PACKS = {{"Emoji", "emoji", "20"}, {"Heart", "heart", "24"}, {"Cute", "cute", "20"}};
    private static HttpServer server;

    /** Starts the server once on the loopback port (0: a free one); returns its base URL. */
    public static synchronized String start(Context context, int port) throws Exception {
        if (server != null) return "http://localhost:" + server.getAddress().getPort();
        HttpServer bound = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String base = "http://localhost:" + bound.getAddress().getPort();
        Map<String, byte[]> files = new HashMap<>();
        StringBuilder conf = new StringBuilder();
        for (int p = 0; p < PACKS.length; p++) {
            String name = PACKS[p][0], folder = PACKS[p][1];
            int count = Integer.parseInt(PACKS[p][2]);
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                for (int i = 1; i <= count; i++) {
                    out.putNextEntry(new ZipEntry(i + ".data"));
                    out.write(read(context, folder + "/" + i + ".png"));
                    out.closeEntry();
                }
            }
            files.put("/zip/" + folder + ".zip", zip.toByteArray());
            files.put("/icon/" + folder + ".png", read(context, folder + "/icons/icon_1.png"));
            String icon = base + "/icon/" + folder + ".png";
            if (p > 0) conf.append(',');
            conf.append("{\"material\":{\"name\":\"").append(name).append("\",\"image\":\"").append(icon)
                    .append("\",\"data_size\":").append(zip.size()).append(",\"data_zip\":\"").append(base)
                    .append("/zip/").append(folder).append(".zip\",\"icon\":\"").append(icon)
                    .append("\",\"banner\":\"").append(icon).append("\",\"thumbs\":\"").append(icon)
                    .append("\",\"data_number\":").append(count).append("},\"is_h_banner\":\"1\",\"is_paid\":\"0\",")
                    .append("\"price\":\"0\",\"goods_id\":\"\",\"sort_num\":\"").append(PACKS.length - p)
                    .append("\",\"is_h_cell\":\"1\"}");
        }
        files.put("/V1/PhotoEditor/getGroupStickers", ("{\"data\":[{\"conf\":[" + conf + "]}]}").getBytes("UTF-8"));
        server = bound;
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            exchange.close();
        });
        server.start();
        return base;
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** An asset's bytes (the download stand-in serves from the same assets). */
    public static byte[] read(Context context, String asset) throws Exception {
        try (InputStream in = context.getAssets().open(asset)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
            return bytes.toByteArray();
        }
    }
}
