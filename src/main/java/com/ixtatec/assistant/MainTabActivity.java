/*
 * Runs the main screen: onCreate sets the layout and calls initialize. initialize wires the
 * favorite fragment, search bar, mall button, avatar and update banner. It then starts the upgrade
 * check, a one-time GPU renderer probe, the referred-game check, a deferred start-up step posted
 * to the decor view, and a package file scan. Network results arrive through observers that fill
 * shared fields. The upgrade path fills apkUri and latestVerCode for the install and ignore
 * buttons. The unfinished-task call fills unFinishTaskResult, which decides whether Back opens the
 * task card list or starts the double-press exit.
 */
package com.ixtatec.assistant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.download.task.DownloadCallback;
import com.download.task.DownloadTaskInfo;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixtatec.assistant.bean.HotSearchBean;
import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.ixtatec.assistant.common.utils.LogUtils;
import com.melvabex.common.ApiHolder;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.GGIntentService;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.PageName;
import com.melvabex.common.bean.UnFinishTaskResponse;
import com.melvabex.common.bean.UpgradeInfo;
import com.melvabex.common.install.ApkInstaller;
import com.melvabex.common.install.PackageFile;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.common.utils.PackageUtils;
import com.melvabex.common.utils.PermissionUtils;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.download.DownloadManagerMoudle;
import com.melvabex.service.favorite.FavoriteModule;
import com.melvabex.service.market.MarketModule;
import com.melvabex.service.sandbox.SandboxModule;
import com.melvabex.service.search.SearchModule;
import com.melvabex.service.task.TaskModule;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import io.reactivex.disposables.Disposable;

@PageName(pageName = "MainTabActivity")
public class MainTabActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set by initialize; onResume only reloads tasks and the avatar once this is true, so the
     * views looked up in initialize already exist.
     */
    boolean started = false;

    /**
     * Version code of the downloaded upgrade; ignoreUpdate stores it as the ignored version.
     */
    private int latestVerCode;
    private LinearLayout updateLayout;
    private TextView ignoreText;
    private TextView installText;
    /**
     * Location of the downloaded upgrade APK, set by downloadUpgrade and read by install through
     * getPath.
     */
    private Uri apkUri;

    private ImageView userHeaderView;
    private boolean serviceStarted = false;

    /**
     * Latest unfinished-task response; null until loadUnfinishedTasks gets a result, and read by
     * hasPendingTaskReward.
     */
    private BaseResult<UnFinishTaskResponse> unFinishTaskResult;
    /**
     * Request code passed when Back opens the task card list.
     */
    private static int backRequestCode = 17;

    private Fragment favoriteFragment;
    private LinearLayout searchLayout;
    private TextView searchText;
    private ImageView mallButton;

    private long backPressTime = -1L;
    /**
     * True for two seconds after the first Back press; a second press inside that window exits.
     */
    private boolean exitPending = false;

    // Finds the META-INF entry starting with the key and returns the part after its first '_'
    public static String readApkMetaValue(Context context, String key) {
        // Stays empty when no entry matches or the APK can't be read, which makes the method
        // return an empty string.
        String value = "";
        ApplicationInfo appInfo = context.getApplicationInfo();
        String sourceDir = appInfo.sourceDir;
        String prefix = "META-INF/" + key;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                // Only the first matching entry, in the archive's own order, is used.
                if (entryName.startsWith(prefix)) {
                    value = entryName;
                    break;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Example: the entry META-INF/gameId_12345 has META-INF/gameId before its first '_', so
        // the substring after it is 12345; any later underscores stay in the result.
        String[] split = value.split("_");
        if (split != null && split.length >= 2) {
            return value.substring(split[0].length() + 1);
        }
        return "";
    }

    /**
     * Starts the card list with the given JSON and request code, and sets a fade-in open animation
     * with no exit animation.
     */
    private void openCardListActivity(Activity mContext, String data, int requestCode) {
        TaskModule.getInstance().cardListActivity(mContext, data, requestCode);
        overridePendingTransition(R.anim.app_activity_alpha_in_anim, 0);
    }

    /**
     * Compares the installed versionCode with the server's, and nothing more happens when the app
     * is current. An enforced upgrade (enforce 1) opens SelfUpgradeActivity; any other value
     * downloads in the background and then shows the banner. Errors, such as a failed package
     * lookup, are only printed.
     */
    private void handleUpgradeInfo(UpgradeInfo upgradeInfo) {
        boolean hasUpgrade = false;
        try {
            PackageManager pm = this.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
            int currentVercode = pi.versionCode;
            if (currentVercode < upgradeInfo.getLatestVerCode()) {
                hasUpgrade = true;
            }
            // Stores the comparison result on the upgrade object itself.
            upgradeInfo.setHasUpdataInfo(hasUpgrade);
            if (!hasUpgrade) {
                return;
            }
            if (upgradeInfo.getEnforce() == 1) {
                SelfUpgradeActivity.start(this, upgradeInfo);
            } else {
                downloadUpgrade(upgradeInfo);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Does nothing when the server sent no URL. The task id is the URL's hash code as text, so the
     * same URL finds the same stored task in DownloadDao across launches.
     */
    private void downloadUpgrade(UpgradeInfo upgradeInfo) {
        if (!TextUtils.isEmpty(upgradeInfo.getLatestUrl())) {
            String taskId = upgradeInfo.getLatestUrl().hashCode() + "";
            DownloadTaskInfo taskInfo = DownloadDao.queryTask(GlobalApp.CONTEXT, taskId);
            // A stored task with status 22 is reused. Any other case, including no stored task,
            // starts a new download into the public Downloads folder, with the version name in the
            // file name.
            if (taskInfo == null || taskInfo.getStatus() != 22) {
                final File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), "GG大玩家" + "v" + upgradeInfo.getLatestVerName() + ".apk");
                DownloadTaskUtils.startDownload(taskId, upgradeInfo.getLatestUrl(), "", apkFile.getAbsolutePath(), 8738, false, true, new DownloadCallback() {
                    @Override
                    public void onComplete(DownloadTaskInfo taskInfo, String taskId) {
                        // Runs when the download finishes; the banner appears only if the user
                        // hasn't ignored this version code.
                        MainTabActivity.this.apkUri = Uri.fromFile(apkFile);
                        MainTabActivity.this.latestVerCode = upgradeInfo.getLatestVerCode();
                        if (!AppPreferences.isIgnoredClientUpgradeVersion(MainTabActivity.this.latestVerCode)) {
                            MainTabActivity.this.updateLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void update(DownloadTaskInfo taskInfo, long tatolSize, long downloadSize) {
                        super.update(taskInfo, tatolSize, downloadSize);
                        Log.i("jsmith", "tatolSize = " + tatolSize + ", downloadSize = " + downloadSize);
                    }
                });
                return;
            }
            // Reuses the stored file path instead of downloading again, with the same banner rule
            // as the download callback.
            this.apkUri = Uri.parse(taskInfo.getFilePath());
            this.latestVerCode = upgradeInfo.getLatestVerCode();
            if (!AppPreferences.isIgnoredClientUpgradeVersion(this.latestVerCode)) {
                this.updateLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Always starts a package file scan. It registers a listener for the results only when more
     * than 24 hours have passed since the stored scan time. That time defaults to 0, so the first
     * launch always checks.
     */
    private void checkPackagesIfStale() {
        long localFileSysTime = ConfigPrefs.getLong("localFileSysTime", 0L);
        long now = System.currentTimeMillis();
        // If more than 24 hours since last scan, scan for new packages once per day
        if (now - localFileSysTime > TimeUnit.HOURS.toMillis(24L)) {
            // Get notified when the scan results are ready
            PackageFileScanner.getInstance().addListener(new PackageFileScanner.ScanListener() {
                @Override
                public void onScanned(List<PackageFile> packageFiles) {
                    // Do not get notified of new scans from now on
                    ConfigPrefs.putLong("localFileSysTime", System.currentTimeMillis());
                    PackageFileScanner.getInstance().removeListener(this);
                    // If any non-installed packages on system, start check
                    int stalePackages = 0;
                    for (PackageFile packageFile : packageFiles) {
                        // Counts files that parsed with an install config whose package is not
                        // installed, or is installed at a different versionCode. Example: of three
                        // such files with one current, one missing and one older, two are counted.
                        if (packageFile != null && packageFile.parseSuccess && packageFile.installConfig != null) {
                            PackageInfo packageInfo = PackageUtils.getPackageInfo(packageFile.installConfig.packageName);
                            if (packageInfo == null || packageFile.installConfig.versionCode != packageInfo.versionCode) {
                                stalePackages++;
                            }
                        }
                    }
                    if (stalePackages > 0) {
                        // The package check starts only when at least one file was counted, and it
                        // receives that count.
                        DownloadManagerMoudle.getInstance().startPackageCheck(stalePackages);
                    }
                }
            });
        }
        // Runs on every call, also when no listener was added because the last scan is recent.
        PackageFileScanner.getInstance().startScan();
    }

    /**
     * Fetches hot words, stores the whole list and one randomly picked word, and shows the pick in
     * the search hint.
     */
    private void loadHotSearch() {
        AppRepository appRepository = AppRepository.getInstance();
        appRepository.getRepository().fetchHotWords().subscribe(new BaseResultObserver<HotSearchBean>() {
            @Override
            public void onResult(BaseResult<HotSearchBean> result) {
                // A null or empty list leaves the stored word and the hint as they are; requiring
                // a non-empty list also keeps nextInt's bound above zero.
                if (result.getData().getHotWords() != null && !result.getData().getHotWords().isEmpty()) {
                    List<String> hotSearchWords = result.getData().getHotWords();
                    AppPreferences.saveHotSearchWords(hotSearchWords);
                    AppPreferences.saveHotSearchWord(hotSearchWords.get(new Random().nextInt(hotSearchWords.size())));
                    searchText.setText(String.format(MainTabActivity.this.getString(R.string.app_hot_search), new Object[]{AppPreferences.getHotSearchWord()}));
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                super.onSubscribe(d);
                // Hands the subscription to the base activity's addDisposable.
                addDisposable(d);
            }
        });
    }

    /**
     * Skipped when logged out, so unFinishTaskResult keeps its last value. On a result the
     * response is stored for Back handling, and when a reward is pending the task card is cached
     * through TaskModule.
     */
    private void loadUnfinishedTasks() {
        if (AccountModule.getInstance().isLogined()) {
            ApiHolder.getInstance().getApi().fetchUnfinishedTasks().subscribe(new BaseResultObserver<UnFinishTaskResponse>() {
                @Override
                public void onResult(BaseResult<UnFinishTaskResponse> result) {
                    unFinishTaskResult = result;
                    if (MainTabActivity.this.hasPendingTaskReward()) {
                        TaskModule.getInstance().cacheTaskCard();
                    }
                }

                @Override
                public void onSubscribe(@NonNull Disposable d) {
                    super.onSubscribe(d);
                    addDisposable(d);
                }
            });
        }
    }

    /**
     * For a logged-in user, the avatar URL is loaded as a circle, with the default head as both
     * placeholder and error image; otherwise the default head is set directly.
     */
    private void loadUserAvatar() {
        if (AccountModule.getInstance().isLogined()) {
            GlideUtils.loadCircleImage(IPlayApplication.getApp(), AccountModule.getInstance().getAvatarUrl(), userHeaderView, R.drawable.chat_icon_default_head, R.drawable.chat_icon_default_head);
            return;
        }
        userHeaderView.setImageResource(R.drawable.chat_icon_default_head);
    }

    /**
     * mallButton must be found before initSearchViews, which may add a long-press listener to it.
     */
    private void initViews() {
        mallButton = findViewById(R.id.main_mall);
        mallButton.setOnClickListener(view -> openMarket());

        favoriteFragment = FavoriteModule.getInstance().getFavoriteFragment();
        // commitAllowingStateLoss lets the replace go through even if the activity's state was
        // already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.game_content, favoriteFragment).commitAllowingStateLoss();
        initSearchViews();
        findViewById(R.id.main_mall).setOnClickListener(view -> openMarket());
        userHeaderView = findViewById(R.id.iv_user_header);
        userHeaderView.setOnClickListener(this);
        // Returning true consumes long presses on the avatar, so they do nothing.
        userHeaderView.setOnLongClickListener(v -> {
            return true;
        });
        showAgreementIfNeeded();
    }

    /**
     * Shows both agreement views until the agreement_status flag in ConfigPrefs is true; the flag
     * is not set here.
     */
    private void showAgreementIfNeeded() {
        if (!ConfigPrefs.getBoolean("agreement_status", false)) {
            findViewById(R.id.vsId_agreement).setVisibility(View.VISIBLE);
            findViewById(R.id.layId_agreement).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first press shows a toast and arms exitPending, which a Timer clears after 2000 ms. A
     * press while it is armed finishes the activity and ends the process.
     */
    private void exitOnDoubleBack() {
        if (!exitPending) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitPending = true;
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);

        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * A reward counts as pending only when the stored response has data, a positive score and a
     * non-empty action list.
     */
    private boolean hasPendingTaskReward() {
        return unFinishTaskResult != null && unFinishTaskResult.getData() != null
                && unFinishTaskResult.getData().getScore() > 0 && unFinishTaskResult.getData().getActionList() != null
                && !unFinishTaskResult.getData().getActionList().isEmpty();
    }

    private void initSearchViews() {
        searchLayout = findViewById(R.id.ll_search);
        searchText = findViewById(R.id.tv_search_text);
        // Shows the stored hot word until loadHotSearch replaces it.
        searchText.setText(String.format(this.getString(R.string.app_hot_search), AppPreferences.getHotSearchWord()));
        searchLayout.setOnClickListener(view -> {
            int tab = FavoriteModule.getInstance().getTabThemeType();
            SearchModule.getInstance().searchPage(tab);
        });
        // A file named lpdteam in the external storage root enables a long press on the mall
        // button that calls SandboxModule's test. Returning false leaves the press unconsumed, so
        // the normal click may still fire.
        File testTag = new File(Environment.getExternalStorageDirectory(), "lpdteam");
        if (testTag.exists()) {
            mallButton.setOnLongClickListener(v -> {
                SandboxModule.getInstance().test();
                return false;
            });
        }
    }

    /**
     * Runs once per install: the flag is set before the APK's gameId entry is read, so an empty
     * value is not retried.
     */
    private void loadGameIdRequest() {
        if (!AppPreferences.isReferredGameDownloaded()) {
            AppPreferences.markReferredGameDownloaded();
            String gameId = MainTabActivity.readApkMetaValue(this, "gameId");
            String requestUrl = "";
            if (!TextUtils.isEmpty(gameId)) {
                requestUrl = gameId;
                Bundle bundle = new Bundle();
                bundle.putString("requestUrl", requestUrl);
            }
        }
    }

    void initialize() {
        started = true;

        initViews();

        // initUpdateViews must come before checkUpgrade, whose results make updateLayout visible.
        initUpdateViews();

        checkUpgrade();

        // The GL surface is added only while no renderer name is stored; Renderer saves the name,
        // so later launches skip the probe.
        if (TextUtils.isEmpty(AppPreferences.getGpuRenderer())) {
            GLSurfaceView renderer = new GLSurfaceView(this);
            renderer.setRenderer(new Renderer());
            ((FrameLayout) findViewById(R.id.glsurface)).addView(renderer);
        }

        loadGameIdRequest();

        postDeferredInit();

        // Count local package files that are not installed in their version
        checkPackagesIfStale();
    }

    void postDeferredInit() {
        // Posting to the decor view runs onDecorViewReady after the main-thread work already
        // queued.
        getWindow().getDecorView().post(this::onDecorViewReady);
    }

    /**
     * Errors from the login flag or from starting GGIntentService are logged and printed, so the
     * permission request, avatar and hot words still load.
     */
    public void onDecorViewReady() {
        try {
            if (AccountModule.getInstance().isLogined()) {
                AppPreferences.setGuideUserToLogin(true);
            }
            GGIntentService.startQueryAndReceive(getContext());
        } catch (Exception e2) {
            LogUtils.error("<任务预告> 数据异常: %s", e2.getMessage());
            ThrowableExtension.printStackTrace(e2);
        }
        PermissionUtils.requestPhoneStatePermission(this);
        if (!serviceStarted) {
            serviceStarted = true;
        }
        loadUserAvatar();
        loadHotSearch();
    }

    public void openMarket() {
        MarketModule.getInstance().startMarketListActivity();
    }

    public void checkUpgrade() {
        // Null data is ignored; otherwise handleUpgradeInfo chooses between the forced upgrade
        // screen and the background download.
        AppRepository.getInstance().getRepository().fetchLatestVersion().subscribe(new BaseResultObserver<UpgradeInfo>() {
            @Override
            public void onResult(BaseResult<UpgradeInfo> result) {
                UpgradeInfo upgradeInfo = result.getData();
                if (upgradeInfo != null) {
                    MainTabActivity.this.handleUpgradeInfo(upgradeInfo);
                }
            }
        });
    }

    public void initUpdateViews() {
        updateLayout = findViewById(R.id.ll_update);
        ignoreText = findViewById(R.id.tv_ignore);
        installText = findViewById(R.id.tv_install);
        installText.setOnClickListener(view -> install());
        ignoreText.setOnClickListener(v -> {
            ignoreUpdate();
        });
    }

    /**
     * Installs the APK at apkUri's path. The result and error handlers are empty, and exceptions
     * thrown while starting, for example when apkUri is still null, are only printed.
     */
    protected void install() {
        try {
            addDisposable(ApkInstaller.installFile(this, this.apkUri.getPath()).subscribe(result -> {
            }, throwable -> {
            }));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Hides the banner and stores the version code, so a later download of the same version
     * doesn't show it again.
     */
    protected void ignoreUpdate() {
        this.updateLayout.setVisibility(View.GONE);
        AppPreferences.setIgnoredClientUpgradeVersion(this.latestVerCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // With a pending reward, Back opens the task card list with the response as JSON instead
        // of exiting.
        if (hasPendingTaskReward()) {
            openCardListActivity(this, BaseResult.toJson(unFinishTaskResult), backRequestCode);
        } else {
            exitOnDoubleBack();
        }
    }

    @Override
    public void onClick(View view ) {
        // Only the avatar is handled: a logged-in user goes to their personal page, otherwise
        // login starts.
        if ( view == userHeaderView ) {
            if ( AccountModule.getInstance().isLogined() ) {
                AccountModule.getInstance().launcherPersonPage(AccountModule.getInstance().getUid());
            }else {
                AccountModule.getInstance().login();
            }
        }
    }

    @Override
    public void onCreate( Bundle bundle ) {
        super.onCreate(bundle);
        // Clears the fullscreen flag; the layout must be set before initialize looks up views.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.app_main_activity_maintab_layout);
        initialize();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Runs on each resume after initialize, so task rewards and the avatar follow login
        // changes made on other screens.
        super.onResume();
        if ( started ) {
            PermissionUtils.requestPhoneStatePermission(this);

            if (!serviceStarted) {
                serviceStarted = true;
            }
            loadUnfinishedTasks();
            loadUserAvatar();
        }
    }

    /**
     * Exists only to read the GPU renderer name; the drawing callbacks are empty.
     */
    private class Renderer implements GLSurfaceView.Renderer {
        @Override
        public void onDrawFrame(GL10 gl) {
        }

        @Override
        public void onSurfaceChanged( GL10 gl, int w, int h ) {
        }

        @Override
        public void onSurfaceCreated( GL10 gl, EGLConfig config ) {
            // Runs on the GL thread once the surface exists. The renderer string is stored, then a
            // runnable built from the container is posted to the view after 5 ms.
            LogUtils.errorFormat("<MainTabActivity> Renderer.onSurfaceCreated ... ");
            AppPreferences.setGpuRenderer(gl.glGetString(GL10.GL_RENDERER));
            View renderView = findViewById(R.id.glsurface);
            FrameLayout glsurface = findViewById(R.id.glsurface);
            renderView.postDelayed(ClearViewsRunnable.create(glsurface),5);
        }
    }

}
