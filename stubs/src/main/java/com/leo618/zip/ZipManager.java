// Stand-in for the leo618 zip library (com.leo618.zip, not served): unzip extracts a zip file into a
// folder with java.util.zip on a background thread, and tells its IZipCallback on the main thread.
package com.leo618.zip;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipManager {
    public static void unzip(String targetZipFilePath, String destinationFolderPath, IZipCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(callback::onStart);
        new Thread(() -> {
            boolean success = true;
            try (ZipFile zip = new ZipFile(targetZipFilePath)) {
                String folder = new File(destinationFolderPath).getCanonicalPath() + File.separator;
                int done = 0;
                for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                    ZipEntry entry = entries.nextElement();
                    File file = new File(folder, entry.getName());
                    if (!file.getCanonicalPath().startsWith(folder)) throw new IOException("outside: " + entry.getName());
                    if (entry.isDirectory()) {
                        file.mkdirs();
                    } else {
                        file.getParentFile().mkdirs();
                        try (InputStream in = zip.getInputStream(entry)) {
                            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                    int percent = ++done * 100 / zip.size();
                    main.post(() -> callback.onProgress(percent));
                }
            } catch (IOException e) {
                success = false;
            }
            boolean result = success;
            main.post(() -> callback.onFinish(result));
        }).start();
    }
}
