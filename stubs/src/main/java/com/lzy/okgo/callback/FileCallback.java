// Stand-in for OkGo's FileCallback (not served): the body is written to destFileDir/destFileName,
// with downloadProgress on the main thread after each chunk.
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(HttpURLConnection connection) throws Exception {
        File file = new File(destFileDir, destFileName);
        file.getParentFile().mkdirs();
        long total = connection.getContentLengthLong();
        long current = 0;
        Handler main = new Handler(Looper.getMainLooper());
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                current += n;
                Progress progress = new Progress();
                progress.currentSize = current;
                progress.fraction = total > 0 ? (float) current / total : 0;
                // This posts progress after every read of up to 8 KB, whereas OkGo throttles its
                // progress refreshes. Only fraction and currentSize are set here.
                main.post(() -> downloadProgress(progress));
            }
        }
        return file;
    }
}
