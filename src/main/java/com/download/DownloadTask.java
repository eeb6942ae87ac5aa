/*
 * Downloads one URL into one file on a pool thread, resuming from the byte count stored through
 * DownloadDao with an HTTP Range request and saving progress after each chunk. The constructor
 * loads or creates the database row, run() drives download(), and pause(), resume() and cancel()
 * change the shared volatile status from other threads; the read loop checks it before each chunk.
 * Status changes are passed to Observers with the status code as argument, and most are also saved
 * and reported to DownloadEvents.
 */
package com.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.download.task.DownloadReadException;
import com.download.task.DownloadTaskInfo;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixtatec.assistant.DownloadEvents;
import com.ixtatec.assistant.common.utils.FileUtils;
import com.ixtatec.assistant.DownloadDao;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载任务，该任务处理单一文件的下载操作，包括新建下载、下载继续、暂停下载、取消下载。
 * 
 */
public class DownloadTask extends Observable implements Runnable {
    private final String TAG = DownloadTask.class.getSimpleName();

    private Context context;
    
    /** 文件总大小，单位:字节 */
    private long totalSize = -1;

    /** 文件已下载大小，单位:字节 */
    private volatile long downloadSize;

    /** 任务是否在执行 */
    private volatile boolean running;

    /** 下载任务的状态 */
    public volatile int status = 1;

    /** 下载任务的错误码 */
    public int errorCode = -1;

    /** 下载任务的错误提示信息 */
    public String errorMessage;

    /** 下载任务的开始执行时间 */
    public long startTime = 0;

    /** 下载任务的开始下载时间 */
    public long connectTime = 0;

    private DownloadTaskInfo taskInfo;

    /**
     * If a row for this download id exists, its stored info, with saved size, progress and status,
     * replaces the passed object so the task continues from there; otherwise a row is inserted and
     * its id set on the passed info.
     */
    public DownloadTask(Context context, 
            DownloadTaskInfo taskInfo, Observer observer) throws NullPointerException {
        if (taskInfo == null) {
            fail(0, "init fail ");
            throw new NullPointerException();
        }
        DownloadTaskInfo ti = DownloadDao.queryTask(context, taskInfo.getDownloadId());
        if (ti != null) {
            taskInfo = ti;
        } else {
            taskInfo.setId(DownloadDao.insertTask(context, taskInfo.getDownloadId(), taskInfo.getType(), 
                    taskInfo.getTitle(), taskInfo.getUrl(), taskInfo.getFilePath(), taskInfo.getExtra()));
        }
        init(context, taskInfo, observer);
    }

    /**
     * Marks the task failed with status 7; callers in download() return right after, so run()
     * leaves its retry loop normally.
     */
    private void fail(int errorCode, String errorMessage) {
        running = false;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        status = 7;
        notifyStatus();
        DownloadDao.updateStatus(context, taskInfo.getDownloadId(), 7);
        DownloadEvents.onFail(taskInfo, this.errorCode, this.errorMessage);
    }

    private void download() throws DownloadReadException {
        // Skips the connection when a known size is already reached, e.g. totalSize 5000 and
        // downloadSize 5000 completes at once.
        if (totalSize > -1 && totalSize <= downloadSize) {
            complete();
            return;
        }
        RandomAccessFile target = null;
        InputStream stream = null;
        try {
            String downloadUrl = taskInfo.getUrl();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.hostnameVerifier(new DownloadHostnameVerifier())
                    .retryOnConnectionFailure(true)
                    .connectTimeout(1, TimeUnit.MINUTES).readTimeout(1, TimeUnit.MINUTES)
                    .writeTimeout(1, TimeUnit.MINUTES);
            // The Range header asks only for bytes from downloadSize on, e.g. "bytes=4096-" after
            // 4096 saved bytes; identity encoding asks for an uncompressed body so counted bytes
            // match file bytes.
            Request request = new Request.Builder().url(downloadUrl)
                    .addHeader("Accept-Encoding", "identity").addHeader("RANGE", "bytes=" + downloadSize + "-")
                    .build();

            Response response = null;

            try {
                response = builder.build().newCall(request).execute();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
                fail(14, "IOException " + e.toString());
                return;
            }

            ResponseBody body = response.body();
            stream = body.byteStream();
            if (!response.isSuccessful()) {
                fail(response.code(), "http error " + response.code());
                return;
            }
            // A full-body answer to a ranged request starts the file over.
            if (downloadSize > 0 && response.code() != 206) {
                downloadSize = 0;
            }
            long contentLength = body.contentLength();
            // A length below 1 covers both an empty body and an unknown length of -1, and either
            // fails with code 3.
            if (contentLength < 1) {
                fail(3, "empty app target on server ");
                return;
            }
            // totalSize is set only once, from the first response, and saved as "size" so a later
            // task restores it through init().
            if (totalSize <= 0) {
                totalSize = contentLength;
                ContentValues values = new ContentValues();
                values.put("size", totalSize);
                DownloadDao.updateTask(context, taskInfo.getDownloadId(), values);
            }

            if (connectTime == 0)
                connectTime = System.currentTimeMillis();

            try {
                target = new RandomAccessFile(taskInfo.getFilePath(), "rw");
            } catch (FileNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
                fail(9, "file not found " + e.toString());
                return;
            }
            try {
                // Seeking to downloadSize places new bytes after those already in the file, or
                // over them from 0 when the range was not honoured.
                target.seek(downloadSize);
            } catch (IOException e1) {
                ThrowableExtension.printStackTrace(e1);
                fail(10, "file seek fail " + e1.toString());
                return;
            }

            // started -> downloading
            if (status == 2) {
                status = 3;
                DownloadDao.updateStatus(context, taskInfo.getDownloadId(), 3);
            }
            // Because other threads change status, a pause or cancel stops the download after at
            // most one more chunk.
            while (status == 3) {
                byte b[];
                // read from server
                long waitToDownloadSize = totalSize - downloadSize;
                // The buffer holds at most 32768 bytes and no more than the rest of a known size,
                // e.g. 10000 left of 100000 gives 10000; once the count reaches or passes the
                // total, a full buffer is used again.
                if (waitToDownloadSize > 32768) {
                    b = new byte[32768];
                } else if (waitToDownloadSize <= 0) {
                    b = new byte[32768];
                } else {
                    b = new byte[(int) waitToDownloadSize];
                }
                int i = 0;
                try {
                    i = stream.read(b);
                } catch (IOException e) {
                    DownloadEvents.onReadError(taskInfo);
                    ThrowableExtension.printStackTrace(e);
                    // The exception makes run() call download() again from the bytes already
                    // saved.
                    throw new DownloadReadException();
                }
                // End of stream counts as completion without comparing downloadSize to totalSize.
                if (i == -1) {
                    complete();
                    break;
                }
                // write to disk
                try {
                    target.write(b, 0, i);
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                    fail(12, "file write fail " + e.toString());
                    return;
                }
                downloadSize += i;

                // Saving after each chunk lets a task rebuilt from the row resume at the last
                // written byte.
                ContentValues values = new ContentValues();
                values.put("download_size", downloadSize);
                DownloadDao.updateTask(context, taskInfo.getDownloadId(), values);
                notifyStatus();
            }
            // Closing here, not only in finally, lets a close failure be reported as code 13.
            if (target != null) {
                try {
                    target.close();
                    target = null;
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                    fail(13, "file close fail " + e.toString());
                    target = null;
                }
            }
        } finally {
            if (target != null)
                try {
                    target.close();
                    target = null;
                } catch (Exception t3) {
                    ThrowableExtension.printStackTrace(t3);
                }
            if (stream != null)
                try {
                    stream.close();
                    stream = null;
                } catch (Exception t2) {
                    ThrowableExtension.printStackTrace(t2);
                }
        }
    }
    
    private void notifyStatus() {
        // setChanged is needed because Observable notifies only when its changed flag is set;
        // observers run on the thread that changed the status.
        setChanged();
        this.notifyObservers(status);
    }

    /**
     * Reached from download() when the stream ends or the size is already reached; running is
     * cleared later by run() in its finally block.
     */
    void complete() {
        status = 5;
        notifyStatus();
        DownloadDao.updateStatus(context, taskInfo.getDownloadId(), 5);
        DownloadEvents.onComplete(taskInfo);
        Intent intent = new Intent();
        intent.setAction("download_task_action_complete");
        context.sendBroadcast(intent, null);
    }

    /**
     * Status and counters come from the stored info, so a rebuilt task starts in its last state;
     * run() ignores it only when that state is paused.
     */
    void init(Context context, DownloadTaskInfo taskInfo, Observer observer) {
        this.context = context;
        totalSize = taskInfo.getSize();
        downloadSize = taskInfo.getDownloadSize();
        status = taskInfo.getStatus();
        this.taskInfo = taskInfo;
        this.addObserver(observer);
    }

    // resume from other status
    public synchronized void resume() {
        // A task failed with error code 0 is left alone and a completed one is only announced
        // again. Otherwise status becomes 1, and unless its thread is still running, the task is
        // removed from the queue before being submitted, so this call does not queue it twice.
        if (status == 7 && this.errorCode == 0) {

        } else {
            if (running) {
                // Paused but its thread has not left the read loop yet: queued again, and run()
                // starts it over when that thread ends.
                if (status == 4) {
                    status = 1;
                }
                notifyStatus();
            } else {
                if (status == 5) {
                    notifyStatus();
                } else {
                    status = 1;
                    notifyStatus();
                    getExecutor().remove(this);
                    getExecutor().execute(this);
                    // record state
                    DownloadDao.updateStatus(context, taskInfo.getDownloadId(), status);
                    DownloadEvents.onResume(taskInfo);
                }
            }
        }
    }
    
    // pause
    public int pause() {
        // Status 4 stops a running read loop before its next chunk, and removing the task from the
        // queue keeps a waiting one from starting; a task failed with code 0 returns -1 unchanged.
        if (status == 7 && this.errorCode == 0) {
            return -1;
        }
        status = 4;
        notifyStatus();
        getExecutor().remove(this);

        // record state
        DownloadDao.updateStatus(context, taskInfo.getDownloadId(), 4);
        DownloadEvents.onPause(taskInfo);
        return 0;
    }

    public void cancel() {
        // Status 6 ends a running loop, then the database row and the target file are deleted;
        // executor errors are ignored.
        status = 6;
        notifyStatus();
        try {
            getExecutor().remove(this);
        } catch (Exception e) {
        }
        DownloadDao.deleteTask(context, taskInfo.getDownloadId());
        // delete file
        FileUtils.deleteFile(taskInfo.getFilePath());
        DownloadEvents.onCancel(taskInfo);
    }

    ThreadPoolExecutor getExecutor() {
        // Tasks of the same type share the executor DownloadExecutors returns for that type.
        return DownloadExecutors.getExecutor(taskInfo.getType());
    }

    public DownloadTaskInfo getTaskInfo() {
        taskInfo.setDownloadSize(downloadSize);
        taskInfo.setSize(totalSize);
        taskInfo.setStatus(status);
        return taskInfo;
    }

    // get total file size
    public long getTotalSize() {
        return totalSize;
    }

    // get download file size
    public long getDownloadSize() {
        return downloadSize;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        // A task paused while it waited in the queue returns without touching any state.
        if (status == 4) {
            return;
        }

        boolean needRetry = false;
        running = true;
        status = 2;
        notifyStatus();
        DownloadDao.updateStatus(context, taskInfo.getDownloadId(), 2);
        DownloadEvents.onStart(taskInfo);
        if (startTime == 0)
            startTime = System.currentTimeMillis();
        try {
            // a read failure restarts the download from the current position
            do {
                // needRetry is reset on each pass, so only a DownloadReadException leads to
                // another call, with no limit on retries.
                try {
                    needRetry = false;
                    download();
                } catch (DownloadReadException e) {
                    ThrowableExtension.printStackTrace(e);
                    needRetry = true;
                }
            } while (needRetry);
        } catch (Exception t) {
            // Any other exception, such as a runtime one from the HTTP client or the database,
            // fails the task with code 17.
            ThrowableExtension.printStackTrace(t);
            fail(17, "unknown error " + t.toString());
        } finally {
            // Clears running and dequeues the task however run ends, so a later resume() can
            // schedule it again; a resume() that came while this thread was stopping does so now.
            boolean resumed;
            synchronized (this) {
                running = false;
                resumed = status == 1;
            }
            getExecutor().remove(this);
            if (resumed) {
                resume();
            }
        }
    }
    
    /**
     * Delegates to the default HttpsURLConnection hostname verifier.
     */
    public static class DownloadHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
