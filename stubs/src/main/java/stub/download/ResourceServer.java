// Stand-in for the app's download server (its host is blank in the code): a small HTTP server on
// this machine's loopback, on a free port; the setting ResourceDownloader.host points the code at
// it. It serves what the background screens ask for, built from files the app ships in its assets:
//   /background_2/<pack>.zip  the pack's images 1.jpg..n.jpg (n = the pack's count in
//                             BackgroundType), taken in turn from backgrounds/icon/img_bg_1..6.jpg
//   /shopping/.../<pack>.<ext>, /shopping/<pack>/<i>.<ext>  a pack's cover and preview images:
//                             its logo newbackgroud/online/<pack>.png
//   /stickers/<pack>.zip      a sticker picker pack (brushsticker.StickerPack, BrushStickerType): its files, from heart/<i>.png
//   /text_fonts/<file>        a text font to download: fonts/online/<file>
package stub.download;

import android.content.Context;

import com.evlalor.photocollagemaker.instant.background.panel.BackgroundType;
import com.evlalor.photocollagemaker.instant.brushsticker.BrushStickerType;
import com.evlalor.photocollagemaker.instant.brushsticker.StickerPack;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stub.store.StickerStoreServer.read;

public class ResourceServer {
    private static HttpServer server;

    /** Starts the server once on a free loopback port; returns its base URL (ends with '/'). */
    public static synchronized String start(final Context context) throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                byte[] body = null;
                try {
                    // the code asks for "//background_2/..." (its host ends with a slash), which URI would read as an authority
                    body = serve(context, exchange.getRequestURI().toString().replaceAll("/+", "/"));
                } catch (Exception e) {
                    // an unknown pack or a missing file: 404
                }
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
                exchange.close();
            });
            server.start();
        }
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private static byte[] serve(Context context, String path) throws Exception {
        if (path.startsWith("/text_fonts/")) {
            return read(context, "fonts/online/" + path.substring("/text_fonts/".length()));
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        name = name.substring(0, name.indexOf('.'));
        if (path.startsWith("/background_2/")) {
            int count = BackgroundType.valueOf(name.toUpperCase(Locale.ROOT)).getNumber();
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                for (int i = 1; i <= count; i++) {
                    out.putNextEntry(new ZipEntry(i + ".jpg"));
                    out.write(read(context, "backgrounds/icon/img_bg_" + ((i - 1) % 6 + 1) + ".jpg"));
                    out.closeEntry();
                }
            }
            return zip.toByteArray();
        }
        if (path.startsWith("/stickers/")) { // a picker's pack: its files as StickerAssetProvider/MuscleStickerProvider name them
            int count = 0;
            String type = null, pad = "";
            for (StickerPack pack : StickerPack.values())
                if (pack.getName().equals(name)) {
                    count = pack.getStickerNumber();
                    type = pack.getImageType();
                    pad = pack == StickerPack.YUMMY || pack == StickerPack.CARTOON ? "" : "0";
                }
            for (BrushStickerType pack : BrushStickerType.values())
                if (pack.getName().equals(name)) {
                    count = pack.getStickerNumber();
                    type = pack.getImageType();
                }
            if (type == null) return null;
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                for (int i = 1; i <= count; i++) {
                    out.putNextEntry(new ZipEntry((i < 10 ? pad : "") + i + type));
                    out.write(read(context, "heart/" + ((i - 1) % 24 + 1) + ".png"));
                    out.closeEntry();
                }
            }
            return zip.toByteArray();
        }
        if (path.startsWith("/shopping/")) {
            String[] parts = path.split("/");
            String pack = parts.length > 3 && name.matches("\\d+") ? parts[parts.length - 2] : name;
            return read(context, "newbackgroud/online/" + pack + ".png");
        }
        return null;
    }
}
