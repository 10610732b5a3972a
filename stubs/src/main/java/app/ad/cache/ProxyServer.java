// Stand-in for the torrono SDK's video cache proxy (not in the tree; the caching proxy library it
// wraps is not served): it never runs, so only already cached files or the remote URL are played.
package app.ad.cache;

public class ProxyServer {
    public final CacheConfig cacheConfig;
    public int port;

    public ProxyServer(CacheConfig cacheConfig) {
        this.cacheConfig = cacheConfig;
    }

    public boolean isRunning() {
        return false;
    }
}
