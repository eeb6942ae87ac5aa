/*
 * Screen that offers an app upgrade, downloads the APK and starts installing it. start stores the
 * UpgradeInfo statically before launching, and onCreate reads it, finishing at once unless the
 * offered version code is newer. Clicking the dialog's bottom bar either installs an already valid
 * file or starts a download on a worker thread. The download callback sends what codes 0 to 3 to a
 * main-thread Handler, which updates the progress bar, the bar's click action and the
 * notification.
 */
package com.ixtatec.assistant;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

import com.download.task.DownloadCallback;
import com.download.task.DownloadTaskInfo;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.bean.UpgradeInfo;
import com.melvabex.common.install.ApkInstaller;

import java.io.File;
import java.io.IOException;

public class SelfUpgradeActivity extends FragmentActivity {

    private TextView progressText;
    private ProgressBar progressBar;
    private RelativeLayout bottomLayout;
    private AlertDialog dialog;

    private File apkFile;


    /**
     * Written by the download callback to compute the percentage.
     */
    private long downloadedBytes, totalBytes;

    /**
     * Both are volatile because the download callback writes them while the main-thread Handler
     * reads progress.
     */
    private volatile int lastProgress;
    private volatile int progress;


    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;


    public static UpgradeInfo upgradeInfo;

    /**
     * Created without a Looper argument on the thread building the activity, so every message is
     * handled there and view updates run on the main thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Code 0: reset the bar to 0% and drop the click action so a running download
                // cannot be restarted.
                case 0: {
                    progressBar.setProgress(0);
                    progressText.setTextColor(0xFF757575);
                    progressText.setText("0%");
                    bottomLayout.setOnClickListener(null);
                    lastProgress = 0;

                    break;
                }

                // Code 1: show the latest percentage in the bar and its label.
                case 1: {
                    progressBar.setProgress(progress);
                    progressText.setTextColor(0xFF757575);
                    progressText.setText(progress + "%");
                    bottomLayout.setOnClickListener(null);
                    break;
                }

                // Code 2: download finished; the bar becomes an install button, the notification
                // becomes a dismissable one that opens the installer, and installation starts at
                // once.
                case 2:
                    progressBar.setProgress(100);
                    progressText.setTextColor(0xFFFFFFFF);
                    progressText.setText("安装");

                    bottomLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(buildInstallIntent());
                        }
                    });


                    notificationBuilder.setContentTitle("升级包下载完成, 点击安装");
                    notificationBuilder.setContentText(null);
                    notificationBuilder.setProgress(0, 0, false);
                    notificationBuilder.setOngoing(false);
                    PendingIntent contentIntent = PendingIntent.getActivity(SelfUpgradeActivity.this,
                            0, buildInstallIntent(), PendingIntent.FLAG_IMMUTABLE);
                    notificationBuilder.setContentIntent(contentIntent);
                    // The fixed id 99999 lets the failure branch cancel this same notification.
                    notificationManager.notify(99999, notificationBuilder.build());


                    installApk();
                    break;

                // Code 3: failure; the notification is removed and the bar becomes a button that
                // retries through installOrDownload.
                case 3:
                    CustomToast.showText("下载失败");
                    notificationManager.cancel(99999);
                    progressBar.setProgress(100);
                    progressText.setTextColor(0xFFFFFFFF);
                    progressText.setText(getString(R.string.common_upgrate));

                    bottomLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            installOrDownload();
                        }
                    });
                    break;
                default:
                    CustomToast.showText("下载失败");
                    break;
            }
        }
    };


    private void sendMessage(int what) {
        Message message = new Message();
        message.what = what;
        handler.sendMessage(message);
    }

    /**
     * Builds a dialog showing the HTML release notes and the download bar. When getEnforce returns
     * 0 the skip option is shown and the dialog can be cancelled; otherwise neither back nor an
     * outside touch dismisses it.
     */
    private void showUpgradeDialog(Context mContext) {
        dialog = new AlertDialog.Builder(this).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getApplicationContext(), R.layout.common_dialog_upgrade, null);
        dialog.setView(view);
        dialog.show();

        TextView upDescriptionView = view.findViewById(R.id.tv_description);
        upDescriptionView.setText(Html.fromHtml(upgradeInfo.getLatestDes()));

        progressBar = view.findViewById(R.id.pb_bottom_down);
        progressText = view.findViewById(R.id.tv_bottom_down);
        bottomLayout = view.findViewById(R.id.fl_bottom_down);

        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installOrDownload();
            }
        });

        LinearLayout ll_no_update = view.findViewById(R.id.ll_no_update);

        //强制更新的应用不给选择
        if (upgradeInfo.getEnforce() == 0) {
            ll_no_update.setVisibility(View.VISIBLE);
            ll_no_update.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    SelfUpgradeActivity.this.finish();
                }
            });

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        } else {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();
        // Any dismissal finishes the activity, so closing the dialog also leaves the screen.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                SelfUpgradeActivity.this.finish();

            }
        });


    }

    /**
     * A valid file already at apkFile is installed without downloading again; otherwise the click
     * action is cleared before downloading so repeated taps do not start parallel downloads.
     */
    private void installOrDownload() {
        if (isApkValid(apkFile.getAbsolutePath())) {
            installApk();
        } else {
            bottomLayout.setOnClickListener(null);
            startDownload();
        }
    }

    /**
     * Valid means the archive parses, has this app's package name and matches the latest version
     * code exactly; a missing or unreadable file gives false.
     */
    private boolean isApkValid(String path) {
        boolean result = false;
        final PackageManager mPackageManager = getPackageManager();
        try {
            PackageInfo pi = mPackageManager.getPackageArchiveInfo(path, 0);
            if (pi != null && TextUtils.equals(pi.packageName, getPackageName())
                    && pi.versionCode == upgradeInfo.getLatestVerCode()) {
                result = true;
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * A successful install result is ignored; only an error shows a toast.
     */
    private void installApk() {
        CustomToast.showText("升级包下载完成, 请安装");
        ApkInstaller.installFile(this, apkFile.getAbsolutePath()).subscribe(s -> {

        }, e -> {
            CustomToast.showText("安装失败");
        });
    }


    /**
     * Views apkFile as a file URI with the APK MIME type so the system package installer handles
     * it.
     */
    private Intent buildInstallIntent() {
        Intent i = new Intent();
        i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        i.setAction(Intent.ACTION_VIEW);
        return i;
    }

    /**
     * Exceptions thrown while starting the download are turned into failure code 3.
     */
    private void startDownload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    downloadApk();
                } catch (Exception e) {
                    CustomToast.showText("下载失败");
                    sendMessage(3);
                }
            }
        }).start();
    }


    /**
     * The download id is the URL's hash code as a string, so the same URL always maps to the same
     * id.
     */
    public void downloadApk() throws IOException {

        lastProgress = 0;
        sendMessage(0);

        DownloadTaskUtils.startDownload(upgradeInfo.getLatestUrl().hashCode() + "", upgradeInfo.getLatestUrl(),"", apkFile.getAbsolutePath(), 8738, false,true, new DownloadCallback() {

            @Override
            public void onComplete(DownloadTaskInfo info, String md5) {
                // Files of 1024 bytes or less count as failed; unlike isApkValid, only the package
                // name is checked here, not the version code.
                if (apkFile != null && apkFile.exists() && apkFile.length() > 1024) {
                    PackageInfo pi = getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);
                    if (pi != null && TextUtils.equals(pi.packageName, getPackageName())
                    ) {
                        sendMessage(2);
                    } else {
                        sendMessage(3);
                    }
                } else {
                    sendMessage(3);
                }
            }

            @Override
            public void onFail(DownloadTaskInfo info, int state, String msg) {
                super.onFail(info, state, msg);
                sendMessage(3);
            }

            @Override
            public void update(DownloadTaskInfo info, long total, long sofarSize) {
                totalBytes = total;
                downloadedBytes = sofarSize;

                // Example: 500 of 2000 bytes gives 25; an unknown total of 0 gives 0.
                progress = totalBytes > 0 ? (int) ((downloadedBytes * 100) / totalBytes) : 0;
                // Code 1 is sent only when the percentage rises, so at most about one hundred
                // progress messages reach the Handler.
                if (progress > lastProgress) {
                    lastProgress = progress;
                    sendMessage(1);
                }
            }
        });
    }

    /**
     * Points at the latest created instance; onDestroy clears it only if it still refers to this
     * one.
     */
    public static SelfUpgradeActivity instance;


    /**
     * upgradeInfo must be set before the activity starts because onCreate reads it.
     */
    public static void start(Context context, UpgradeInfo info) {
        upgradeInfo = info;
        context.startActivity(new Intent(context, SelfUpgradeActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;

        // Example: installed 120 and latest 121 proceeds, while latest 120 finishes. A null
        // upgradeInfo throws inside the try and also finishes.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (packageInfo.versionCode >= upgradeInfo.getLatestVerCode()) {
                finish();
                return;
            }
        } catch (Exception e) {
            finish();
            return;
        }

        // The file lies in the public Downloads folder and is named after the latest version name,
        // so one version always reuses the same path.
        apkFile = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), "GG大玩家v" + upgradeInfo.getLatestVerName()
                + ".apk");


        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setContentTitle("正在下载GG大玩家升级包").setContentText("请稍候").setSmallIcon(R.mipmap.mipush_notification);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        showUpgradeDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

}
