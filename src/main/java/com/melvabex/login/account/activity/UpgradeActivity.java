/*
 * Upgrade prompt shown as a dialog over this activity. start stores the UpgradeInfo in a static
 * field before launching, and onCreate reads it back, finishing at once when the installed version
 * is already at or above the latest. Tapping the bottom bar installs an APK already saved in the
 * public Downloads folder if it matches this package, the latest version code and the installed
 * signers; otherwise it starts a download on a worker thread. Download callbacks post integer
 * states to a main-thread Handler: 0 resets the display, 1 shows progress, 2 posts a notification
 * and installs, and 3 reports failure and re-arms the bar for a retry. Dismissing the dialog
 * finishes the activity.
 */
package com.melvabex.login.account.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.download.task.DownloadTaskListener;
import com.download.task.DownloadTaskInfo;
import com.ixtatec.assistant.DownloadTaskUtils;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.bean.UpgradeInfo;
import com.melvabex.common.install.ApkInstaller;
import com.melvabex.login.R;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

public class UpgradeActivity extends FragmentActivity {

    private AlertDialog dialog;

    /**
     * Points at the most recently created instance, and is cleared when that instance is destroyed.
     */
    public static UpgradeActivity instance;

    /**
     * Target file named from the latest version name. Because the name is fixed per version, a
     * file from an earlier download is found again by isApkValid.
     */
    private File apkFile;

    /**
     * Written by the download listener's update callback, away from the handler, while
     * handleMessage reads progress on the main thread.
     */
    private long totalSize;
    private long downloadedSize;

    /**
     * Highest percentage posted so far. State 0 resets it to 0 at the start of each download.
     */
    private int maxProgress;
    private int progress;

    private TextView progressText;
    private ProgressBar progressBar;

    private RelativeLayout bottomLayout;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Must be set by start before launch. If it is null, the call in onCreate throws inside the
     * try and the activity finishes.
     */
    public static UpgradeInfo upgradeInfo;

    public static void start(Context context, UpgradeInfo newUpgradeInfo) {
        upgradeInfo = newUpgradeInfo;
        context.startActivity(new Intent(context, UpgradeActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        try {
            // For example, installed 539 with latest 539 finishes without showing the dialog. A
            // failed package lookup also finishes.
            if (getPackageManager().getPackageInfo(getPackageName(), 0).versionCode >= upgradeInfo
                    .getLatestVerCode()) {//最新版
                finish();
                return;
            }
        } catch (Exception e) {
            finish();
            return;
        }

        apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getAbsolutePath(), "GG大玩家v" + upgradeInfo.getLatestVerName() + ".apk");
        // The notification is configured here but is posted only when state 2 is reached.
        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setContentTitle("正在下载GG大玩家升级包").setContentText("请稍候").setSmallIcon(R.mipmap.mipush_notification);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        showUpgradeDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    private void showUpgradeDialog(Context context) {
        dialog = (new AlertDialog.Builder(this)).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View view = View.inflate(getApplicationContext(), R.layout.account_common_dialog_upgrade, null);
        dialog.setView(view);
        dialog.show();
        TextView description = (TextView) view.findViewById(R.id.tv_description);
        // The description is rendered as HTML from the server-supplied text.
        description.setText(Html.fromHtml(upgradeInfo.getLatestDes()));

        progressBar = (ProgressBar) view.findViewById(R.id.pb_bottom_down);
        progressText = (TextView) view.findViewById(R.id.tv_bottom_down);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.fl_bottom_down);
        bottomLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                installOrDownload();
            }
        });
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_no_update);

        // An enforce value of 0 makes the update optional: the skip row is shown, and back or an
        // outside touch cancels the dialog. Any other value leaves the row as the layout defines
        // it and blocks cancelling.
        if (upgradeInfo.getEnforce() == 0) {
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    UpgradeActivity.this.finish();
                }
            });

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        } else {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        dialog.show();
        // This listener is attached after show, and any later dismissal, whether by skip, cancel
        // or outside touch, finishes the activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UpgradeActivity.this.finish();
            }
        });
    }

    private void installOrDownload() {
        // A valid file from an earlier download is installed directly, without downloading again.
        if (isApkValid(apkFile.getAbsolutePath())) {
            installApk();
        } else {
            // The listener is removed before downloading so repeated taps cannot start parallel
            // downloads. State 3 attaches it again.
            bottomLayout.setOnClickListener(null);
            startDownload();
        }
    }

    /**
     * Accepts the file only if it parses as an archive with this package name, exactly the latest
     * version code, and the same signer set as the installed app. Any exception counts as invalid.
     */
    private boolean isApkValid(String filePath) {
        PackageManager pm = getPackageManager();
        try {
            PackageInfo pi = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
            if (pi != null && TextUtils.equals(pi.packageName, getPackageName()) && pi.versionCode == upgradeInfo
                    .getLatestVerCode() && hasSameSigner(pi)) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Compares signers as unordered sets, so a different order still matches. A null or empty
     * array on either side counts as no match.
     */
    private boolean hasSameSigner(PackageInfo archiveInfo) {
        try {
            PackageInfo installed = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] archived = archiveInfo.signatures;
            Signature[] current = installed.signatures;
            if (archived == null || current == null || archived.length == 0 || current.length == 0) {
                return false;
            }
            return new HashSet<>(Arrays.asList(archived)).equals(new HashSet<>(Arrays.asList(current)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void installApk() {
        CustomToast.showText("升级包下载完成, 请安装");
        // Both the success and error callbacks of the install stream are empty, so the outcome is
        // not acted on here.
        ApkInstaller
                .installFile(this, apkFile.getAbsolutePath())
                .subscribe(s -> {
                }, throwable -> {
                });
    }

    private Intent createInstallIntent() {
        Intent i = new Intent();
        // Builds a file-URI VIEW intent with the APK MIME type. It is used by the bar's click
        // listener and by the notification in state 2.
        i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        i.setAction(Intent.ACTION_VIEW);
        return i;
    }

    private void startDownload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any exception thrown while starting the download shows a toast and posts state
                // 3, which re-arms the bar.
                try {
                    downloadApk();
                } catch (Exception ignored) {
                    CustomToast.showText("下载失败");
                    sendStateMessage(3);
                }
            }
        }).start();
    }

    public void downloadApk() throws IOException {
        // State 0 resets the bar and text before the task starts.
        sendStateMessage(0);

        // The task id is the decimal hash code of the download URL, so the same URL always maps to
        // the same id.
        DownloadTaskUtils.startDownload("" + upgradeInfo.getLatestUrl().hashCode(),
                upgradeInfo.getLatestUrl(),
                "",
                apkFile.getAbsolutePath(),
                8738,
                false,
                true,
                new DownloadTaskListener() {
                    @Override
                    public void onComplete(DownloadTaskInfo info, String filePath) {
                        // Completion is checked again: the file must exist, be larger than 1024
                        // bytes, and parse with this package name and signers. Unlike isApkValid,
                        // the version code is not compared here.
                        if (apkFile != null && apkFile.exists() && apkFile.length() > 1024) {
                            PackageManager pm = getPackageManager();
                            PackageInfo pi = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);

                            if (pi != null && TextUtils.equals(pi.packageName, getPackageName()) && hasSameSigner(pi)) {
                                sendStateMessage(2);
                            } else {
                                sendStateMessage(3);
                            }
                        } else {
                            sendStateMessage(3);
                        }
                    }

                    @Override
                    public void onFail(DownloadTaskInfo info, int failReason,
                                       String failDescription) {
                        super.onFail(info, failReason, failDescription);
                        sendStateMessage(3);
                    }

                    @Override
                    public void update(DownloadTaskInfo info, long total, long received) {
                        totalSize = total;
                        downloadedSize = received;
                        // Example: 3,000,000 of 12,000,000 bytes gives 25. Only a rise above
                        // maxProgress is posted, which avoids repeated identical updates. A total
                        // of 0 gives 0, so nothing is posted.
                        progress = totalSize > 0 ? (int) (downloadedSize * 100L / totalSize) : 0;
                        if (progress > maxProgress) {
                            maxProgress = progress;
                            sendStateMessage(1);
                        }
                    }
                });
    }

    /**
     * Each state change is routed through the handler so that the view updates run on the main
     * thread, whichever thread posts it.
     */
    private void sendStateMessage(int what) {
        Message msg = new Message();
        msg.what = what;
        handler.sendMessage(msg);
    }

    /**
     * The no-argument Handler is bound to the thread that creates the activity, which is the main
     * thread, so handleMessage can touch views.
     */
    private final Handler handler = new Handler() {// 定义一个Handler，用于处理下载线程与UI间通讯
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    progressBar.setProgress(0);
                    progressText.setTextColor(0xff757575);
                    progressText.setText("0%");
                    // The bar stays inert while a download runs, in both the reset and progress
                    // states.
                    bottomLayout.setOnClickListener(null);
                    maxProgress = 0;
                    break;
                case 1:
                    progressBar.setProgress(progress);
                    progressText.setTextColor(0xff757575);
                    progressText.setText(progress + "%");
                    bottomLayout.setOnClickListener(null);
                    break;
                case 2:
                    progressBar.setProgress(100);
                    progressText.setTextColor(0xffffffff);
                    progressText.setText("安装");
                    // In state 2 the bar opens the file-URI install intent, and installApk below
                    // also starts installation through ApkInstaller.
                    bottomLayout.setOnClickListener(v -> startActivity(createInstallIntent()));
                    notificationBuilder.setContentTitle("升级包下载完成, 点击安装");
                    notificationBuilder.setContentText(null);
                    notificationBuilder.setProgress(0, 0, false);
                    notificationBuilder.setOngoing(false);
                    PendingIntent pendingIntent =
                            PendingIntent.getActivity(UpgradeActivity.this, 0, createInstallIntent(), PendingIntent.FLAG_IMMUTABLE);
                    notificationBuilder.setContentIntent(pendingIntent);
                    // The same notification id is cancelled in state 3, so a failure removes any
                    // notification posted by an earlier success.
                    notificationManager.notify(99999, notificationBuilder.build());
                    installApk();
                    break;
                case 3:
                    CustomToast.showText("下载失败");
                    notificationManager.cancel(99999);
                    progressBar.setProgress(100);
                    progressText.setTextColor(0xffffffff);
                    progressText.setText(getString(R.string.common_upgrate));
                    // Re-arms the bar so the next tap goes through installOrDownload, which first
                    // checks for a valid file and otherwise downloads again.
                    bottomLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            installOrDownload();
                        }
                    });
                    break;
                default:
                    // Any state other than 0 to 3 only shows the failure toast and leaves the
                    // views unchanged.
                    CustomToast.showText("下载失败");
                    break;

            }
        }
    };
}
