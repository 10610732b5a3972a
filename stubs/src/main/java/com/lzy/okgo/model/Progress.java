// Stand-in for OkGo's download progress (not served): bytes so far and their share of the whole.
package com.lzy.okgo.model;

public class Progress {
    public float fraction;
    public long currentSize;
}
