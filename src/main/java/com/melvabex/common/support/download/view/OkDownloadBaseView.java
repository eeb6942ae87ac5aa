/*
 * Shared download button: a FrameLayout holding a label and a progress bar, driven by an
 * okdownload DownloadTask. A subclass calls setDownloadInfo to build the task. updateView then
 * stores a status code and redraws, and it runs again from TaskListener on each start, progress
 * and end callback. onClick switches on that stored code to pause, resume or start, or hands
 * default and complete clicks to the subclass, which also supplies those two labels. An optional
 * outside listener set by setTaskListener gets each callback after the view has updated.
 */
package com.melvabex.common.support.download.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtatec.assistant.DownloadStatusCodes;
import com.ixtatec.assistant.DownloadUtils;
import com.ixtatec.assistant.EmptyDownloadListener;
import com.ixtatec.assistant.GlobalDownloadListeners;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.melvabex.common.R;

/**
 * 下载Base 按钮
 *
 */
public abstract class OkDownloadBaseView extends FrameLayout implements View.OnClickListener {

    private final String TAG = "DownloadBaseView";

    // 默认状态
    protected int status = 16;
    private TextView btDownload;
    private ProgressBar progressBar;
    /**
     * Passed with every enqueue. It is created once in init, so repeated starts reuse the same
     * instance.
     */
    private EmptyDownloadListener taskListener;
    /**
     * Null until setDownloadInfo or the first updateView binds a task.
     */
    private DownloadTask downloadTask;
    /**
     * Optional listener notified after this view's own update. When it is null, no callback is
     * forwarded.
     */
    private EmptyDownloadListener downloadListenerWrapper;

    public OkDownloadBaseView(Context context) {
        super(context);

        init();

    }

    public OkDownloadBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();

    }


    public OkDownloadBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * Each constructor ends here, so the layout, click handler and task listener exist before a
     * subclass sets any download info.
     */
    private void init() {
        initView();

        setOnClickListener(this);

        taskListener = new TaskListener();
    }

    protected abstract String getCompleteText(DownloadTask task);

    protected abstract String getDefaultText(DownloadTask task);

    public DownloadTask getDownloadTask() {
        return downloadTask;
    }

    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.download_button, this);
        btDownload = (TextView) findViewById(R.id.bt_download);
        progressBar = (ProgressBar) findViewById(R.id.download_progress_bar_progress);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.common_progress_drawable));

    }

    @Override
    public void onClick(View v) {
        // Codes follow updateView's labels. 20 (暂停) pauses, 19 (继续) and 23 (重试) resume, 21 starts,
        // 17 (等待中...) ignores the click, and 16 and 22 go to the subclass. Any other code does
        // nothing.
        switch (status) {
            case 17:
                break;
            case 20:
                pauseDownload();
                break;
            case 19:
            case 23:
                resumeDownload();
                break;
            case 21:
                startDownload();
                break;
            case 16:
                onClickDefaultStatus(downloadTask);
                break;
            case 22:
                onClickCompleteStatus(downloadTask);
                break;
        }
    }

    protected abstract void onClickCompleteStatus(DownloadTask downloadTask);


    protected abstract void onClickDefaultStatus(DownloadTask task);

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Only cancels the task. The label changes when the resulting taskEnd reaches TaskListener.
     */
    public void pauseDownload() {


        downloadTask.cancel();
    }

    /**
     * Resuming enqueues the same task again, just as startDownload does.
     */
    public void resumeDownload() {
        startDownload();
    }

    /**
     * The new task is stored before updateView, so the guard there lets it through. Its current
     * state is drawn at once, so a finished or queued file shows the right label before any
     * callback.
     */
    protected void setDownloadInfo(String url, int downloadType, String downloadPath, String jsonStr) {
        downloadTask = DownloadUtils.createTask(url, downloadType, downloadPath, jsonStr);

        updateView(downloadTask, DownloadStatusCodes.statusToCode(StatusUtil.getStatus(downloadTask)));
    }

    public void setProgress(DownloadTask task) {
        // Percent of bytes done: 512 of 2048 gives 512*100/2048 = 25. The multiplication is done
        // in long before the division. Missing info or a total of zero or less shows 0 and avoids
        // dividing by zero.
        if (task.getInfo() == null || task.getInfo().getTotalLength() <= 0) {
            progressBar.setProgress(0);
        } else {
            progressBar.setProgress((int) (task.getInfo().getTotalOffset() * 100 / task.getInfo().getTotalLength()));
        }
    }


    public void setTaskListener(EmptyDownloadListener listener) {
        this.downloadListenerWrapper = listener;
    }

    /**
     * Does nothing before setDownloadInfo. Otherwise it queues through GlobalDownloadListeners
     * with taskListener, so the callbacks come back to this view.
     */
    public void startDownload() {
        if (downloadTask != null) {
            GlobalDownloadListeners.getInstance().enqueue(downloadTask, taskListener);
        }
    }


    /**
     * Each callback takes the status from the stored downloadTask, not from the task argument, and
     * updates the view before forwarding.
     */
    private class TaskListener extends EmptyDownloadListener {

        @Override
        public void taskStart(@NonNull DownloadTask task) {
            super.taskStart(task);

            updateView(task, DownloadStatusCodes.statusToCode(StatusUtil.getStatus(downloadTask)));

            if (downloadListenerWrapper != null) {
                downloadListenerWrapper.taskStart(task);
            }
        }

        @Override
        public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator info) {
            super.progress(task, currentOffset, info);
            updateView(task, DownloadStatusCodes.statusToCode(StatusUtil.getStatus(downloadTask)));

            if (downloadListenerWrapper != null) {
                downloadListenerWrapper.progress(task, currentOffset, info);
            }
        }

        @Override
        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator model) {
            super.taskEnd(task, cause, realCause, model);
            // A completed task takes its code from the stored task's status. Other end causes are
            // converted from the cause by endCauseToCode.
            if (EndCause.COMPLETED == cause) {
                updateView(task, DownloadStatusCodes.statusToCode(StatusUtil.getStatus(downloadTask)));
            } else {
                updateView(task, DownloadStatusCodes.endCauseToCode(cause));
            }

            if (downloadListenerWrapper != null) {
                downloadListenerWrapper.taskEnd(task, cause, realCause, model);
            }
        }
    }


    protected void updateView(DownloadTask task, int code) {
        // onClick later switches on the code stored here. Callbacks from a task that is no
        // longer bound to this view are ignored.
        if (downloadTask != null && !downloadTask.equals(task)) {
            return;
        }
        // Adopts the task when none was bound yet.
        this.downloadTask = task;
        this.status = code;
        switch (code) {
            case 16:
                btDownload.setText(getDefaultText(task));

                // The default and complete states both show a full bar.
                progressBar.setProgress(progressBar.getMax());

                break;
            case 22:
                progressBar.setProgress(progressBar.getMax());

                btDownload.setText(getCompleteText(task));

                break;
            case 19:
                btDownload.setText("继续");

                setProgress(task);

                break;
            case 20:

                btDownload.setText("暂停");

                setProgress(task);
                break;
            case 21:
                // 已有下载进度时显示继续
                if (task.getInfo() != null && task.getInfo().getTotalOffset() > 0L) {
                    btDownload.setText("继续");
                } else {
                    btDownload.setText("下载");
                }
                setProgress(task);

                break;
            case 17:

                btDownload.setText("等待中...");
                setProgress(task);

                break;
            case 23:
                btDownload.setText("重试");
                setProgress(task);

                break;
            default:
                btDownload.setText("下载");
                progressBar.setProgress(progressBar.getMax());

                break;

        }
    }
}
