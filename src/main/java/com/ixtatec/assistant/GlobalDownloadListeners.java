package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListenerBunch;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-wide okdownload listeners. Tasks started through enqueue report every callback to their own
 * listener and then to each attached listener; a started task is also recorded with
 * DownloadDao.saveOkTask.
 */
public class GlobalDownloadListeners implements DownloadListener {
    private static final GlobalDownloadListeners INSTANCE = new GlobalDownloadListeners();

    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    public static GlobalDownloadListeners getInstance() {
        return INSTANCE;
    }

    public void attach(DownloadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void detach(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * Starts the task with its own listener (may be null) followed by the attached listeners.
     */
    public void enqueue(@NonNull DownloadTask task, @Nullable DownloadListener listener) {
        DownloadListenerBunch.Builder builder = new DownloadListenerBunch.Builder();
        if (listener != null) {
            builder.append(listener);
        }
        builder.append(this);
        task.enqueue(builder.build());
    }

    @Override
    public void taskStart(@NonNull DownloadTask task) {
        DownloadDao.saveOkTask(OkDownload.with().context(), task);
        for (DownloadListener l : listeners) {
            l.taskStart(task);
        }
    }

    @Override
    public void connectTrialStart(@NonNull DownloadTask task, @NonNull Map<String, List<String>> requestHeaderFields) {
        for (DownloadListener l : listeners) {
            l.connectTrialStart(task, requestHeaderFields);
        }
    }

    @Override
    public void connectTrialEnd(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
        for (DownloadListener l : listeners) {
            l.connectTrialEnd(task, responseCode, responseHeaderFields);
        }
    }

    @Override
    public void downloadFromBeginning(@NonNull DownloadTask task, @NonNull BreakpointInfo info, @NonNull ResumeFailedCause cause) {
        for (DownloadListener l : listeners) {
            l.downloadFromBeginning(task, info, cause);
        }
    }

    @Override
    public void downloadFromBreakpoint(@NonNull DownloadTask task, @NonNull BreakpointInfo info) {
        for (DownloadListener l : listeners) {
            l.downloadFromBreakpoint(task, info);
        }
    }

    @Override
    public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
        for (DownloadListener l : listeners) {
            l.connectStart(task, blockIndex, requestHeaderFields);
        }
    }

    @Override
    public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
        for (DownloadListener l : listeners) {
            l.connectEnd(task, blockIndex, responseCode, responseHeaderFields);
        }
    }

    @Override
    public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {
        for (DownloadListener l : listeners) {
            l.fetchStart(task, blockIndex, contentLength);
        }
    }

    @Override
    public void fetchProgress(@NonNull DownloadTask task, int blockIndex, long increaseBytes) {
        for (DownloadListener l : listeners) {
            l.fetchProgress(task, blockIndex, increaseBytes);
        }
    }

    @Override
    public void fetchEnd(@NonNull DownloadTask task, int blockIndex, long contentLength) {
        for (DownloadListener l : listeners) {
            l.fetchEnd(task, blockIndex, contentLength);
        }
    }

    @Override
    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
        for (DownloadListener l : listeners) {
            l.taskEnd(task, cause, realCause);
        }
    }
}
