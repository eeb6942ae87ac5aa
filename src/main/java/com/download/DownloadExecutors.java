package com.download;

import android.util.SparseArray;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One thread pool per task type, so downloads of one type do not wait behind another.
 */
public class DownloadExecutors {
    private static final int THREADS_PER_TYPE = 3;
    private static final SparseArray<ThreadPoolExecutor> executors = new SparseArray<>();

    public static synchronized ThreadPoolExecutor getExecutor(int type) {
        ThreadPoolExecutor executor = executors.get(type);
        if (executor == null) {
            executor = new ThreadPoolExecutor(THREADS_PER_TYPE, THREADS_PER_TYPE, 30, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
            executor.allowCoreThreadTimeOut(true);
            executors.put(type, executor);
        }
        return executor;
    }
}
