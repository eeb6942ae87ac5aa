/*
 * Compares available external-storage bytes, available blocks times block size, against a required
 * byte count.
 */
package com.ixtatec.assistant;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {
    public static boolean isExternalStorageLow(long needSize) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // For example, 1000 blocks of 4096 bytes is 4,096,000 bytes, so needSize 5,000,000 returns
        // true.
        return availableBlocks * blockSize < needSize;
    }
}
