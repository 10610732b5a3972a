// Stand-in for OkGo's cache modes (not served): the one mode the code names.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
