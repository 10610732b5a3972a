/*
 * Downloads resource archives and font files with the FileDownloader library and unpacks the
 * archives with ZipUtils into folders under external storage. Fonts are saved to the app's
 * internal files folder instead. Results go to the DownloadListener held by the current object, so
 * setListener must run before any download starts. State shared across calls lives in statics: the
 * base URL in host, the downloadEnabled switch, the contexts, and the one progress dialog. The
 * public entry points for backgrounds, frames, stickers and shopping files create their folders
 * first. If downloading is enabled, they then start the download, which reports completion or
 * error through the library's callbacks.
 */
package com.evlalor.photocollagemaker.instant.share.download;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.evlalor.photocollagemaker.instant.R;

import debug.log.util.DebugLog;

import java.io.File;
import java.util.List;

/**
 * Downloads background, frame, sticker, font and banner resources
 * and unpacks the archives into external storage.
 */
public class ResourceDownloader {
    /**
     * Read once when the class loads. The path helpers build on this value, while the
     * folder-creating and download methods read the external storage directory again on each call.
     */
    public static String storagePath = Environment.getExternalStorageDirectory().getPath();

    /**
     * Base URL of the download server. The app leaves its host blank; a setting (the tests, with
     * the loopback stand-in stub.download.ResourceServer) points it at a server.
     */
    public static String host = "http://.com/";

    public static boolean autoDownload = true;
    /**
     * When false, downloadBackground, downloadShopping, loadFont, downloadFrame and
     * downloadStickerSet skip the download. Those that create folders still create them.
     */
    public static boolean downloadEnabled = true;

    /**
     * Written by ConnectivityReceiver.onReceive from the current network state.
     */
    public static boolean wifiConnected = false;
    public static boolean networkAvailable = false;

    /**
     * Static, so it is shared by every instance. showProgressDialog replaces it, and dismissDialog
     * closes whichever dialog was stored last.
     */
    private static Dialog dialog;
    /**
     * Set by getInstance. setListener returns it in place of this when it is non-null.
     */
    private static ResourceDownloader instance;
    public DownloadListener listener;
    /**
     * Static, so every construction overwrites it for all instances. It is passed to
     * FileDownloader.setup and used to find the internal files folder.
     */
    public static Context appContext;
    /**
     * Must be assigned before showProgressDialog runs, because the dialog builder and the layout
     * inflater both use it.
     */
    public static Context dialogContext;

    public ResourceDownloader(Context context) {
        appContext = context;
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Returns a path relative to host, for example "a.png" becomes "shopping/bg_sticker_2/a.png".
     */
    public static String getBgStickerUrl(String url) {
        return "shopping/bg_sticker_2/" + url;
    }

    /**
     * For "cat" this gives storagePath + "/photocollage//.stickers/cat/cat.zip", the same file
     * downloadSticker writes. The doubled slash comes from joining the pieces.
     */
    public static String getStickerZipPath(String name) {
        return storagePath + "/photocollage/" + "/.stickers/" + name + "/" + name + ".zip";
    }

    public static String getStickerFilePath(String path, String name) {
        return storagePath + "/photocollage/" + "/.stickers/" + path + "/" + name;
    }

    /**
     * Unlike the other helpers, this one omits storagePath, so the caller must add the storage
     * root.
     */
    public static String getShoppingBgPath(String url) {
        return "/photocollage/" + "/.shopping/" + "/sticker_bg/" + url;
    }

    public static String getStickerPath(String name) {
        return storagePath + "/photocollage/" + "/.stickers/" + name;
    }

    public static String getCollagePath(String name) {
        return storagePath + "/photocollage/" + name;
    }

    /**
     * Points at the JSON named after the frame inside its unpacked folder, for example
     * ".framer/heart/heart.json" for "heart".
     */
    public static String getFramerJsonPath(String name) {
        return storagePath + "/photocollage/" + "/.framer/" + name + "/" + name + ".json";
    }

    public static String getBackgroundPath(String name) {
        return storagePath + "/photocollage/" + "/.newbackgroud/" + name;
    }

    // Always creates a new instance and stores it as the current one
    public static ResourceDownloader getInstance(Context context) {
        // Because a new object replaces the stored one on each call, a listener set on an earlier
        // object does not carry over.
        instance = new ResourceDownloader(context);
        return instance;
    }

    /**
     * mkdir creates only one level, so the parent ".newbackgroud" folder is made before the named
     * subfolder, and "/photocollage" must already exist.
     */
    private void createBackgroundDir(String dirName) {
        String path = Environment.getExternalStorageDirectory().getPath();
        File bgDir = new File(path + "/photocollage/" + "/.newbackgroud/");
        if (!bgDir.exists()) {
            bgDir.mkdir();
        }
        path = Environment.getExternalStorageDirectory().getPath();

        bgDir = new File(path + "/photocollage/" + "/.newbackgroud/" + dirName);
        if (!bgDir.exists()) {
            bgDir.mkdir();
        }
    }

    /**
     * Creates the ".shopping" folder and then its "effect", "sticker_bg" and "banner" subfolders,
     * parent first, because mkdir does not create missing parents.
     */
    private void createShoppingDirs() {
        String path = Environment.getExternalStorageDirectory().getPath();
        File innerDir = new File(path + "/photocollage/" + "/.shopping/");
        if (!innerDir.exists()) {
            innerDir.mkdir();
        }
        path = Environment.getExternalStorageDirectory().getPath();
        innerDir = new File(path + "/photocollage/" + "/.shopping/" + "effect");
        if (!innerDir.exists()) {
            innerDir.mkdir();
        }
        path = Environment.getExternalStorageDirectory().getPath();
        innerDir = new File(path + "/photocollage/" + "/.shopping/" + "sticker_bg");
        if (!innerDir.exists()) {
            innerDir.mkdir();
        }
        path = Environment.getExternalStorageDirectory().getPath();
        innerDir = new File(path + "/photocollage/" + "/.shopping/" + "banner");
        if (!innerDir.exists()) {
            innerDir.mkdir();
        }
    }

    private void createFramerDir(String dirName) {
        String path = Environment.getExternalStorageDirectory().getPath();

        File framerDir = new File(path + "/photocollage/" + "/.framer/");
        if (!framerDir.exists()) {
            framerDir.mkdir();
        }
        // Keeps the text before the first dot, for example "heart.png" becomes "heart" and
        // "a.b.zip" becomes "a". A name with no dot makes indexOf return -1, so substring throws
        // StringIndexOutOfBoundsException.
        String realName = dirName.substring(0, dirName.indexOf("."));
        path = Environment.getExternalStorageDirectory().getPath();
        framerDir = new File(path + "/photocollage/" + "/.framer/" + realName);
        if (!framerDir.exists()) {
            framerDir.mkdir();
        }
    }

    private void createStickerDir(String dirName) {
        String path = Environment.getExternalStorageDirectory().getPath();
        File stickerDir = new File(path + "/photocollage/" + "/.stickers/");
        if (!stickerDir.exists()) {
            stickerDir.mkdir();
        }

        path = Environment.getExternalStorageDirectory().getPath();
        stickerDir = new File(path + "/photocollage/" + "/.stickers/" + dirName);
        if (!stickerDir.exists()) {
            stickerDir.mkdir();
        }
    }

    /**
     * Fetches host + url straight into the given file. It reports only success or error, with no
     * progress, no dialog and no unpacking.
     */
    private void downloadBanner(String url, File file) {
        FileDownloader.setup(appContext);
        String downloadUrl = host + url;
        Log.e("Test", "startQiniuyunDownloadBanner:" + downloadUrl);
        BaseDownloadTask downloadTask = FileDownloader.getImpl().create(downloadUrl);
        downloadTask.setPath(file.toString());
        // With force re-download on, the library fetches the file again even if one already exists
        // at the path.
        downloadTask.setForceReDownload(true);
        downloadTask.setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                listener.onSuccess();
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                DebugLog.print(e.getMessage());
                listener.onError();
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        });
        downloadTask.start();
    }

    /**
     * Downloads a frame archive with a progress dialog and unpacks it. If the archive file is
     * already on disk, it reports success at once without downloading. That check works because
     * ZipUtils leaves the zip in place after extracting.
     */
    public void downloadFramer(final String name) {
        // For "heart.png": realName is "heart", the file path ends in ".framer/heart/heart.zip",
        // and the URL is host + "/newFramer_2/heart.zip".
        final String realName = name.substring(0, name.indexOf("."));
        final String path = Environment.getExternalStorageDirectory().getPath() + "/photocollage//.framer/" + realName + "/" + realName + ".zip";

        FileDownloader.setup(appContext);
        if (new File(path).exists()) {
            listener.onSuccess();
            return;
        }
        // The dialog is shown only when a download will actually start. The completed and error
        // callbacks below dismiss it.
        showProgressDialog();

        String downloadUrl = host + "/newFramer_2/" + realName + ".zip";
        Log.e("Test", "startQiniuyunDownloadFramer:" + downloadUrl);
        Log.e("Test", "startQiniuyunDownloadFramer:" + path);
        BaseDownloadTask downloadTask = FileDownloader.getImpl().create(downloadUrl);
        downloadTask.setPath(path);
        downloadTask.setForceReDownload(true);
        downloadTask.setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                try {
                    DebugLog.print("下载成功");
                    String unzipPath = Environment.getExternalStorageDirectory().getPath() + "/photocollage//.framer/" + realName + "/" + realName + ".zip";
                    String unzipDirPath = Environment.getExternalStorageDirectory().getPath() + "/photocollage//.framer/" + realName;
                    // An unpacking failure is caught below, which dismisses the dialog and reports
                    // onError.
                    ZipUtils.unzip(unzipPath, unzipDirPath);
                    dismissDialog();
                    listener.onSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissDialog();
                    listener.onError();
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                try {
                    new StringBuilder().append("down error ").append(e.getMessage());
                    // A failed download is reported to the listener as a cancel, not as an error.
                    listener.onCancel();
                    dismissDialog();
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        });
        downloadTask.start();
    }

    /**
     * Downloads and unpacks a sticker set with no dialog and no check for an existing archive. For
     * "cat", the URL is host + "/stickers/cat.zip", and the archive is unpacked into
     * ".stickers/cat".
     */
    public void downloadSticker(final String name) {

        FileDownloader.setup(appContext);
        final String path = Environment.getExternalStorageDirectory().getPath() + "/photocollage//.stickers/" + name + "/" + name + ".zip";
        String downloadUrl = host + "/stickers/" + name + ".zip";
        Log.e("Test", "startQiniuyunDownloadSticker:" + downloadUrl);
        BaseDownloadTask downloadTask = FileDownloader.getImpl().create(downloadUrl);
        downloadTask.setPath(path);
        downloadTask.setForceReDownload(true);
        downloadTask.setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Byte counts are passed on exactly as the library reports them.
                // downloadBackgroundZip forwards only positive totals.
                listener.onProgress(soFarBytes, totalBytes);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                try {
                    String unzipPath = Environment.getExternalStorageDirectory().getPath() + "/photocollage//.stickers/" + name + "/" + name + ".zip";
                    String unzipDirPath = Environment.getExternalStorageDirectory().getPath() + "/photocollage//.stickers/" + name;
                    ZipUtils.unzip(unzipPath, unzipDirPath);
                    listener.onSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError();
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                try {
                    // Unlike downloadFramer, a failed sticker download is reported as an error.
                    listener.onError();
                    new StringBuilder().append("down error ").append(e.getMessage());
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        });
        downloadTask.start();
    }

    /**
     * Builds a non-cancelable themed dialog whose content is the inflated progress layout. Both
     * the cancel button and the back key report onCancel and close the dialog. Any exception while
     * building it is printed, and in that case no dialog is shown.
     */
    public void showProgressDialog() {
        try {
            AlertDialog.Builder dialogBuilder = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                dialogBuilder = new AlertDialog.Builder(dialogContext, R.style.dialog_therme);
            }
            LayoutInflater inflater = LayoutInflater.from(dialogContext);
            View view = inflater.inflate(R.layout.dialog_progress_bar_new, null);
            // A tap on the cancel view tells the listener first and then closes the stored dialog.
            view.findViewById(R.id.bound_view_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCancel();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            dialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    // A repeat count of 0 limits this to the first press, so holding the key does
                    // not send repeated cancels.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        DebugLog.print("event:" + event.getRepeatCount());
                        if (listener != null)
                            listener.onCancel();
                        dismissDialog();
                    }
                    // Returning false lets normal key handling continue. Because the dialog is not
                    // cancelable, the back key does not close it that way; dismissDialog above
                    // does.
                    return false;
                }
            });

            // Touches outside the dialog and the back key cannot close it on their own, so the key
            // listener and the cancel view are its exits.
            dialogBuilder.setCancelable(false);
            dialog = dialogBuilder.create();
            dialog.show();
            // The content view is set on the window after show, which replaces the builder's
            // default layout with the inflated view.
            dialog.getWindow()
                    .setContentView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the listener on this object. When a stored instance exists, that instance is
     * returned. In the usual getInstance(context).setListener(l) chain, both are the same object.
     */
    public ResourceDownloader setListener(DownloadListener listener) {
        this.listener = listener;
        if (instance != null)
            return instance;
        return this;
    }

    public static void reset() {

    }

    /**
     * The named background folder is created before downloadBackgroundZip writes the archive into
     * it.
     */
    public void downloadBackground(String name) {
        createBackgroundDir(name);
        if (ResourceDownloader.downloadEnabled) {
            new StringBuilder().append("Bg - QiniuDown ").append(name);
            downloadBackgroundZip(name);
        }
    }


    /**
     * Creates the shopping folders, then downloads url into file through downloadBanner.
     */
    public void downloadShopping(String url, String filePath, File file) {
        createShoppingDirs();
        if (ResourceDownloader.downloadEnabled) {
            new StringBuilder().append("NCJDN_CNDN_CNDNC - QiniuDown ").append(url);
            downloadBanner(url, file);
        }
    }

    /**
     * Passes path as downloadFont's name argument, so it must contain a slash. The font file name
     * is taken from the text after the slash.
     */
    public void loadFont(String path, String name, List<Typeface> tf, int index) {
        if (ResourceDownloader.downloadEnabled) {
            downloadFont(path, tf, index);
        }
    }

    /**
     * Creates the frame folder from the name without its extension, then downloads through
     * downloadFramer, which handles an archive already on disk.
     */
    public void downloadFrame(String name) {
        createFramerDir(name);
        if (ResourceDownloader.downloadEnabled) {
            new StringBuilder().append("Frame - QiniuDown ").append(name);
            downloadFramer(name);
        }
    }

    /**
     * Creates the sticker folder, then downloads and unpacks through downloadSticker.
     */
    public void downloadStickerSet(String name) {
        createStickerDir(name);
        if (ResourceDownloader.downloadEnabled) {
            new StringBuilder().append("NCJDN_CNDN_CNDNC - QiniuDown ").append(name);
            downloadSticker(name);
        }
    }

    /**
     * For "blue", this downloads host + "/background_2/blue.zip" to ".newbackgroud/blue/blue.zip"
     * and unpacks it into ".newbackgroud/blue". Both success and failure reach the listener as
     * onSuccess or onError.
     */
    public void downloadBackgroundZip(final String name) {
        FileDownloader.setup(appContext);
        final String path = Environment.getExternalStorageDirectory().getPath() + "/photocollage/" + "/.newbackgroud/" + name + "/" + name + ".zip";
        String downloadUrl = host + "/background_2/" + name + ".zip";
        Log.e("Test", "startQiniuyunDownloadBackgroud:" + downloadUrl);
        BaseDownloadTask downloadTask = FileDownloader.getImpl().create(downloadUrl);
        downloadTask.setPath(path);
        downloadTask.setForceReDownload(true);
        downloadTask.setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                // Progress is forwarded only when the total size is known and positive, so a
                // listener that works out a percentage never divides by zero.
                if (totalBytes > 0) {
                    listener.onProgress(soFarBytes, totalBytes);
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }


            @Override
            protected void completed(BaseDownloadTask task) {
                try {
                    String unzipPath = Environment.getExternalStorageDirectory().getPath() + "/photocollage//.newbackgroud/" + name + "/" + name + ".zip";
                    String unzipDirPath = Environment.getExternalStorageDirectory().getPath() + "/photocollage//.newbackgroud/" + name;
                    // Any failure while unpacking is caught below and reported as onError rather
                    // than success.
                    ZipUtils.unzip(unzipPath, unzipDirPath);
                    listener.onSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError();
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                try {
                    new StringBuilder().append("down error ").append(e.getMessage());
                    listener.onError();
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        });
        downloadTask.start();
    }

    /**
     * Shows the progress dialog, then downloads a single font file into the internal "text_fonts"
     * folder. When done, it swaps the new typeface into the given list at index.
     */
    public void downloadFont(String name, final List<Typeface> typefaces, final int index) {
        showProgressDialog();
        // For "fonts/abc.ttf", fontName[1] is "abc.ttf", which names both the local file and the
        // URL host + "/text_fonts/abc.ttf". A name without a slash makes fontName[1] throw
        // ArrayIndexOutOfBoundsException after the dialog is already showing.
        final String[] fontName = name.split("/");
        // The app's files folder exists already, so a single mkdir is enough for "text_fonts".
        File dir = new File(appContext.getApplicationContext().getFilesDir() + "/" + "text_fonts/");
        if (!dir.exists()) {
            dir.mkdir();
        }
        final File f = new File(appContext.getApplicationContext().getFilesDir() + "/" + "text_fonts/", fontName[1]);

        final String path = appContext.getApplicationContext().getFilesDir() + "/" + "text_fonts/" + fontName[1];
        new StringBuilder().append("Font - QiniuDown ").append(fontName[1]);
        FileDownloader.setup(appContext);
        String downloadUrl = host + "/text_fonts/" + fontName[1];
        Log.e("==Test==", "startQiniuyunDownloadFonts:" + downloadUrl);
        BaseDownloadTask downloadTask = FileDownloader.getImpl().create(downloadUrl);
        downloadTask.setPath(path);
        downloadTask.setForceReDownload(true);
        downloadTask.setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }


            @Override
            protected void completed(BaseDownloadTask task) {
                // Replace the placeholder typeface at index with the downloaded font
                typefaces.add(index, Typeface.createFromFile(f));
                // add shifts the old entry to index + 1, and this removes it. For example, [A, B,
                // C] with index 1 becomes [A, F, B, C] and then [A, F, C]. index must be within 0
                // to size - 1.
                typefaces.remove(index + 1);
                // The listener is told about success before the dialog is dismissed.
                listener.onSuccess();
                dismissDialog();
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                try {
                    // As with frames, a failed font download is reported as a cancel.
                    listener.onCancel();
                    dismissDialog();
                    new StringBuilder().append("down error ").append(e.getMessage());
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        });
        downloadTask.start();

    }
}
