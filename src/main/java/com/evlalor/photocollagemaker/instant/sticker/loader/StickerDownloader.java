/*
 * Fetches, checks and unpacks the zip archive of an online StickerPack inside the pack's cache
 * folder. download streams the archive from the pack's data_zip URL to "data.zip" in that folder,
 * forwarding progress, completion and errors to a DownloadCallback. isDownloaded treats that file
 * as complete only when its length equals the pack's data_size. unzip extracts it into a sibling
 * "data" folder, whose presence isExtracted checks, so the expected order is download, then unzip.
 * Every method that takes a pack checks it for null first.
 */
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

        // The cache folder is created up front so the file callback has a directory to write
        // data.zip into.
        File file = new File(group.getCache());
        if (!file.exists()) {
            file.mkdirs();
        }
        // The cache folder's parent is only walked to log its files; the download does not use the
        // result.
        File zipfile = file.getParentFile();

        listFilesRecursively(zipfile);

        ((com.lzy.okgo.request.GetRequest) com.lzy.okgo.OkGo.get(group.getData_zip())
                .cacheMode(com.lzy.okgo.cache.CacheMode.NO_CACHE))
                .execute(new com.lzy.okgo.callback.FileCallback(group.getCache(), "data.zip") {

                    @Override
                    public void downloadProgress(com.lzy.okgo.model.Progress progress) {
                        super.downloadProgress(progress);
                        // fraction runs from 0 to 1, so 0.456 is reported as 45 once the int cast
                        // truncates 45.6.
                        if (callback != null) callback.onProgress((int) (progress.fraction * 100));
                        Log.i("downloadProgress", "downloadProgress: " + progress.currentSize);
                    }

                    @Override
                    public void onCacheSuccess(com.lzy.okgo.model.Response<File> response) {
                        super.onCacheSuccess(response);
                        // A cached response is reported as completion, the same way onSuccess
                        // reports it.
                        if (callback != null) callback.onComplete();
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                        if (callback != null) callback.onComplete();
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<File> response) {
                        super.onError(response);
                        if (callback != null) callback.onError(new Error(response.getException()));
                    }
                });
    }

    public static boolean isDownloaded(StickerPack group) {
        return group != null && new File(group.getCache(), "data.zip").exists()
                && (new File(group.getCache(), "data.zip")).length() == group.getData_size();
    }

    public static boolean isExtracted(StickerPack group) {
        // Checks only that the folder exists, not what it contains.
        return group != null && new File(group.getCache(), "data").exists();
    }

    /**
     * Logs every file path below dir, descending into subfolders; when dir is a plain file, only
     * that file is logged.
     */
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
            com.leo618.zip.ZipManager.unzip(file.getAbsolutePath(), newFile.getAbsolutePath(), new com.leo618.zip.IZipCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onFinish(boolean success) {
                    // A failed extraction deletes the partly written data folder, so isExtracted
                    // does not report it.
                    if (!success) {
                        com.blankj.utilcode.util.FileUtils.delete(newFile);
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
            // With no archive there is nothing to extract, so the caller gets an error instead of
            // completion.
            if (callback != null) callback.onError(new Error(file + "don`t exit"));
        }
    }
}
