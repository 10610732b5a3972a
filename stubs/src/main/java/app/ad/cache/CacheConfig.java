// Stand-in for the torrono SDK's video cache settings (not in the tree, not served): the cache
// folder, the file name of a URL (MD5 of the URL plus its extension) and the disk cache.
package app.ad.cache;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

import app.ad.cache.disk.DiskCache;

public class CacheConfig {
    public interface NameGenerator {
        String generate(String url);
    }

    public final File cacheDir;
    public final Object diskCache = new DiskCache();
    public final NameGenerator nameGenerator = url -> {
        int dot = url.lastIndexOf('.');
        String ext = dot > url.lastIndexOf('/') && url.length() - dot <= 5 ? url.substring(dot) : "";
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, md5)) + ext;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    };

    public CacheConfig(File cacheDir) {
        this.cacheDir = cacheDir;
    }
}
