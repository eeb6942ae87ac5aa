package com.melvabex.sandbox;

/**
 * What a native folder scan (NativeUtils.nativeScanFolder) reports to: onResult(1, bytes) gives
 * the folder's total size; the scan asks isCancled() every cancelCheckThreshold() entries
 * (0: never).
 */
public interface NativeObserver {
    void onResult(int type, long value);

    int cancelCheckThreshold();

    boolean isCancled();
}
