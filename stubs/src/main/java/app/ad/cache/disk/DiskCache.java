// Stand-in for the torrono SDK's video disk cache (not in the tree, not served): using a cached
// file marks it as recently used.
package app.ad.cache.disk;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DiskCache {
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public class CachedFileTask implements Runnable {
        private final File file;

        public CachedFileTask(File file) {
            this.file = file;
        }

        @Override
        public void run() {
            file.setLastModified(System.currentTimeMillis());
        }
    }
}
