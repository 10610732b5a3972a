/*
 * Reports the free space on primary external storage in kilobytes. On API 18 and later it uses
 * StatFs's long getters, and before that the int getters.
 */
package com.evlalor.photocollagemaker.instant.BCDHSB.storage;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

public class StorageSpace {
    @TargetApi(18)
    private static long availableKbLong(StatFs stat) {
        return ((stat.getAvailableBlocksLong() * stat.getBlockSizeLong()) / 1024);
    }

    private static long availableKb(StatFs stat) {
        long blockSize = stat.getBlockSize();
        stat.getBlockCount();
        // blockSize is a long, so the int block count is widened before the multiply. For example,
        // 1,000,000 free blocks of 4096 bytes give 4,000,000 KB without int overflow.
        return ((stat.getAvailableBlocks() * blockSize) / 1024);
    }

    /**
     * Returns 0 unless the state is exactly MEDIA_MOUNTED, so read-only media also counts as 0.
     */
    public static long getExternalAvailableKb() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return availableKbLong(stat);
            }
            return availableKb(stat);
        }
        return 0;
    }
}
