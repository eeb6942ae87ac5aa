/*
 * Hosts a fragment supplied by a plugin for the package named in the launch intent, after making
 * sure the plugin APK on disk is current. onCreate requires a logged-in account. checkUpgrade then
 * fetches upgrade info and picks the entry for this package. It compares that version code with
 * the local APK, or with a newer temp download if one exists, and downloads when the server
 * version is higher. It then registers the APK with FragmentPluginManager, and launchTimer builds
 * the fragment with account and device data and swaps it into the container. A failure shows a
 * retry screen that reruns checkUpgrade, and back presses go to the fragment first.
 */
package com.melvabex.favorites.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.View;

import com.ixtatec.assistant.FileDownloadListener;
import com.ixtatec.assistant.ReflectionUtils;
import com.ixtatec.assistant.TaskRouter;
import com.ixtatec.assistant.UpgradeInfoCache;
import com.ixtatec.assistant.common.utils.FileUtils;
import com.ixtatec.assistant.common.utils.LogUtils;
import com.ixtatec.plugin.pluginsdk.FragmentPluginManager;
import com.melvabex.common.ClientInfo;
import com.melvabex.common.DeviceInfo;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.favorites.AppFileUtils;
import com.melvabex.favorites.ApkUtils;
import com.melvabex.favorites.CustomGameManager;
import com.melvabex.favorites.R;
import com.melvabex.favorites.bean.ActivePluginUpgradeInfobean;
import com.melvabex.service.account.AccountModule;

import java.io.File;
import java.util.Map;

public class ActivePluginActivity extends BaseActivity {

    /**
     * Package name from the "pkgName" extra; it keys both the upgrade map and the
     * FragmentPluginManager lookup.
     */
    private String pluginPkgName;
    /**
     * Null until launchTimer has created the fragment; onBackPressed checks it to decide whether
     * to forward back presses.
     */
    private Fragment pluginFragment;

    private ProgressRelativeLayout contentLayout;

    /**
     * With a 1 ms duration and interval, the timer only serves to run onFinish shortly after
     * start(), as a separate message on the looper of the thread that built the activity, rather
     * than inside the download or result callback.
     */
    private CountDownTimer launchTimer = new CountDownTimer(1, 1) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            try {
                // Arguments handed to the plugin's fragment: session token, device and client info
                // strings, and the profile's avatar and nickname.
                Bundle pluginFragmentBundle = new Bundle();
                pluginFragmentBundle.putString("token", AccountModule.getInstance().getToken());
                pluginFragmentBundle.putString("devices_info", DeviceInfo.getDeviceInfo(getContext()).toString());
                pluginFragmentBundle.putString("calls_info", ClientInfo.getClientInfo(getContext()).toString());
                pluginFragmentBundle.putString("avatar_url", AccountModule.getInstance().getProfile().getAvatarUrl());
                pluginFragmentBundle.putString("nickname", AccountModule.getInstance().getProfile().getNickname());
                // find is only reached after checkUpgrade saw a non-null plugin for the same
                // package; any exception here, including from the profile or fragment creation,
                // ends in the retry screen.
                pluginFragment = FragmentPluginManager.find(pluginPkgName).createFragment(pluginFragmentBundle);

                getFragmentManager().beginTransaction().replace(R.id.fragment_active_container, pluginFragment).commit();
            } catch (Exception e) {
                showError();
                e.printStackTrace();
            }
        }
    };


    /**
     * Shows loading until the server answers, then either launches the existing plugin or
     * downloads a newer one first. Example: server verCode 12, Active-plugin.apk at 10 and
     * temp.apk at 11 give a local version of 11, and since 12 > 11 a new temp.apk is downloaded;
     * with a server version of 11 the local plugin is loaded directly.
     */
    private void checkUpgrade() {
        contentLayout.showLoading();
        try {
            CustomGameManager.getInstance().getGameApi().fetchUpgradeInfo().subscribe(new BaseResultObserver<ActivePluginUpgradeInfobean>() {
                @Override
                public void onResult(BaseResult<ActivePluginUpgradeInfobean> result) {
                    contentLayout.showContent();
                    if (result.isSuccessful()) {
                        if (result.getData().getUpgradeInfo() != null && result.getData().getUpgradeInfo().size() > 0) {
                            // The whole response is cached so that a later call can fall back on
                            // it when a package is absent from a fresh response.
                            UpgradeInfoCache.saveUpgradeInfo(result.getData());
                            final Map<String, ActivePluginUpgradeInfobean.UpgradeInfoBean> upgradeInfoMap = result.getData().getUpgradeInfo();

                            ActivePluginUpgradeInfobean.UpgradeInfoBean upgradeInfo = upgradeInfoMap.get(pluginPkgName);
                            if (upgradeInfo == null) {
                                // Entry missing from this response: use the one cached by an
                                // earlier call.
                                upgradeInfo = UpgradeInfoCache.getUpgradeInfo(pluginPkgName);
                            }
                            final ActivePluginUpgradeInfobean.UpgradeInfoBean selectedUpgradeInfo = upgradeInfo;
                            final int vercode = upgradeInfo.getVerCode();
                            final String pkgName = upgradeInfo.getPkgName();
                            final String url = upgradeInfo.getSimpleVersionDownloadUrl();
                            // Both APK paths are built from pkgName of the chosen entry, so the
                            // installed plugin and its pending download share one directory.
                            final File activeFile = AppFileUtils.getAppFile(GlobalApp.CONTEXT, pkgName, "Active-plugin.apk");
                            int localvercode = ApkUtils.getApkVersionCode(activeFile.getAbsolutePath());

                            final File activeTempFile = AppFileUtils.getAppFile(GlobalApp.CONTEXT, pkgName, "temp.apk");
                            int localTempVercode = ApkUtils.getApkVersionCode(activeTempFile.getAbsolutePath());
                            LogUtils.error("<temvecode> %s", localTempVercode + "-" + localvercode);
                            // A temp.apk left by an earlier download that is newer than the active
                            // APK is passed to FileUtils.copyFile together with the active file,
                            // and its version then counts as the local one, so it is not
                            // downloaded again.
                            if (activeTempFile.exists() && localTempVercode > localvercode){
                                FileUtils.copyFile(activeFile, activeTempFile);
                                localvercode = localTempVercode;
                            }

                            if (vercode > localvercode) {
                                // Downloads into the active APK's directory under the temp name;
                                // the active file is only touched after the download completes.
                                TaskRouter.route(url, activeFile.getParent(), "temp.apk", new FileDownloadListener() {
                                    @Override
                                    public void onProgress(String url, int progress) {

                                    }

                                    @Override
                                    public void onComplete(String url, String path) {
                                        File downloadResultFile = new File(path);
                                        if (downloadResultFile != null && downloadResultFile.exists()) {
                                            FileUtils.copyFile(activeFile, downloadResultFile);
                                            // Registers the plugin from the active APK path with
                                            // the class name from the server entry; a null find
                                            // afterwards means loading failed.
                                            FragmentPluginManager.getOrCreate(GlobalApp.CONTEXT, pkgName, activeFile.getAbsolutePath(), selectedUpgradeInfo.getClassName());
                                            if (FragmentPluginManager.find(pkgName) != null) {
                                                launchTimer.start();
                                            } else {
                                                showError();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(String url, Exception e) {
                                        showError();
                                    }
                                });


                            } else {
                                FragmentPluginManager.getOrCreate(GlobalApp.CONTEXT, pkgName, activeFile.getAbsolutePath(), upgradeInfo.getClassName());
                                if (FragmentPluginManager.find(pkgName) != null) {
                                    launchTimer.start();
                                } else {
                                    showError();
                                }
                            }
                        } else {
                            showError();
                        }
                    } else {
                        showError();
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    // Errors go only to BaseResultObserver's own handling; the retry screen is not
                    // shown from here.
                    super.onError(e);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void start(Context context, String pkgName) {
        Intent intent = new Intent(context, ActivePluginActivity.class);
        // Starting an activity from a non-Activity context such as an application or service
        // requires FLAG_ACTIVITY_NEW_TASK, which Android otherwise rejects.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("pkgName", pkgName);
        context.startActivity(intent);
    }

    /**
     * Error view whose button reruns the whole upgrade check, so a retry repeats the network
     * request and any download.
     */
    private void showError() {
       contentLayout.showError(R.drawable.common_ic_net_error, getResources().getString(R.string.common_progressActivityErrorButton),
                getResources().getString(R.string.common_progressActivityErrorContentPlaceholder), getResources().getString(R.string.common_progressActivityErrorButton), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkUpgrade();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        if (pluginFragment != null) {
            // The fragment is given the back press via reflection; only when that call returns
            // false does the activity handle it itself.
            if (!ReflectionUtils.callOnBackPressed(pluginFragment)) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_activity_active_plugin_layout);

        contentLayout = findViewById(R.id.progressLayId);

        pluginPkgName = getIntent().getStringExtra("pkgName");
        // Without a session the token and profile data the plugin needs are unavailable, so login
        // is started with request code 100 and this activity closes; it must be opened again after
        // login.
        if (AccountModule.getInstance().isLogined()){
            checkUpgrade();
        }else{
            AccountModule.getInstance().login(this, 100);
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onFinish from touching the fragment manager of a destroyed
        // activity.
        if (launchTimer!=null) launchTimer.cancel();
    }
}
