// Stand-in for the leo618 zip library's callback (com.leo618.zip, not served): heard on the main thread.
package com.leo618.zip;

public interface IZipCallback {
    void onStart();

    void onProgress(int percentDone);

    void onFinish(boolean success);
}
