package com.evlalor.photocollagemaker.instant.sticker.loader;

import android.util.Log;

import com.evlalor.photocollagemaker.instant.engine.DownloadCallback;
import com.evlalor.photocollagemaker.instant.engine.item.StickerPack;

import java.io.File;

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

        ((d.d.a.k.a_2) d.d.a.a_2.a(group.getData_zip())
                .cacheMode(d.d.a.c.b_2.NO_CACHE))
                .execute(new d.d.a.d.c_2(group.getCache(), "data.zip") {

                    @Override
                    public void f(d.d.a.j.d_2 progress) {
                        super.f(progress);
                        if (callback != null) callback.onProgress((int) (progress.fraction * 100));
                        Log.i("downloadProgress", "downloadProgress: " + progress.currentSize);
                    }

                    @Override
                    public void h(d.d.a.j.e_2<File> response) {
                        super.h(response);
                        if (callback != null) callback.onComplete();
                    }

                    @Override
                    public void c(d.d.a.j.e_2<File> response) {
                        if (callback != null) callback.onComplete();
                    }

                    @Override
                    public void b(d.d.a.j.e_2<File> response) {
                        super.b(response);
                        if (callback != null) callback.onError(new Error(response.g()));
                    }
                });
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
            com.leo618.zip.c_2.c(file.getAbsolutePath(), newFile.getAbsolutePath(), new com.leo618.zip.a_2() {
                @Override
                public void a() {
                }

                @Override
                public void b(int progress) {
                }

                @Override
                public void c(boolean success) {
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
        } else {
            if (callback != null) callback.onError(new Error(file + "don`t exit"));
        }
    }
}
