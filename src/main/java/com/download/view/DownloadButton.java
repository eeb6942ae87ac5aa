package com.download.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.download.DownloadManager;
import com.download.R;
import com.download.task.DownloadTaskInfo;
import com.download.task.DownloadTaskListener;
import com.ixtatec.assistant.DownloadDao;
import com.ixtatec.assistant.DownloadUtils;

/**
 * Button of the legacy downloader (com.download.DownloadManager): shows the stored task's status
 * and progress, and starts, pauses or resumes it on click. A finished task hands the click to the
 * listener given to setDownloadInfo. Status codes follow DownloadTask (1 queued ... 7 failed).
 */
public class DownloadButton extends FrameLayout implements View.OnClickListener {

    public interface OnCompleteClickListener {
        void onCompleteClick();
    }

    private TextView btDownload;
    private ProgressBar progressBar;
    private DownloadTaskInfo taskInfo;
    private OnCompleteClickListener completeClickListener;
    /** No task stored yet. */
    private static final int STATUS_NONE = 0;
    private int status = STATUS_NONE;

    private final DownloadTaskListener listener = new DownloadTaskListener() {
        @Override
        public void onReady(DownloadTaskInfo info) {
            show(1, info.getDownloadSize(), info.getSize());
        }

        @Override
        public void onStart(DownloadTaskInfo info) {
            show(2, info.getDownloadSize(), info.getSize());
        }

        @Override
        public void onPause(DownloadTaskInfo info) {
            show(4, info.getDownloadSize(), info.getSize());
        }

        @Override
        public void onCancel(DownloadTaskInfo info) {
            show(STATUS_NONE, 0, 0);
        }

        @Override
        public void update(DownloadTaskInfo info, long total, long progress) {
            show(3, progress, total);
        }

        @Override
        public void onComplete(DownloadTaskInfo info, String filePath) {
            show(5, 1, 1);
        }

        @Override
        public void onFail(DownloadTaskInfo info, int errorCode, String errorMessage) {
            show(7, info.getDownloadSize(), info.getSize());
        }
    };

    public DownloadButton(Context context) {
        this(context, null);
    }

    public DownloadButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.download_button, this);
        btDownload = (TextView) findViewById(R.id.bt_download);
        progressBar = (ProgressBar) findViewById(R.id.download_progress_bar_progress);
        setOnClickListener(this);
    }

    /**
     * Binds the button to one task. The stored record, when there is one, gives the initial
     * status and progress.
     */
    public void setDownloadInfo(String downloadId, String title, int type, String url, boolean notify,
                                String extra, OnCompleteClickListener completeClickListener) {
        DownloadManager.getInstance().removeGlobalListener(listener);
        this.completeClickListener = completeClickListener;
        this.taskInfo = DownloadUtils.createTaskInfo(downloadId, type, title, url, null, extra);
        this.taskInfo.setNotifition(notify);
        DownloadManager.getInstance().addListener(downloadId, listener);

        DownloadTaskInfo stored = DownloadDao.queryTask(getContext(), downloadId);
        if (stored == null) {
            show(STATUS_NONE, 0, 0);
        } else {
            show(stored.getStatus(), stored.getDownloadSize(), stored.getSize());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (taskInfo != null) {
            DownloadManager.getInstance().removeGlobalListener(listener);
            DownloadManager.getInstance().addListener(taskInfo.getDownloadId(), listener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DownloadManager.getInstance().removeGlobalListener(listener);
    }

    @Override
    public void onClick(View v) {
        if (taskInfo == null || TextUtils.isEmpty(taskInfo.getUrl())) {
            return;
        }
        switch (status) {
            case 1:
            case 2:
            case 3:
                DownloadManager.getInstance().pauseTask(taskInfo.getDownloadId());
                break;
            case 5:
                if (completeClickListener != null) {
                    completeClickListener.onCompleteClick();
                }
                break;
            case 4:
                if (!DownloadManager.getInstance().resumeTask(taskInfo.getDownloadId())) {
                    DownloadManager.getInstance().addTask(taskInfo);
                }
                break;
            default:
                DownloadManager.getInstance().addTask(taskInfo);
                break;
        }
    }

    private void show(int status, long current, long total) {
        this.status = status;
        switch (status) {
            case 1:
                btDownload.setText(R.string.download_wait);
                break;
            case 2:
            case 3:
                btDownload.setText(R.string.download_pause);
                break;
            case 4:
                btDownload.setText(R.string.download_resume);
                break;
            case 5:
                btDownload.setText(R.string.download_complete);
                break;
            case 7:
                btDownload.setText(R.string.download_retry);
                break;
            default:
                btDownload.setText(R.string.download_start);
                break;
        }
        if (status == 5 || status == STATUS_NONE || status == 6) {
            progressBar.setProgress(progressBar.getMax());
        } else if (total > 0) {
            progressBar.setProgress((int) (current * progressBar.getMax() / total));
        } else {
            progressBar.setProgress(0);
        }
    }
}
