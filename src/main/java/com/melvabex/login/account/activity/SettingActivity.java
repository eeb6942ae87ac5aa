/*
 * Settings screen that ties a set of toggle switches to stored preferences and routes taps on menu
 * rows to other screens, share and rating intents, cache clearing, an upgrade check and logout.
 * onCreate inflates the layout, initView looks up the views and attaches listeners, and initData
 * then loads stored values into the toggles and the cache label. The upgrade check and logout each
 * show a loading indicator, call an ApiProvider observable, and dismiss the indicator in the
 * result callbacks. A completed logout clears account and chat state, sets RESULT_OK and finishes,
 * so a caller that used one of the startActivityForResult helpers can react in onActivityResult.
 */
package com.melvabex.login.account.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.download.DownloadManager;
import com.ixtatec.assistant.AccountManager;
import com.ixtatec.assistant.AppConfig;
import com.ixtatec.assistant.CacheManager;
import com.ixtatec.assistant.common.utils.DeviceUtils;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.bean.UpgradeInfo;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.support.webview.WebViewActivity;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.common.utils.DialogUtils;
import com.melvabex.common.weigdt.ToggleButton;
import com.melvabex.login.ApiProvider;
import com.melvabex.login.R;
import com.melvabex.service.chat.ChatModule;
import com.melvabex.service.game.GameModule;

import java.io.File;

/**
 * Every clickable row uses this class as its click listener, so all taps are routed through the
 * single onClick below, which picks an action by view id.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page opened in the in-app web view when the tutorial row is tapped.
     */
    public static final String URL_TUTORIAL = "http://www.rabbitpre.com/appDesktop/557940f6feec69ed6111d00f";

    private ToggleButton tbDownloadWifi;
    private ToggleButton tbHideImage;
    private TextView btnLogout;
    private ToggleButton tbUseSystemFloat;

    private ToggleButton tbFlipHideFloatWindow;
    private ToggleButton delete_after_installed;

    private TextView tvPicCache;

    private AlertDialog dialog;

    /**
     * Starts the screen for a result, so the activity receives RESULT_OK after a logout goes
     * through exit().
     */
    public static void startActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SettingActivity.class), requestCode);
    }

    /**
     * Builds the intent from the fragment's host activity, but starts it through the fragment, so
     * the result is delivered to the fragment's onActivityResult.
     */
    public static void startActivityForResult(Fragment fragment, int requestCode, String uuid) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), SettingActivity.class), requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_setting);
        // initView must run before initData, because initData writes into the toggle and text
        // fields that initView looks up.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any loading dialog still showing when the screen closes while an upgrade check
        // or logout request is pending.
        dismissLoadingDialog();
    }

    private void initView() {
        final TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.account_setting));
        findViewById(R.id.tv_back).setOnClickListener(this);
        tbHideImage = (ToggleButton) findViewById(R.id.tb_hide_image);
        tbDownloadWifi = (ToggleButton) findViewById(R.id.tb_download_wifi);
        delete_after_installed = (ToggleButton) findViewById(R.id.delete_after_installed);
        tbUseSystemFloat = (ToggleButton) findViewById(R.id.tb_system_floatwindow);

        tbFlipHideFloatWindow = (ToggleButton) findViewById(R.id.tb_flip_hide_float_window);

        findViewById(R.id.ll_look_info).setOnClickListener(this);
        findViewById(R.id.ll_about).setOnClickListener(this);
        findViewById(R.id.ll_good_review).setOnClickListener(this);
        findViewById(R.id.setting_tags).setOnClickListener(this);
        findViewById(R.id.ll_checkout_new_version).setOnClickListener(this);
        findViewById(R.id.ll_account_and_safe).setOnClickListener(this);
        // Long press shows a build and device info dialog. Returning true consumes the long press,
        // so lifting the finger does not also deliver the normal click that starts an upgrade
        // check.
        findViewById(R.id.ll_checkout_new_version).setOnLongClickListener(v -> {
            StringBuilder sb = new StringBuilder();
            // Every line in this dialog is a fixed literal except the channel, the IMEI and the
            // environment line.
            sb.append("DEBUG:").append(false).append("\n");
            // getChannel returns null when the package lookup fails, and StringBuilder then
            // appends the text "null".
            sb.append("Channel:").append(getChannel(this)).append("\n");
            sb.append("VersionCode:").append(539).append("\n");
            sb.append("VersionName:").append("5.3.10070").append("\n");
            sb.append("Flavor:").append("").append("\n");
            sb.append("IMEI:").append(DeviceUtils.getImei(this)).append("\n");
            // The environment line reads as test only when a file named ggtest exists at the root
            // of external storage, and as production otherwise.
            boolean isTest = new File(Environment.getExternalStorageDirectory(), "ggtest").exists();
            sb.append("环境:").append(isTest ? "测试" : "正式");
            new AlertDialog
                    .Builder(this)
                    .setMessage(sb.toString())
                    .create()
                    .show();
            return true;
        });
        findViewById(R.id.ll_share_friend).setOnClickListener(this);
        findViewById(R.id.ll_feed_back).setOnClickListener(this);
        btnLogout = (TextView) findViewById(R.id.btn_logout);
        btnLogout.setOnClickListener(this);

        final TextView tv_current_version = (TextView) findViewById(R.id.tv_current_version);
        // The version name is appended as a literal to the localized label, not read from the
        // package.
        tv_current_version.setText(getString(R.string.account_str_curr_version) + "5.3.10070");

        tbHideImage.setOnToggleChanged(on -> {
            AppPreferences.setNoPicture(on);
            // After storing the choice, the stored value is read back and passed to
            // AppConfig.setDebugMode, so AppConfig receives what preferences now hold.
            AppConfig.setDebugMode(AppPreferences.isNoPicture());
        });
        // The download manager keeps its own copy of the setting, taken at start: it follows the switch.
        tbDownloadWifi.setOnToggleChanged(on -> {
            AppPreferences.setDownloadWifiOnly(on);
            DownloadManager.getInstance().getConfig().onlyWifi = on;
        });

        tbUseSystemFloat.setOnToggleChanged(on -> {
            // Turning on asks for confirmation first. The preference is written only from the
            // positive button, and the negative button switches the toggle back off. The dialog
            // cannot be cancelled, so the user must choose one of the two buttons.
            if (on) {
                final DialogInterface.OnClickListener onPositiveClickListener = (dialog, which) -> AppPreferences.setSystemFloatWindow(true);
                final DialogInterface.OnClickListener onNegativeClickListener = (dialog, which) -> tbUseSystemFloat.setToggle(false);
                new AlertDialog.Builder(this)
                        .setMessage(R.string.account_str_float_warning)
                        .setPositiveButton(R.string.account_str_float_ok, onPositiveClickListener)
                        .setNegativeButton(android.R.string.cancel, onNegativeClickListener)
                        .setCancelable(false)
                        .create()
                        .show();
            } else {
                // Turning off is stored at once, without a prompt.
                AppPreferences.setSystemFloatWindow(false);
            }
        });
        tbFlipHideFloatWindow.setOnToggleChanged(on -> AppPreferences.setFlipHideFloatWindowPermission(on));
        delete_after_installed.setOnToggleChanged(on -> AppPreferences.setDeleteApkKey(getContext(), on));
        tvPicCache = (TextView) findViewById(R.id.tv_setting_cache);
        findViewById(R.id.ll_setting_cache).setOnClickListener(this);
    }

    /**
     * Reads the "channel" entry from the application's manifest meta-data. It returns null if the
     * package lookup throws NameNotFoundException.
     */
    private static String getChannel(Context context) {
        String channel = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).applicationInfo;
            channel = appInfo.metaData.getString("channel");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return channel;
    }

    private void initData() {
        // The logout button is shown only while a user is logged in, which matches the check at
        // the top of showLogoutDialog.
        btnLogout.setVisibility(AccountManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        tbDownloadWifi.setToggle(AppPreferences.isDownloadWifiOnly());
        tbHideImage.setToggle(AppPreferences.isNoPicture());
        tbUseSystemFloat.setToggle(AppPreferences.isSystemFloatWindow());
        tbFlipHideFloatWindow.setToggle(AppPreferences.isFlipHideFloatWindowPermission());
        delete_after_installed.setToggle(AppPreferences.isDeleteApkEnabled(this));

        // The label shows the size string that CacheManager computes when the screen opens. After
        // clearing, the click handler replaces it with a fixed text.
        tvPicCache.setText(CacheManager.getInstance().getCacheSize(this));

    }

    /**
     * Compares the clicked view's id against each known row in turn. Any other id falls through
     * and does nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_look_info) {
            String title = getResources().getString(R.string.account_tutorial);
            WebViewActivity.start(this,title, URL_TUTORIAL);
        } else if (view.getId() == R.id.ll_feed_back) {
            GameModule.getInstance().feedback(1);
        } else if (view.getId() == R.id.ll_good_review) {
            try {
                // Offers a chooser for the market details page of this package. If no activity can
                // handle it, a long toast is shown instead.
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())), getString(R.string.account_settings_rate_to)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.account_settings_no_market, Toast.LENGTH_LONG).show();
            }
        } else if (view.getId() == R.id.ll_checkout_new_version) {
            // The loading indicator shown here is dismissed in checkClientUpgrade's onResult.
            showLoading();
            checkClientUpgrade();
        } else if (view.getId() == R.id.ll_share_friend) {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.account_recommend_this_app));
            intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.account_settings_share_desc));
            // NEW_TASK is set on the share intent, and a missing share target is silently ignored
            // below.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(Intent.createChooser(intent,
                        getString(R.string.account_settings_share_to)));
            } catch (android.content.ActivityNotFoundException ex) {
                // Do nothing.
            }
        } else if (view.getId() == R.id.btn_logout) {
            showLogoutDialog();
        } else if (view.getId() == R.id.ll_setting_cache) {
            // Clearing happens only after the user confirms. The label is then set to a fixed zero
            // text rather than measured again.
            new AlertDialog.Builder(this)
                    .setTitle("清理")
                    .setMessage("清理了，图片需要重新下载噢～")
                    .setPositiveButton("清理", (dialog, which) -> {
                        CacheManager.getInstance().clearAllCache(this);
                        tvPicCache.setText("0.0Byte");
                        dialog.dismiss();
                    })
                    .setNegativeButton("取消", (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .show();

        } else if (view.getId() == R.id.ll_account_and_safe) {
            AccountAndSafeActivity.start(this);
        } else if (view.getId() == R.id.tv_back) {
            finish();
        }
    }

    private void showLogoutDialog() {
        // Does nothing when no user is logged in.
        if (AccountManager.getInstance().isLoggedIn()) {
            // 弹出注销对话框
            View dialogView = View.inflate(getContext(), R.layout.account_dialog_logout, null);
            Dialog dialog = DialogUtils.showDialog(dialogView, this);

            dialogView.findViewById(R.id.tv_ok).setOnClickListener(v -> {
                // The loading indicator is shown before the request, and the dialog closes at
                // once. The outcome is handled later in logout's observer.
                showLoading();
                logout();
                dialog.dismiss();
            });

            dialogView.findViewById(R.id.tv_cancle).setOnClickListener(v -> {
                dialog.dismiss();
            });
        }
    }

    /**
     * 检测客户端升级
     */
    public void checkClientUpgrade() {
        // The flag that decides the branch below is first recomputed by dealTheResultInfo from the
        // installed versionCode. For example, installed 539 and latest 540 sets it to true and
        // opens UpgradeActivity. A latest of 539 shows the already-newest toast. Null data shows
        // the failure toast.
        ApiProvider
                .getInstance()
                .getApi()
                .getLatestVersion()
                .subscribe(new BaseResultObserver<UpgradeInfo>() {
                    @Override
                    public void onResult(BaseResult<UpgradeInfo> result) {
                        UpgradeInfo upgradeInfo = result.getData();
                        // The indicator is dismissed before branching, so it is hidden in each of
                        // the three outcomes.
                        dismissLoading();
                        dealTheResultInfo(upgradeInfo);
                        if (upgradeInfo != null && upgradeInfo.isHasUpdataInfo()) {
                            UpgradeActivity.start(SettingActivity.this, upgradeInfo);
                        } else if (upgradeInfo == null) {
                            CustomToast.showResourceQuick(R.string.common_version_fail);
                        } else {
                            CustomToast.showResourceQuick(R.string.common_version_already_neweast_version);
                        }
                    }
                });
    }

    /**
     * Overwrites the update flag with installedVersionCode < latestVerCode. Any exception,
     * including one from a null argument, is printed and leaves the info unchanged.
     */
    private void dealTheResultInfo(final UpgradeInfo upgradeInfo) {
        try {
            upgradeInfo.setHasUpdataInfo(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode < upgradeInfo
                    .getLatestVerCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public WindowManager getWindowManager() {
        return super.getWindowManager();
    }

    /**
     * A successful result and a network error both lead to exit(), so local logout happens even
     * when the request fails. Only a server result that is not successful keeps the user logged in
     * and shows the server's message.
     */
    public void logout() {
        ApiProvider
                .getInstance()
                .getApi()
                .logout()
                .subscribe(new BaseResultObserver<Data>() {
                    @Override
                    public void onResult(BaseResult<Data> result) {
                        dismissLoading();
                        if (result.isSuccessful()) {
                            exit();
                        } else {
                            result.showMsg();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        // Loading is dismissed before exit() so the indicator is not left showing
                        // while the activity finishes.
                        dismissLoading();
                        exit();
                    }

                    @Override
                    public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        // The subscription is registered through addDisposable, and loading is
                        // shown again here when the request subscribes.
                        addDisposable(d);
                        showLoading();
                    }
                });
    }

    /**
     * Clears the local account first and then the chat session, and reports RESULT_OK before
     * closing.
     */
    private void exit() {
        AccountManager.getInstance().logout();
        ChatModule.getInstance().logout();
        setResult(Activity.RESULT_OK);
        finish();
    }

}
