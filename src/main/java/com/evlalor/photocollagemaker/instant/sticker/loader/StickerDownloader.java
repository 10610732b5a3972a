package com.evlalor.photocollagemaker.instant.sticker.loader;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evlalor.photocollagemaker.instant.engine.DownloadCallback;
import com.evlalor.photocollagemaker.instant.engine.item.StickerPack;
import com.evlalor.photocollagemaker.instant.share.download.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class StickerDownloader {

    public static void download(StickerPack group, DownloadCallback callback) {
        if (group == null) {
            if (callback != null) callback.onError(new Error("starStickerGroupRes == null"));
            return;
        }

        File file = new File(group.getCache());
        if (!file.exists()) {
            file.mkdirs();
        }
        File zipfile = file.getParentFile();

        listFilesRecursively(zipfile);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(group.getData_zip()).openConnection();
                    long total = connection.getContentLength();
                    long currentSize = 0;
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(new File(group.getCache(), "data.zip"));
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        currentSize += n;
                        final float fraction = total > 0 ? (float) currentSize / total : 0;
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) callback.onProgress((int) (fraction * 100));
                            }
                        });
                        Log.i("downloadProgress", "downloadProgress: " + currentSize);
                    }
                    out.close();
                    in.close();
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.onComplete();
                        }
                    });
                } catch (final Exception e) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.onError(new Error(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }

    /** Callbacks run on the main thread, where the callers update their views. */
    static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static boolean isDownloaded(StickerPack group) {
        return group != null && new File(group.getCache(), "data.zip").exists()
                && (new File(group.getCache(), "data.zip")).length() == group.getData_size();
    }

    public static boolean isExtracted(StickerPack group) {
        return group != null && new File(group.getCache(), "data").exists();
    }

    public static void listFilesRecursively(File dir) {
        if (dir.isDirectory()) {
            for (File fileEntry : dir.listFiles()) {
                Log.i("downloadProgress", "downloadRes: " + fileEntry);
                listFilesRecursively(fileEntry); // 递归处理子目录
            }
        } else {
            // 输出文件名
            Log.i("listFile", "listFile: " + dir);
        }
    }

    public static void unzip(StickerPack group, DownloadCallback callback) {

        if (group == null) return;
        File file = new File(group.getCache(), "data.zip");
        File newFile = new File(group.getCache(), "data");

        if (file.exists()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean unzipped;
                    try {
                        ZipUtils.unzip(file.getAbsolutePath(), newFile.getAbsolutePath());
                        unzipped = true;
                    } catch (Exception e) {
                        unzipped = false;
                    }
                    final boolean success = unzipped;
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                    if (!success) {
                        newFile.deleteOnExit();
                    }
                    if (callback != null) {
                        if (success) {
                            callback.onComplete();
                        } else {
                            callback.onError(new Error(file + "unzip failed"));
                            file.deleteOnExit();
                        }
                    }
                        }
                    });
                }
            }).start();
        } else {
            if (callback != null) callback.onError(new Error(file + "don`t exit"));
        }
    }
}
