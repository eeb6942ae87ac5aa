/*
 * Background worker that handles intent actions on the IntentService worker thread. One action
 * fetches unreceived tasks and claims their rewards. Another claims rewards for a task status
 * passed in the intent. A third requests download info for a comma-separated list of game ids and
 * queues each download. Reward calls use synchronous execute() on the worker thread, while the
 * download request is subscribed to asynchronously. The reward UI is shown through TaskModule only
 * when the claim succeeds and the app has a foreground process.
 */
package com.melvabex.common;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.download.DownloadManager;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixtatec.assistant.DownloadDao;
import com.ixtatec.assistant.DownloadTaskUtils;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.bean.CelebrateRewardsBean;
import com.melvabex.common.bean.QueryTaskStatusBean;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.server.RespouseDownLoadGame;
import com.melvabex.service.task.TaskModule;

import java.util.ArrayList;
import java.util.List;

public class GGIntentService extends IntentService {
    public GGIntentService() {
        super("GGIntentService");
    }

    /**
     * 查询并且领取未领取的任务
     */
    private void fetchUnreceivedTasks() {
        try {
            // Calls the unreceived-task endpoint synchronously and passes its data on with
            // isFromTaskMonitor set to false. Any exception, including a null body or a failed
            // cast, is caught and printed.
            receiveTaskRewards((QueryTaskStatusBean) ((BaseResult) ApiHolder.getInstance().getApi()
                    .queryTaskStatus("/forum/task/get_unreceived_tasks_v3").execute().body()).getData(), false);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 查询未完成的并且领取任务
     */
    public static void startQueryAndReceive(Context context) {
        Intent intent = new Intent(context, GGIntentService.class);
        // These action strings must match the checks in onHandleIntent exactly, or the intent is
        // ignored.
        intent.setAction("ACTION_QUERY_AND_RECEIVE_TASK");
        context.startService(intent);
    }

    /**
     * 自动下载游戏
     */
    public static void startAutoDownload(Context context, String gameIds) {
        Intent intent = new Intent(context, GGIntentService.class);
        intent.setAction("ACTION_AUTO_DOWNLOAD_GAME");
        intent.putExtra("gameIds", gameIds);
        context.startService(intent);
    }


    /**
     * 执行奖励领取
     */
    private void receiveTaskRewards(@Nullable QueryTaskStatusBean queryInfo, boolean isFromTaskMonitor) {
        try {
            // Claims rewards only when the status says they are receivable; a null queryInfo does
            // nothing.
            if (queryInfo != null && queryInfo.isIsReceive()) {

                //领取任务
                BaseResult mResult = (BaseResult) ApiHolder.getInstance().getApi()
                        .receiveAllRewards("/forum/task/receive_rewards")
                        .execute().body();

                // An rc of 0 means the claim succeeded. The celebration screen opens only while
                // the app is in the foreground; otherwise the rewards are claimed silently.
                if (mResult.getRc() == 0 && isAppInForeground(getApplicationContext())) {
                    TaskModule.getInstance().taskFinishActivity(queryInfo, (ArrayList) ((CelebrateRewardsBean) mResult.getData()).getRewards(), isFromTaskMonitor, 0);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 下载游戏
     *
     * @param gameIds 游戏id按逗号相隔
     */
    private void downloadGames(String gameIds) {
        try {
            // 去掉最后一个逗号
            if (gameIds.endsWith(",")) {
                // Removes a single trailing comma, so "12,34," becomes "12,34". A null gameIds
                // throws here and is caught below.
                gameIds = gameIds.substring(0, gameIds.length() - 1);
            }
            ApiHolder.getInstance().getApi().fetchDownloadGame(gameIds).subscribe(new BaseResultObserver<RespouseDownLoadGame>() {
                @Override
                public void onResult(BaseResult<RespouseDownLoadGame> respouseDownLoadGameBaseResult) {
                    // For each returned game, the old download record is deleted by game id, a
                    // save path is built, and a new task is queued using the first direct link.
                    if (respouseDownLoadGameBaseResult.isSuccessful() && respouseDownLoadGameBaseResult.getData().getDownloadInfos() != null && respouseDownLoadGameBaseResult.getData().getDownloadInfos().size() != 0) {
                        for (int i = 0; i < respouseDownLoadGameBaseResult.getData().getDownloadInfos().size(); i++) {
                            RespouseDownLoadGame.DownloadInfosBean downloadInfosBean = respouseDownLoadGameBaseResult.getData().getDownloadInfos().get(i);

                            //删掉原任务
                            DownloadDao.deleteTask(GlobalApp.CONTEXT, downloadInfosBean.getGameId());
                            String saveFullPath = DownloadTaskUtils.buildGameJsonFull(
                                    downloadInfosBean.getPkgName(),
                                    downloadInfosBean.getGameId(),
                                    downloadInfosBean.getIconUrl(),
                                    downloadInfosBean.getVerCode(),
                                    downloadInfosBean.isSupportBox(), 1, false);

                            DownloadManager.getInstance().addTaskByParams(
                                    downloadInfosBean.getPkgName(),
                                    1,
                                    downloadInfosBean.getGameName(),
                                    downloadInfosBean.getDownloadLinks().getDirect().get(0).getUrl(),
                                    saveFullPath);
                        }
                    }

                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    public boolean isAppInForeground(Context context) {
        boolean isForeground = false;

        if (context != null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            // Scans every running process. The flag becomes true if any process whose name equals
            // this package name has IMPORTANCE_FOREGROUND. A null context yields false.
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {

                //不是自身程序的话，忽略
                if (!appProcess.processName.equals(context.getPackageName())
                        //不是前台进程的话忽略
                        || appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    continue;
                }
                //到这里意味着找到了本程序
                isForeground = true;
            }
        }

        return isForeground;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Null intents and unknown actions are ignored. For ACTION_RECEIVE_TASK_REWARDS,
        // extrasData is cast to QueryTaskStatusBean and showTaskTips becomes isFromTaskMonitor,
        // defaulting to false.
        if (intent != null) {
            String action = intent.getAction();
            if ("ACTION_AUTO_DOWNLOAD_GAME".equals(action)) {
                downloadGames(intent.getStringExtra("gameIds"));
            } else if (TextUtils.equals("ACTION_RECEIVE_TASK_REWARDS", action)) {
                receiveTaskRewards((QueryTaskStatusBean) intent.getSerializableExtra("extrasData"), intent.getBooleanExtra("showTaskTips", false));
            } else if (TextUtils.equals("ACTION_QUERY_AND_RECEIVE_TASK", action)) {
                fetchUnreceivedTasks();
            }
        }
    }
}
