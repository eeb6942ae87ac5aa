package com.melvabex.game;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.download.DownloadManager;
import com.download.task.DownloadTaskInfo;
import com.download.task.DownloadTaskListener;
import com.google.gson.Gson;
import com.ixtatec.assistant.ThreadMessageSink;
import com.ixtatec.assistant.ModCheckItem;
import com.ixtatec.assistant.SortPositionProvider;
import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.ixtatec.assistant.common.utils.UtilJsonParse;
import com.ixtatec.assistant.ConfigPrefs;
import com.ixtatec.assistant.DownloadUtils;
import com.ixtatec.assistant.GlobalDownloadListeners;
import com.ixtatec.assistant.DownloadTaskUtils;
import com.ixtatec.assistant.ImageUtils;
import com.ixtatec.assistant.GameDetailMultiAdapter;
import com.ixtatec.assistant.GameDetailCallback;
import com.ixtatec.assistant.ClipboardUtils;
import com.ixtatec.assistant.JarSignatureReader;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.bean.CommonModFeedInfo;
import com.melvabex.common.bean.CommonRecommendInfo;
import com.melvabex.common.DiskCache;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.install.ApkInstaller;
import com.melvabex.common.install.ApkUrlInstaller;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.track.AdEvents;
import com.melvabex.common.track.LauncherEvents;
import com.melvabex.common.utils.DialogUtils;
import com.ixtatec.assistant.common.utils.FileUtils;
import com.melvabex.common.utils.FormatUtils;
import com.melvabex.common.utils.Md5Utils;
import com.melvabex.common.utils.PackageUtils;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.weigdt.RoundCornerImageView;
import com.melvabex.common.weigdt.SealView;
import com.melvabex.game.activity.GameCommentListActivity;
import com.melvabex.game.activity.GameDetailBackUpActivity;
import com.melvabex.game.activity.GameDetailDownlaodActivity;
import com.melvabex.game.activity.GameDeveloperGameListActivity;
import com.melvabex.game.activity.MoreDownloadInfoActivity;
import com.melvabex.game.bean.BasicInfo;
import com.melvabex.game.bean.CheckPluginResult;
import com.melvabex.game.bean.GameDetailInfo;
import com.melvabex.game.bean.GameGiftBagInfo;
import com.melvabex.game.bean.GameGiftGroupData;
import com.melvabex.game.bean.GetCodeData;
import com.melvabex.game.bean.PluginInfo;
import com.melvabex.game.bean.SortableDynamicInfoList;
import com.melvabex.game.bean.SortableGiftBagList;
import com.melvabex.game.bean.SortableLabel;
import com.melvabex.game.bean.SortablePair;
import com.melvabex.game.bean.SortableString;
import com.melvabex.game.bean.SortableStringList;
import com.melvabex.game.widget.GameDetailBottomLayout;
import com.melvabex.game.widget.GameMenuHelper;
import com.melvabex.game.widget.GiftCodeDialog;
import com.melvabex.game.widget.PluginSelectDialog;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.chat.ChatModule;
import com.melvabex.service.favorite.FavoriteModule;
import com.melvabex.service.game.GameModule;
import com.melvabex.service.sandbox.IModInfo;
import com.melvabex.service.sandbox.IPackageInfo;
import com.melvabex.service.sandbox.IPluginInfo;
import com.melvabex.service.sandbox.SandboxModule;
import com.melvabex.service.thirdshare.ShareModule;
import com.belradex.dao.ThreadModel;
import com.belradex.im.bean.MessageDetail;
import com.belradex.im.manager.MessageDispatcher;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameDetailActivity extends BaseActivity implements View.OnClickListener, ThreadMessageSink, GameDetailCallback, GameMenuHelper.MenuActionListener, Comparator {

    public static final File sandboxDir = new File(Environment.getExternalStorageDirectory(), "sandbox/" + GlobalApp.CONTEXT.getPackageName());
    private static final File detailCacheDir = new File(sandboxDir, "gamedetails");

    private String gameId;
    private String pkgName;
    private int dynamicId;
    private float headerHeight;
    private boolean collected;
    private GameDetailInfo gameDetailInfo;
    private String targetKey;
    private PluginLaunchManager modManager;

    private ProgressRelativeLayout progressLayout;

    private ImageView blurBackground;
    private View titleBackground;

    private ImageView backView;
    private TextView titleView;
    private ImageButton feedBackButton, shareButton;

    private AppBarLayout appBarLayout;
    private RelativeLayout headerLayout;
    private RoundCornerImageView iconView;
    private ImageButton concernButton;
    private TextView gameNameView;
    private TextView developerView;
    private SealView sealView;
    private LinearLayout labelContainer;

    private RecyclerView contentList;
    private GameDetailBottomLayout bottomLayout;
    private ImageView modIndicator, giftCodeIndicator;
    // area to show empty
    private ImageView emptyView;

    private PackageManager packageManager;

    /**
     * indicator map : item position => indicator view
     */
    private HashMap<Integer, ImageView> indicatorMap = new HashMap<>();
    private GameDetailMultiAdapter adapter;

    private boolean headerImageLoaded = false;
    private boolean supportSandbox;
    private boolean dependCheck;
    /**
     * dialog to show plugin list
     */
    private PluginSelectDialog pluginDialog;

    List<SortPositionProvider> itemList = new ArrayList<>();

    private List<PluginInfo> pluginList = new ArrayList<>();
    // installed plugins, uniq with package name and vercode
    Set<String> installedKeys = new HashSet<>();

    private int[] labelRes = {R.drawable.game_detail_label_red_shape, R.drawable.game_detail_label_blue_shape, R.drawable.game_detail_label_yellow_shape};

    private Map<String, Object> trackParams = new HashMap<>();

    // launch to download activity
    private boolean toDownload;
    private int retryCount = 0;
    private boolean packageChecked;

    /**
     * menu item ids
     */
    private static final int MENU_ID_BACKUP = 2;
    private static final int MENU_ID_INSTALL = 3;
    private static final int MENU_ID_CLEAN_DATA = 4;
    private static final int MENU_ID_UN_INSTALL = 5;
    private static final int MENU_ID_DOWNLOAD_OTHER_VERSION = 6;
    private static final int MENU_ID_GMS = 7;
    private static final int MENU_ID_NOTIFY = 8;
    private static final int MENU_ID_DISPLAY_COMPATIBLE = 9;
    private static final int MENU_ID_REINFORCE_COMPATIBLE = 10;


    private List<CommonModFeedInfo> modFeeds = new ArrayList<>();

    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!isFinishing()) {
                progressLayout.showLoading();
                loadGameDetail();
            }
        }
    };

    private List<GameMenuHelper.MenuItem> menuItems = new ArrayList<>();

    String occupyPath = "/gift_package/occupy";
    String panPath = "/gift_package/pan";


    private synchronized void updateIndicators() {
        indicatorMap.clear();
        boolean isGiftCode = false;
        boolean isMod = false;
        for (int i = 0; i < itemList.size(); i++) {
            SortPositionProvider item = itemList.get(i);
            if (item.getSoretPosition() == 10
                    || item.getSoretPosition() == 50) {
                if (indicatorMap.size() == 0) {
                    indicatorMap.put(i, modIndicator);
                    isMod = true;
                }
            }
            if (item.getSoretPosition() == 60) {
                indicatorMap.put(i, giftCodeIndicator);
                isGiftCode = true;
            }
        }
        if (!isMod) {
            modIndicator.setVisibility(View.INVISIBLE);
        } else {
            modIndicator.setVisibility(View.VISIBLE);
        }
        if (!isGiftCode) {
            giftCodeIndicator.setVisibility(View.INVISIBLE);
        } else {
            giftCodeIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * read intent extras data, such as gameId, etc.
     */
    private void readIntentExtras() {
        gameId = getIntent().getStringExtra("gameId");
        pkgName = getIntent().getStringExtra("pkgName");
        dynamicId = getIntent().getIntExtra("dynamicId", 0);
        toDownload = getIntent().getBooleanExtra("isToDownload", false);
    }

    /**
     * add game info to favorite
     */
    private void addFavorite() {
        setConcernIcon(R.drawable.game_ic_game_detail_collect_success);
        List<String> tagNames = new ArrayList<>();
        if (gameDetailInfo.getGameInfo().getGameTags() != null) {
            for (GameDetailInfo.LableInfo lableInfo : gameDetailInfo.getGameInfo().getGameTags()) {
                tagNames.add(lableInfo.getName());
            }
        }
        FavoriteModule.getInstance().addFavoriteGame(gameId, pkgName
                , gameDetailInfo.getGameInfo().getGameName(), gameDetailInfo.getGameInfo().getGameIcon()
                , gameDetailInfo.getGameInfo().getGameVercode(), gameDetailInfo.getGameInfo().getGameVersion()
                , gameDetailInfo.getPostScoreInfo() != null ? gameDetailInfo.getPostScoreInfo().getMarkScore() : 0, tagNames, gameDetailInfo.getGameInfo().getGameDownloadUrl()
                , gameDetailInfo.getGameModInfo() != null && gameDetailInfo.getGameModInfo().size() > 0
                , gameDetailInfo.getGameInfo().getRoomId(), gameDetailInfo.getGameInfo().getRoomName());
    }

    /**
     * delete game from favorite
     */
    private void removeFavorite() {
        setConcernIcon(R.drawable.game_ic_game_detail_collect);
        FavoriteModule.getInstance().deleteGameInfoByGameId(gameId);
    }

    private void logDownloadEvent() {
        ShareModule.getInstance().logEvent("action_click_download_game_from_game_detail", trackParams);
    }

    private void clearPluginLists() {
        pluginList.clear();
        installedKeys.clear();
    }

    private void showPluginDialog() {
        pluginDialog = new PluginSelectDialog(this);
        clearPluginLists();
        modManager.collectPlugins(pluginList, installedKeys, pkgName);
        modManager.addDefaultPlugins(pluginList, pkgName);
        addModFeedPlugins(pluginList);
        pluginDialog.setData(pkgName, pluginList, this);
        pluginDialog.show();
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;

    }

    public static String toJson(List<CommonRecommendInfo> recommendInfos) {
        Gson gson = new Gson();
        return gson.toJson(recommendInfos);
    }

    private void blurInto(Bitmap sourceBitmap, ImageView target) {
        int scaleRatio = 8;
        int radius = 20;
        int scaledWidth = (int) (target.getMeasuredWidth() / (float) scaleRatio);
        int scaledHeight = (int) (target.getMeasuredHeight() / (float) scaleRatio);
        Bitmap overlay = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.translate(-target.getLeft() / (float) scaleRatio, -target.getTop() / (float) scaleRatio);
        canvas.scale(1 / (float) scaleRatio, 1 / (float) scaleRatio);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        overlay = ImageUtils.blur(overlay, radius, true);
        target.setImageBitmap(overlay);
    }

    /**
     * 展示礼包码
     *
     * @param usedRate 礼包已领完时为2，否则为1
     */
    private void showGiftCode(BaseResult<GetCodeData> result, int usedRate) {
        if (!isFinishing()) {
            if (result.getRc() == 0) {
                if (result.getData() != null) {
                    final GiftCodeDialog dialog = new GiftCodeDialog(GameDetailActivity.this, result.getData().getCode(), usedRate);
                    dialog.show();
                    dialog.setListener(new GiftCodeDialog.ActionListener() {
                        @Override
                        public void onCopy() {
                            ClipboardUtils.copyToClipboard(
                                    GlobalApp.CONTEXT, result.getData().getCode());
                        }

                        @Override
                        public void onLaunch() {
                            if (gameDetailInfo != null) {
                                SandboxModule.getInstance().getSandboxService().launcher(gameDetailInfo.getGameInfo().getGamePkgName());
                            }
                        }
                    });

                    loadGiftGroups();
                }
            } else {
                CustomToast.showText(result.getMsg());
            }
        }
    }

    /**
     * 展示多游戏版本更新
     */
    private void showUpgrade(GameDetailInfo.GameInfoBean gameInfo, List<GameDetailInfo.GameInfo> updateGameInfos) {
        if (updateGameInfos != null && !updateGameInfos.isEmpty()) {
            List<GameDetailInfo.GameInfo> gameInfos = new ArrayList<>();
            for (GameDetailInfo.GameInfo updateGameInfo : updateGameInfos) {
                if (updateGameInfo.getVercode() > gameInfo.getGameVercode()) {
                    gameInfos.add(updateGameInfo);
                }
            }
            Collections.sort(gameInfos, (o1, o2) -> {
                if (o1.isHasMod() && !o2.isHasMod()) {
                    return -1;
                } else if (!o1.isHasMod() && o2.isHasMod()) {
                    return 1;
                }
                return 0;
            });
            GameUpgradeView view = new GameUpgradeView(GameDetailActivity.this);
            view.setGames(gameInfos);
            DialogUtils.showDialog(view, GameDetailActivity.this);
        }
    }

    /**
     * 需要时直接打开下载页面
     */
    private void launchDownload(GameDetailInfo gameInfo) {
        if (toDownload) {
            GameModule.getInstance().gameDetailDownloadActivity(gameInfo.getGameInfo().getGameDownloadUrl(), gameInfo.getGameInfo().getGamePkgName(), gameInfo.getGameInfo().getGameId(), gameInfo.getGameInfo().getGameIcon(), gameInfo.getGameInfo().getGameName(), gameInfo.getGameInfo().getGameVercode(), gameInfo.getGameInfo().isSupportBox(), gameInfo.getGameInfo().getRoomId(), gameInfo.getGameInfo().getRoomName(),UtilJsonParse.objToJsonString(gameInfo));
        }
    }

    private void showGiftBagList(GameGiftGroupData data) {
        if (data == null || data.getGpInfos() == null || data.getGpInfos().size() == 0) {
            return;
        }
        for (SortPositionProvider item : itemList) {
            if (item instanceof SortableGiftBagList) {
                itemList.remove(item);
                break;
            }
        }
        if (data.getGpInfos() != null) {
            SortableGiftBagList giftBagList = new SortableGiftBagList(data.getGpInfos());
            itemList.add(giftBagList);
        }
        Collections.sort(itemList, this);
        updateIndicators();
        adapter.setItems(itemList);
    }

    private void saveDetailCache(String pkgName, GameDetailInfo detail) {
        String json = UtilJsonParse.objToJsonString(detail);
        if (!TextUtils.isEmpty(json)) {
            new DiskCache(detailCacheDir.getAbsolutePath()).putString(pkgName, json);
        }
    }

    /**
     * install mod if available, otherwise, show warning
     *
     * @param pkgName game pkgName
     * @param pluginFile mod file
     */
    private boolean installModIfAvailable(String pkgName, final File pluginFile) {
        boolean isSuccess = false;
        if (!SandboxModule.getInstance().available(pkgName, pluginFile.getAbsolutePath())) {
            IModInfo modInfo = SandboxModule.getInstance().parseMod(pluginFile.getAbsolutePath());
            if (modInfo == null || TextUtils.isEmpty(modInfo.getMatchVercode())) {
                CustomToast.showText("此MOD与游戏版本不匹配，请先更新游戏");
            } else {
                try {
                    String[] vers = modInfo.getMatchVercode().split(",");
                    boolean isUpgrade = false;
                    for (String s : vers) {
                        if (gameDetailInfo != null && gameDetailInfo.getGameInfo().getGameVercode() < Integer.valueOf(s)) {
                            isUpgrade = true;
                            break;
                        }
                    }
                    if (isUpgrade) {
                        CustomToast.showText("此MOD与游戏版本不匹配，请先更新游戏");
                    } else {
                        CustomToast.showText("此MOD版本较低，请耐心等大神更新");
                    }
                } catch (Exception e) {
                    CustomToast.showText("此MOD与游戏版本不匹配，请先更新游戏");
                }
            }
        } else {
            SandboxModule.getInstance().installPlugin(pkgName, pluginFile);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 下载MOD到本地
     */
    private void downloadMods(List<CommonModFeedInfo> modFeeds) {
        if ((!PackageUtils.isPackageInstalled(pkgName) && !SandboxModule.getInstance().isInstalled(pkgName))
                || modFeeds == null
                || modFeeds.isEmpty()) {
            return;
        }
        clearPluginLists();
        modManager.collectPlugins(pluginList, installedKeys, pkgName);
        for (CommonModFeedInfo feedInfo : modFeeds) {
            String key = feedInfo.getModPkgName() + feedInfo.getModVercode();
            if (!installedKeys.contains(key)) {
                String jsonString = DownloadTaskUtils.buildModJson(String.valueOf(feedInfo.getModId()), feedInfo.getModName(), pkgName);
                GlobalDownloadListeners.getInstance().enqueue(DownloadUtils.createTask(feedInfo.getDownloadUrl(), 2, feedInfo.getModName(), jsonString), null);
            }
        }
    }

    /**
     * 将未安装的MOD添加进插件列表
     */
    private void addModFeedPlugins(List<PluginInfo> pluginList) {
        if (gameDetailInfo != null
                && gameDetailInfo.getGameInfo() != null
                && gameDetailInfo.getGameInfo().getModDownLoadFeeds() != null) {
            modFeeds = gameDetailInfo.getGameInfo().getModDownLoadFeeds();
            for (int i = 0; i < modFeeds.size(); i++) {
                CommonModFeedInfo commonModFeedInfo = modFeeds.get(i);
                String key = commonModFeedInfo.getModPkgName() + commonModFeedInfo.getModVercode();
                if (!installedKeys.contains(key)) {
                    PluginInfo plugin = new PluginInfo();
                    plugin.setAuthorName(commonModFeedInfo.getAuthorName());
                    plugin.setDynamicTitle(commonModFeedInfo.getTitle());
                    plugin.setModDownloadUrl(commonModFeedInfo.getDownloadUrl());
                    plugin.setModName(commonModFeedInfo.getModName());
                    plugin.setModVersion(commonModFeedInfo.getModVercode());
                    plugin.setModPkgName(commonModFeedInfo.getModPkgName());
                    plugin.setDynamicId(commonModFeedInfo.getDynamicId());
                    plugin.isOfficial = true;
                    plugin.setType(3);
                    pluginList.add(plugin);
                }
            }
        }
    }

    private GameDetailInfo loadDetailCache(String pkgName) {
        String json = new DiskCache(detailCacheDir.getAbsolutePath()).getString(pkgName);
        return UtilJsonParse.jsonStringToBean(json, GameDetailInfo.class);
    }


    private void onHeaderScroll(int verticalOffset) {
        if (headerImageLoaded) {
            if (headerHeight <= 0) {
                headerHeight = headerLayout.getMeasuredHeight();
            }
            float alpha = -verticalOffset * 1.0f / headerHeight;
            titleBackground.setAlpha(alpha);
            titleView.setAlpha(alpha);
        }
    }

    /**
     * install and execute plugin
     *
     * @param pluginInfo plugin
     */
    private void installAndLaunchPlugin(final PluginInfo pluginInfo) {
        addDisposable(Observable.create((ObservableOnSubscribe<PluginInfo>) emitter -> {
            // 如果是原生包直接启动
            if (GameManager.getInstance().getPluginLaunchManager().isNativePackage(pluginInfo.getModPkgName())) {
                if (!PackageUtils.isPackageInstalled(pkgName)) {
                    PackageInfo packageInfo = SandboxModule.getInstance().getPackageInfo(pkgName);
                    if (packageInfo == null) {
                        CustomToast.showText("安装文件损坏，请选择其他启动方式");
                    } else {
                        Map<String, Object> param = new HashMap<>();
                        param.put(LauncherEvents.keyPkgName, pkgName);
                        ShareModule.getInstance().logEvent(LauncherEvents.actionLauncherWithoutInstall, param);
                        ApkInstaller.installFile(this, packageInfo.applicationInfo.sourceDir).subscribe();
                    }
                } else {
                    Map<String, Object> param = new HashMap<>();
                    param.put(LauncherEvents.keyPkgName, pkgName);
                    ShareModule.getInstance().logEvent(LauncherEvents.actionLauncherWithSystem, param);
                    PackageUtils.launchApp(this, pkgName);
                }
                dismissLoading();
                return;
            }
            SandboxModule.getInstance().forceStopPackage(pkgName);
            if (!SandboxModule.getInstance().isInstall(pkgName) && PackageUtils.isPackageInstalled(pkgName)) {
                SandboxModule.getInstance().installPackage(pkgName);
            }
            SandboxModule.getInstance().getSandboxService().uninstallPlugin(pkgName);
            SandboxModule.getInstance().uninstallPluginSafety(pkgName);
            if (GameManager.getInstance().getPluginLaunchManager().isNativeCenterPackage(pluginInfo.getModPkgName())) {
                SandboxModule.getInstance().installPluginCenter(pkgName, dependCheck, false);
                emitter.onNext(pluginInfo);
            } else if (SandboxModule.getInstance().isPluginSafety(new File(pluginInfo.filePath))) {
                if (!SandboxModule.getInstance().installPluginSafety(pkgName, new File(pluginInfo.filePath))) {
                    throw new RuntimeException("Install plugin fail");
                } else {
                    emitter.onNext(pluginInfo);
                }
            } else {
                SandboxModule.getInstance().installPluginCenter(pkgName, dependCheck, false);
                if (installModIfAvailable(pkgName, new File(pluginInfo.filePath))) {
                    emitter.onNext(pluginInfo);
                } else {
                    dismissLoading();
                }
            }
        }).doOnNext(plugin -> {
            StringBuilder text = new StringBuilder();
            File pluginBaseDir = new File(Environment.getExternalStorageDirectory(), "nxteam");
            File plugincenter = new File(pluginBaseDir, "plugin-center.apk");
            // 插件中心
            if (plugincenter.exists()) {
                SandboxModule.getInstance().installPluginCenter(pkgName, dependCheck, gameDetailInfo.getGameInfo().isDependGooglePlay());
                text.append("插件中心本地加载").append("\n");
            }
            File pluginFile = new File(pluginBaseDir, plugin.getModPkgName() + ".apk");
            // 指定插件文件
            if (pluginFile.exists()) {
                text.append(plugin.getModName()).append("本地加载");
                SandboxModule.getInstance().getSandboxService().installPlugin(pkgName, pluginFile);
            }
            if (!TextUtils.isEmpty(text.toString())) {
                CustomToast.showText(text.toString());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(targetPlugin -> {
            dismissLoading();
            applyCompatSettings(pkgName);
            SandboxModule.getInstance().launcher(pkgName);
            SandboxModule.getInstance().updateLastTime(pkgName, System.currentTimeMillis());
        }, throwable -> {
            dismissLoading();
            CustomToast.showText("<<" + pluginInfo.getModName() + ">>" + "安装失败，请重试");
        }));
    }

    //通过插件列表启动游戏
    private void launchPlugin(final PluginInfo pluginInfo) {
        if (GameManager.getInstance().getPluginLaunchManager().isNativePackage(pluginInfo.getModPkgName())) {
            PackageUtils.launchApp(this, pkgName);
            dismissLoading();
        } else if (GameManager.getInstance().getPluginLaunchManager().isNativeCenterPackage(pluginInfo.getModPkgName())) {
            SandboxModule.getInstance().launcherRebuildPackage(pkgName, gameId, null, false);
            dismissLoading();
        } else {
            if (pluginInfo.from == 1) {
                SandboxModule.getInstance().launcherRebuildPackage(pkgName, gameId, new File(pluginInfo.filePath), false);
                dismissLoading();
                return;
            }
            IPluginInfo pi = SandboxModule.getInstance().getLocalPlugin(pkgName, pluginInfo.getModPkgName());
            if (pi != null && pi.getPluginFile() != null && pi.getPluginFile().exists()) {
                SandboxModule.getInstance().launcherRebuildPackage(pkgName, gameId, pi.getPluginFile(), false);
                dismissLoading();
            } else {
                DownloadManager.getInstance().addListener(pluginInfo.getModPkgName(), new DownloadTaskListener() {
                    // 下载成功
                    @Override
                    public void onComplete(DownloadTaskInfo taskInfo, String filePath) {
                        super.onComplete(taskInfo, filePath);
                        SandboxModule.getInstance().launcherRebuildPackage(pkgName, gameId, new File(filePath), false);
                        dismissLoading();
                    }

                    // 文件异常
                    @Override
                    public void onFail(DownloadTaskInfo taskInfo, int errorCode, String errorMessage) {
                        super.onFail(taskInfo, errorCode, errorMessage);
                        dismissLoading();
                        CustomToast.showText("MOD文件异常");
                    }

                });
                GameManager.getInstance().getPluginManager().startDownload(pkgName, pluginInfo.getModPkgName(), pluginInfo.getModName(), pluginInfo.getModId(), pluginInfo.getModDownloadUrl());
            }
        }
    }

    private void applyCompatSettings(String pkgName) {
        int serverType = ConfigPrefs.getInt("serverType", 0);
        switch (serverType) {
            case 1:
                SandboxModule.getInstance().setNoGMSFramework(pkgName, true);
                SandboxModule.getInstance().setUseDummyGMSService(pkgName, false);
                break;
            case 2:
                SandboxModule.getInstance().setNoGMSFramework(pkgName, false);
                SandboxModule.getInstance().setUseDummyGMSService(pkgName, true);
                break;
            default:
                SandboxModule.getInstance().setUseDummyGMSService(pkgName, false);
                SandboxModule.getInstance().setNoGMSFramework(pkgName, false);
                break;
        }
        // 是否启用通知消息
        SandboxModule.getInstance().enableNotifaction(pkgName, ConfigPrefs.getBoolean("notifyMessage", false));
        // 是否启用显示兼容
        SandboxModule.getInstance().setDisplayCompatibility(pkgName, ConfigPrefs.getBoolean("showCompatible", false));
        // 是否启用加固兼容
        SandboxModule.getInstance().setHardenAPKLoadingMode(pkgName, ConfigPrefs.getBoolean("reinforceCompatible", false));
    }

    private void showContentState() {
        progressLayout.showContent();
        progressLayout.setBackgroundColor(0xfff9f9f9);
    }

    /**
     * 传pkgName进来可兼容本地已安装的
     */
    private void showErrorState() {
        if (TextUtils.isEmpty(pkgName)) {
            progressLayout.showError(R.drawable.common_ic_net_error,
                    getResources().getString(R.string.game_progressActivityErrorButton),
                    getResources().getString(R.string.game_progressActivityErrorContentPlaceholder),
                    getResources().getString(R.string.game_progressActivityErrorButton),
                    retryListener);
        } else {
            progressLayout.showContent();
            if (SandboxModule.getInstance().isInstalled(pkgName)) {
                iconView.setImageDrawable(SandboxModule.getInstance().getAppIcon(pkgName));
                PackageInfo packageInfo = SandboxModule.getInstance().getPackageInfo(pkgName);
                CharSequence title = getPackageManager().getApplicationLabel(packageInfo.applicationInfo);
                gameNameView.setText(title);
                titleView.setText(title);
            } else if (PackageUtils.isPackageInstalled(pkgName)) {
                PackageInfo packageInfo = PackageUtils.getPackageInfo(pkgName);
                Drawable appIcon = packageManager.getApplicationIcon(packageInfo.applicationInfo);
                iconView.setImageDrawable(appIcon);
                CharSequence title = packageManager.getApplicationLabel(packageInfo.applicationInfo);
                gameNameView.setText(title);
                titleView.setText(title);
            }
            concernButton.setVisibility(View.INVISIBLE);
            shareButton.setVisibility(View.INVISIBLE);
            feedBackButton.setVisibility(View.INVISIBLE);

            bottomLayout.setPkgNameAndGameId(pkgName, null, this, false, gameDetailInfo);
            bottomLayout.hideMenu();
            bottomLayout.shwoChatEntry();
            // hide indicators and content list
            modIndicator.setVisibility(View.INVISIBLE);
            giftCodeIndicator.setVisibility(View.INVISIBLE);
            contentList.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            appBarLayout.setExpanded(true, true);
            View barLayout = appBarLayout.getChildAt(0);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) barLayout.getLayoutParams();
            params.setScrollFlags(0);
            barLayout.setLayoutParams(params);
        }
    }

    private void bindViews() {
        progressLayout = findViewById(R.id.progressLayId);
        blurBackground = findViewById(R.id.iv_blur_background);
        titleBackground = findViewById(R.id.v_title_background);
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
        feedBackButton = findViewById(R.id.ib_feed_back);
        feedBackButton.setOnClickListener(this);
        shareButton = findViewById(R.id.ib_share);
        shareButton.setOnClickListener(this);
        appBarLayout = findViewById(R.id.abl_game_detail);
        headerLayout = findViewById(R.id.rl_game_info_header);
        iconView = findViewById(R.id.iv_icon);
        concernButton = findViewById(R.id.ib_concern);
        concernButton.setOnClickListener(this);
        gameNameView = findViewById(R.id.tv_game_name);
        developerView = findViewById(R.id.tv_developer);
        sealView = findViewById(R.id.seal_view);

        labelContainer = findViewById(R.id.ll_label_container);
        setConcernIcon(R.drawable.game_selector_game_detail_collect);
        setShareIcon(R.drawable.game_selector_game_detail_share);
        setFeedBackIcon(R.drawable.game_selector_game_detail_review);
        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> onHeaderScroll(verticalOffset));

        bottomLayout = findViewById(R.id.detail_bottom);
        modIndicator = findViewById(R.id.iv_mod_indicator);
        giftCodeIndicator = findViewById(R.id.iv_gift_code_indicator);
        modIndicator.setOnClickListener(this);
        giftCodeIndicator.setOnClickListener(this);
        developerView.setOnClickListener(this);
        contentList = findViewById(R.id.rv_game_content);
        contentList.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        contentList.setItemAnimator(new DefaultItemAnimator());
        adapter = new GameDetailMultiAdapter(this, AdEvents.codeAdShow);
        contentList.setAdapter(adapter);
        emptyView = findViewById(R.id.iv_empty);
    }

    private void loadGameDetail() {
        targetKey = TextUtils.isEmpty(pkgName) ? gameId : pkgName;
        gameDetailInfo = loadDetailCache(targetKey);
        if (gameDetailInfo != null) {
            renderGameInfo();
            buildMenuItems();
        } else {
            boolean hasLocalInstallApk = isInstalledLocally();
            if (!hasLocalInstallApk) {
                progressLayout.showLoading();
            }
        }

        GameManager.getInstance().getService().getGameDetail(gameId, pkgName, dynamicId).subscribe(new BaseResultObserver<GameDetailInfo>() {
            @Override
            public void onResult(BaseResult<GameDetailInfo> result) {
                showContentState();
                if (result == null && gameDetailInfo == null) {
                    retryLoad();
                }

                if (result != null && result.getRc() == 0 && result.getData() != null) {
                    gameDetailInfo = result.getData();

                    if (gameDetailInfo.getGameInfo() == null) {
                        GameDetailInfo.GameInfoBean gameInfoBean = new GameDetailInfo.GameInfoBean();
                        gameInfoBean.setGameId(gameId);
                        gameDetailInfo.setGameInfo(gameInfoBean);
                    }
                    dependCheck = gameDetailInfo.getGameInfo().isDependCheck();
                    renderGameInfo();
                    saveDetailCache(targetKey, gameDetailInfo);
                    loadGiftGroups();
                    buildMenuItems();
                    downloadMods(gameDetailInfo.getGameInfo().getModDownLoadFeeds());
                    showUpgrade(gameDetailInfo.getGameInfo(), gameDetailInfo.getUpdateGames());
                    launchDownload(gameDetailInfo);
                    reportPageView();
                } else if (gameDetailInfo == null) {
                    showErrorState();
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                super.onSubscribe(d);
                addDisposable(d);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                if (gameDetailInfo == null) {
                    showErrorState();
                    retryLoad();
                }
            }
        });
    }

    /**
     * 通过本地安装的pkgName查询游戏信息
     */
    private boolean isInstalledLocally() {
        PackageInfo packageInfo = SandboxModule.getInstance().getPackageInfo(pkgName, 0);
        if (packageInfo != null) {
            GameDetailInfo.GameInfoBean gameInfoBean = new GameDetailInfo.GameInfoBean();
            gameInfoBean.setGameVercode(packageInfo.versionCode);
            gameInfoBean.setGamePkgName(packageInfo.packageName);
            gameInfoBean.setGameId(gameId);
            gameInfoBean.setGameVersion(packageInfo.versionName);
            gameDetailInfo = new GameDetailInfo(gameInfoBean);
            renderGameInfo();
            return true;
        }
        return false;
    }

    private void retryLoad() {
        if (retryCount < 1) {
            ++retryCount;
            loadGameDetail();
        }
    }

    private void reportPageView() {
        pageSuccess("GameDetailActivity", trackParams);
    }

    private void loadGiftGroups() {
        GameManager.getInstance().getService().getGameGiftPackage(gameId).subscribe(new BaseResultObserver<GameGiftGroupData>() {
            @Override
            public void onResult(BaseResult<GameGiftGroupData> result) {
                if (result != null && result.getRc() == 0 && result.getData() != null) {
                    showGiftBagList(result.getData());
                }
            }
        });
    }

    private void refreshChatEntry() {
        if (AccountModule.getInstance().isLogined()) {
            bottomLayout.shwoChatEntry();
            if (gameDetailInfo != null && gameDetailInfo.getGameInfo() != null) {
                bottomLayout.setChatCount(ChatModule.getInstance().getChatService().queryUnreadMessageCount(gameDetailInfo.getGameInfo().getRoomId()));
            }
        } else {
            bottomLayout.shwoChatEntry();
        }
    }

    private void renderGameInfo() {
        if (!TextUtils.isEmpty(gameDetailInfo.getGameInfo().getGamePkgName())) {
            pkgName = gameDetailInfo.getGameInfo().getGamePkgName();
            dependCheck = gameDetailInfo.getGameInfo().isDependCheck();
        }
        if (gameDetailInfo.getGameInfo().getGameScreenUrls() != null
                && !gameDetailInfo.getGameInfo().getGameScreenUrls().isEmpty()) {
            Glide.with(getApplicationContext()).load(gameDetailInfo.getGameInfo().getGameScreenUrls().get(0)).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    blurBackground.setBackgroundColor(0xfff9f9f9);
                    return true;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    Bitmap bitmap = drawableToBitmap(resource);
                    blurInto(bitmap, blurBackground);
                    titleBackground.setAlpha(0);
                    headerImageLoaded = true;
                    return true;
                }
            }).into(blurBackground);
        }
        iconView.setRadius(DensityUtils.dp2px(GlobalApp.CONTEXT, 10));
        if (TextUtils.isEmpty(gameDetailInfo.getGameInfo().getGameIcon())) {
            iconView.setImageDrawable(SandboxModule.getInstance().getAppIcon(pkgName));
        } else {
            GlideUtils.loadImageViewDiskCache(this, gameDetailInfo.getGameInfo().getGameIcon(), iconView);
        }
        // check game's collection status
        collected = FavoriteModule.getInstance().isHasGame(gameId);
        setConcernIcon(collected ? R.drawable.game_ic_game_detail_collect_success : R.drawable.game_ic_game_detail_collect);
        if (TextUtils.isEmpty(gameId)) {
            concernButton.setVisibility(View.INVISIBLE);
            shareButton.setVisibility(View.INVISIBLE);
            feedBackButton.setVisibility(View.INVISIBLE);
        } else if ((SandboxModule.getInstance().isInstalled(pkgName) || PackageUtils.isPackageInstalled(pkgName)) && gameDetailInfo.getGameInfo().isCollection()) {
            concernButton.setVisibility(View.INVISIBLE);
        } else {
            if (isInstalledInApp()) {
                concernButton.setVisibility(View.INVISIBLE);
            }
        }
        PackageInfo packageInfo = SandboxModule.getInstance().getPackageInfo(pkgName);
        if (!TextUtils.isEmpty(gameDetailInfo.getGameInfo().getGameName())) {
            gameNameView.setText(gameDetailInfo.getGameInfo().getGameName().trim());
        } else {
            if (packageInfo != null) {
                gameNameView.setText(getPackageManager().getApplicationLabel(packageInfo.applicationInfo));
            }
        }
        titleView.setAlpha(0f);
        titleView.setText(gameDetailInfo.getGameInfo().getGameName());
        developerView.setText(gameDetailInfo.getGameInfo().getDeveloper());
        developerView.setOnClickListener(this);
        List<GameDetailInfo.LableInfo> gameTags = gameDetailInfo.getGameInfo().getGameTags();
        if (gameTags != null && gameTags.size() > 0) {
            labelContainer.removeAllViews();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(this, 18));
            for (int i = 0; i < gameTags.size(); i++) {
                GameDetailInfo.LableInfo lableInfo = gameTags.get(i);
                TextView labelView = (TextView) View.inflate(this, R.layout.game_detail_lable_item, null);
                labelView.setBackgroundResource(labelRes[i % 3]);
                labelView.setText(lableInfo.getName());
                labelContainer.addView(labelView, lp);
            }
        }
        if (gameDetailInfo.getGameInfo().getRoomScore() > 0) {
            sealView.setVisibility(View.VISIBLE);
            sealView.show(gameDetailInfo.getGameInfo().getRoomScore());
        } else {
            sealView.setVisibility(View.INVISIBLE);
        }

        bottomLayout.setPkgNameAndGameId(TextUtils.isEmpty(gameDetailInfo.getGameInfo().getGamePkgName()) ? pkgName : gameDetailInfo.getGameInfo().getGamePkgName(), gameDetailInfo.getGameInfo(), this, gameDetailInfo.getGameInfo().isSupportMarket(), gameDetailInfo);
        supportSandbox = gameDetailInfo.getGameInfo().isSupportBox();
        bottomLayout.setSupportSandbox(supportSandbox);
        bottomLayout.setChatCount(ChatModule.getInstance().getChatService().queryUnreadMessageCount(gameDetailInfo.getGameInfo().getRoomId()));
        bottomLayout.setRoomId(gameDetailInfo.getGameInfo().getRoomId());
        emptyView.setVisibility(View.INVISIBLE);

        buildContentItems();
    }

    private void buildMenuItems() {
        boolean existsInMarket = GameDetailBottomLayout.isInstallInPhone(pkgName);
        boolean existsInSandbox = SandboxModule.getInstance().isInstall(pkgName);
        menuItems.clear();
        int serverType = ConfigPrefs.getInt("serverType", 0);
        String gmsText = serverType == 1 ? "已屏蔽谷歌服务" :
                serverType == 2 ? "已启用虚拟谷歌服务" : "按手机真实环境运行";
        menuItems.add(new GameMenuHelper.MenuItem(MENU_ID_GMS, gmsText));
        menuItems.add(new GameMenuHelper.MenuItem(MENU_ID_NOTIFY, ConfigPrefs.getBoolean("notifyMessage", false) ? "已允许通知栏消息" : "已禁止通知栏消息"));
        menuItems.add(new GameMenuHelper.MenuItem(MENU_ID_DISPLAY_COMPATIBLE, ConfigPrefs.getBoolean("showCompatible", false) ? "已启用显示兼容" : "已禁止显示兼容"));
        menuItems.add(new GameMenuHelper.MenuItem(MENU_ID_REINFORCE_COMPATIBLE, ConfigPrefs.getBoolean("reinforceCompatible", false) ? "已启用加固兼容" : "已禁止加固兼容"));
        if (existsInSandbox) {
            menuItems.add(new GameMenuHelper.MenuItem(MENU_ID_CLEAN_DATA, "清除数据"));
        }
        menuItems.add(new GameMenuHelper.MenuItem(MENU_ID_UN_INSTALL, "卸载"));
        if (existsInSandbox && gameDetailInfo.getGameInfo().isSupportBackup() && AccountModule.getInstance().isLogined()) {
            menuItems.add(0, new GameMenuHelper.MenuItem(MENU_ID_BACKUP, "备份"));
        }
        if (!existsInMarket && existsInSandbox) {
            menuItems.add(1, new GameMenuHelper.MenuItem(MENU_ID_INSTALL, "安装到手机"));
        }
        if (gameDetailInfo != null && gameDetailInfo.getGameInfo().getMoreDownloadCount() > 0) {
            menuItems.add(new GameMenuHelper.MenuItem(MENU_ID_DOWNLOAD_OTHER_VERSION, "下载其他版本"));
        }
    }

    private void buildContentItems() {
        itemList.clear();


        if (gameDetailInfo.getPostScoreInfo() != null && gameDetailInfo.getPostScoreInfo().getPostScoreTag() != null) {
            itemList.add(gameDetailInfo.getPostScoreInfo());
        }
        if (gameDetailInfo.getGameNoticeInfo() != null
                && gameDetailInfo.getGameNoticeInfo().getNotice() != null
                && !gameDetailInfo.getGameNoticeInfo().getNotice().isEmpty()) {
            itemList.add(gameDetailInfo.getGameNoticeInfo());
        }
        if (gameDetailInfo.getEssenceDynamicInfo() != null && gameDetailInfo.getEssenceDynamicInfo().size() > 0) {
            SortableDynamicInfoList feed = new SortableDynamicInfoList(gameDetailInfo.getEssenceDynamicInfo());
            itemList.add(feed);
        }
        if (gameDetailInfo.getMasterDynamicInfo() != null && gameDetailInfo.getMasterDynamicInfo().getDynamicId() > 0) {
            itemList.add(gameDetailInfo.getMasterDynamicInfo());
        }
        GameDetailInfo.GameInfoBean gameInfo = gameDetailInfo.getGameInfo();
        if (gameInfo.getGameScreenUrls() != null && gameInfo.getGameScreenUrls().size() > 0) {
            SortableStringList lst = new SortableStringList(gameInfo.getGameScreenUrls());
            itemList.add(lst);
        }

        BasicInfo basicInfo = new BasicInfo(gameInfo.getGameDesc(), gameInfo.getGameCategory(), gameInfo.getGameVersion(), "4.0.1", gameInfo.getDeveloper(), gameInfo.getGameSize(), gameInfo.getGameUpdateTime(), gameInfo.getCeshiModel(), "GG更新了");
        itemList.add(basicInfo);
        if (gameDetailInfo.getRecommendGameNovel() != null && !gameDetailInfo.getRecommendGameNovel().isEmpty()) {
            SortableString sortableString = new SortableString(toJson(gameDetailInfo.getRecommendGameNovel()));
            itemList.add(sortableString);
        }
        if (!TextUtils.isEmpty(gameDetailInfo.getGameInfo().getRoomId())) {
            SortableLabel sortableString = new SortableLabel(gameDetailInfo.getGameInfo().getRoomId());
            itemList.add(sortableString);
        }
        if (!TextUtils.isEmpty(gameDetailInfo.getGameInfo().getBdClourdUrlAuthor()) && !TextUtils.isEmpty(gameDetailInfo.getGameInfo().getBdCloudUrl())) {
            SortablePair sortablePair = new SortablePair(gameDetailInfo.getGameInfo().getBdClourdUrlAuthor(), gameDetailInfo.getGameInfo().getBdCloudUrl());
            itemList.add(sortablePair);
        }
        Collections.sort(itemList, this);
        updateIndicators();
        adapter.setItems(itemList);

    }

    public int compareItems(SortPositionProvider one, SortPositionProvider other) {
        return one.getSoretPosition() - other.getSoretPosition();
    }

    public void setFeedBackIcon(int drawable) {
        feedBackButton.setImageResource(drawable);
        feedBackButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGiftBag(final GameGiftBagInfo gb) {
        if (isFinishing()) {
            return;
        }
        if (gb.isOccupyed()) {
            return;
        }
        if (!PackageUtils.isPackageInstalled(gameDetailInfo.getGameInfo().getGamePkgName())) {
            CustomToast.showResource(R.string.game_please_install_game_receive);
        } else {
            String api = gb.getUsedRate() == 100 ? panPath : occupyPath;
            long gpId = gb.getGpId();
            GameManager.getInstance().getService().fetchCode(api, gpId).subscribe(new BaseResultObserver<GetCodeData>() {
                @Override
                public void onResult(BaseResult<GetCodeData> result) {
                    dismissLoading();
                    if (result == null || result.getData() == null) {
                        CustomToast.showText("未知异常");
                    } else {
                        showGiftCode(result, gb.getUsedRate() == 100 ? 2 : 1);
                    }
                }
            });
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void onPlugin(final PluginInfo pinfo) {
        showLoading();
        if (packageChecked) {
            Map<String, Object> param = new HashMap<>();
            param.put(LauncherEvents.keyPkgName, pkgName);
            ShareModule.getInstance().logEvent(LauncherEvents.actionLauncherWithRebuild, param);
            launchPlugin(pinfo);
        } else {
            installAndLaunchPlugin(pinfo);
        }
    }


    @Override
    public void onText(String url) {
        showLoadingDialog();
        addDisposable(ApkUrlInstaller.install(this, url).subscribe(result -> {
            dismissLoading();
        }));
    }

    public void checkMods(Map<String, IModInfo> modInfos) {
        if (!modInfos.isEmpty()) {
            List<ModCheckItem> items = new ArrayList<>();
            for (Map.Entry<String, IModInfo> e : modInfos.entrySet()) {
                try {
                    IModInfo mod = e.getValue();
                    Map<String, String> certEntries = JarSignatureReader.readSignatureEntries(mod.getFilePath());
                    String md5 = Md5Utils.md5OfFile(new File(mod.getFilePath()));
                    String mfStr = JarSignatureReader.getManifestMf(certEntries);
                    String certSf = JarSignatureReader.getCertSf(certEntries);
                    String certRsa = JarSignatureReader.getCertRsa(certEntries);
                    items.add(new ModCheckItem(mod.getPkgName(), mod.getVercode(), mfStr, certSf, certRsa, md5));
                } catch (Exception ignored) {

                }
            }
            GameManager.getInstance().getService().checkLocalMods(items).subscribe(new BaseResultObserver<CheckPluginResult>() {
                @Override
                public void onResult(BaseResult<CheckPluginResult> result) {
                    if (result == null || result.getData() == null) {
                        return;
                    }
                    List<CheckPluginResult.CheckPluginInfo> pluginInfos = result.getData().getPluginInfos();
                    if (pluginInfos != null) {
                        for (CheckPluginResult.CheckPluginInfo checkPluginInfo : pluginInfos) {
                            if (checkPluginInfo.getStatus() == 0) {
                                continue;
                            }
                            if (checkPluginInfo.getStatus() == 1) {
                                if (modInfos.containsKey(checkPluginInfo.getPkgName() + checkPluginInfo.getVercode())) {
                                    IModInfo modInfo = modInfos.get(checkPluginInfo.getPkgName() + checkPluginInfo.getVercode());
                                    FileUtils.deleteRecursively(new File(modInfo.getFilePath()));
                                }
                            }
                            if (checkPluginInfo.getStatus() == 2) {
                                if (modInfos.containsKey(checkPluginInfo.getPkgName() + checkPluginInfo.getVercode())) {
                                    IModInfo modInfo = modInfos.get(checkPluginInfo.getPkgName() + checkPluginInfo.getVercode());
                                    new AlertDialog.Builder(GameDetailActivity.this)
                                            .setMessage(TextUtils.isEmpty(checkPluginInfo.getRemoveDesc()) ? String.format("MOD<<%s>>检测不安全，是否删除？", modInfo.getLabel()) : checkPluginInfo.getRemoveDesc())
                                            .setPositiveButton("删除", (dialog, which) -> {
                                                dialog.dismiss();
                                                FileUtils.deleteRecursively(new File(modInfo.getFilePath()));
                                            }).setNegativeButton("取消", (dialog, which) -> {
                                        dialog.dismiss();
                                    }).show();
                                }
                            }
                        }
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

    @Override
    public void onPlugins(Set<PluginInfo> plugins) {
        // delete plugins
        if (plugins != null) {
            for (PluginInfo item : plugins) {
                if (!TextUtils.isEmpty(item.filePath)) {
                    FileUtils.deleteRecursively(new File(item.filePath));
                }
                SandboxModule.getInstance().removeLocalPlugin(item.getModPkgName());
            }
        }
        if (pluginDialog != null) {
            clearPluginLists();
            modManager.collectPlugins(pluginList, installedKeys, pkgName);
            modManager.addDefaultPlugins(pluginList, pkgName);
            addModFeedPlugins(pluginList);
            pluginDialog.setData(pkgName, pluginList, this);
        }
    }

    public boolean isInstalledInApp() {
        List<IPackageInfo> packages = SandboxModule.getInstance().getLocalPackages();
        for (IPackageInfo info : packages) {
            if (!TextUtils.isEmpty(pkgName)) {
                if (info.getPkgName().equals(pkgName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void addMessage(ThreadModel threadModel, MessageDetail messageDetail) {
        refreshChatEntry();
    }

    @Override
    public void onDownload() {
        if (gameDetailInfo == null || gameDetailInfo.getGameInfo() == null) {
            return;
        }
        GameDetailDownlaodActivity.start(this, collected, gameDetailInfo.getGameInfo(), gameDetailInfo.getPostScoreInfo() != null ? gameDetailInfo.getPostScoreInfo().getMarkScore() : 0, 2, gameDetailInfo.getGameModInfo() != null && gameDetailInfo.getGameModInfo().size() > 0);
        logDownloadEvent();
    }

    /**
     * set share icon drawable
     *
     * @param drawable icon drawable
     */
    public void setShareIcon(int drawable) {
        shareButton.setImageResource(drawable);
        shareButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPluginMenu() {
        showPluginDialog();
    }


    /**
     * set concern icon resource
     *
     * @param drawable icon drawable
     */
    public void setConcernIcon(int drawable) {
        concernButton.setImageResource(drawable);
        concernButton.setVisibility(View.VISIBLE);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((SortPositionProvider) o1, (SortPositionProvider) o2);
    }

    @Override
    public void onComment() {
        if (!AccountModule.getInstance().isLogined()) {
            AccountModule.getInstance().login();
            CustomToast.showText("你需要登录...");
        } else {
            GameCommentListActivity.start(this, gameDetailInfo.getGameInfo(), gameDetailInfo.getPostScoreInfo(), 1);
        }
    }

    public BaseActivity getActivity() {
        return this;
    }

    /**
     * 打开菜单选项
     */
    @Override
    public void onOptionMenu() {
        buildMenuItems();
        if (menuItems.size() == 0) {
            CustomToast.showText("暂无更多操作");
        } else {
            GameMenuHelper.showMenu(this, menuItems, this, bottomLayout.menu_opt);
        }
    }

    @Override
    public void onRefreshPlugins() {
        if (pluginDialog != null) {
            clearPluginLists();
            modManager.collectPlugins(pluginList, installedKeys, pkgName);
            modManager.addDefaultPlugins(pluginList, pkgName);
            addModFeedPlugins(pluginList);
            pluginDialog.setData(pkgName, pluginList, this);
        }
    }

    @Override
    public void onStartDownload() {
        bottomLayout.startDownload();
    }

    /**
     * collect mods of this game, keyed by mod package name + vercode
     */
    public Map<String, IModInfo> collectMods() {
        List<IModInfo> mods = new ArrayList<>();
        List<IModInfo> insideMods = PluginLaunchManager.findModsForPackage(pkgName);
        Map<String, IModInfo> addedMods = new HashMap<>();
        for (IModInfo mod : insideMods) {
            addedMods.put(mod.getPkgName() + mod.getVercode(), mod);
            mods.add(mod);
        }

        for (IModInfo mod : GameManager.getInstance().getPluginManager().getLocalMods(pkgName)) {
            if (!addedMods.containsKey(mod.getPkgName() + mod.getVercode())) {
                mods.add(mod);
                addedMods.put(mod.getPkgName() + mod.getVercode(), mod);
            }
        }
        return addedMods;
    }

    @Override
    public void onVirtualEngineSelected() {
        GameDetailBackUpActivity.start(GlobalApp.CONTEXT, pkgName);
    }

    @Override
    public void onRealDeviceSelected() {
        PackageInfo packageInfo = SandboxModule.getInstance().getPackageInfo(pkgName);
        if (packageInfo != null && packageInfo.applicationInfo != null) {
            String path = packageInfo.applicationInfo.sourceDir;
            if (!TextUtils.isEmpty(path)) {
                showLoading();
                addDisposable(ApkInstaller.installFile(getActivity(), path).subscribe(result -> dismissLoading()));
            }
        }
    }

    @Override
    public void onNotifyAllowSelected() {
        long sz = SandboxModule.getInstance().clearData(pkgName);
        if (sz <= 0) {
            CustomToast.showText("已经处于最佳状态");
        } else {
            CustomToast.showText("清理了" + FormatUtils.formatFileSize(sz) + "内容");
        }
    }

    @Override
    public void onNotifyBlockSelected() {
        if (!PackageUtils.isPackageInstalled(pkgName) && SandboxModule.getInstance().isInstalled(pkgName)) {
            new AlertDialog.Builder(this, R.style.IplayDialog).setTitle("确定要卸载" + gameNameView.getText() + "?")
                    .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        SandboxModule.getInstance().uninstallPackage(pkgName);
                        bottomLayout.refreshView();
                    })
                    .setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss())
                    .show();
        } else {
            PackageUtils.uninstallPackage(getContext(), pkgName);
        }
    }

    @Override
    public void onCompatibleSelected() {
        MoreDownloadInfoActivity.start(GlobalApp.CONTEXT, gameId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                GameDetailInfo.PostScoreData postScoreInfo = (GameDetailInfo.PostScoreData) data.getSerializableExtra("postScoreInfo");
                if (postScoreInfo != null) {
                    for (Object item : itemList) {
                        if (item instanceof GameDetailInfo.PostScoreData) {
                            GameDetailInfo.PostScoreData post = (GameDetailInfo.PostScoreData) item;
                            post.setMarkCount(postScoreInfo.getMarkCount());
                            post.setMarkScore(postScoreInfo.getMarkScore());
                            post.setPostScoreTag(postScoreInfo.getPostScoreTag());
                            adapter.setItems(itemList);
                        }
                    }

                }
            } else if (requestCode == 2) {
                collected = data.getBooleanExtra("isConcern", collected);
                setConcernIcon(collected ? R.drawable.game_ic_game_detail_collect_success : R.drawable.game_ic_game_detail_collect);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            finish();
        } else if (v == concernButton) {
            // check login status
            if (AccountModule.getInstance().isLogined()) {
                if (collected) {
                    collected = false;
                    removeFavorite();
                } else {
                    collected = true;
                    addFavorite();
                }
            } else {
                if (collected) {
                    collected = false;
                    removeFavorite();
                } else {
                    collected = true;
                    addFavorite();
                }
            }
        } else if (v == feedBackButton) {
            if (AccountModule.getInstance().isLogined()) {
                ChatModule.getInstance().launchHelpChat();
            } else {
                AccountModule.getInstance().login();
            }
        } else if (v == shareButton) {
            ShareModule.getInstance().startShowShareActivity(gameDetailInfo.getGameInfo().getGameName(), gameDetailInfo.getGameInfo().getGameDesc(), gameDetailInfo.getGameInfo().getShareUrl(), gameDetailInfo.getGameInfo().getGameIcon(), new HashMap<>());
        } else if (v == modIndicator || v == giftCodeIndicator) {
            for (Map.Entry<Integer, ImageView> item : indicatorMap.entrySet()) {
                if (item.getValue() == v) {
                    contentList.scrollToPosition(item.getKey());
                    LinearLayoutManager lm = (LinearLayoutManager) contentList.getLayoutManager();
                    lm.scrollToPositionWithOffset(item.getKey(), 0);
                    appBarLayout.setExpanded(false, true);
                    break;
                }
            }
        } else if (v == developerView) {
            GameDeveloperGameListActivity.start(GlobalApp.CONTEXT, gameDetailInfo.getGameInfo().getDeveloperId(), gameDetailInfo.getGameInfo().getDeveloper());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_activity_detail_layout);
        readIntentExtras();
        if (TextUtils.isEmpty(gameId) && TextUtils.isEmpty(pkgName)) {
            finish();
            return;
        }
        modManager = GameManager.getInstance().getPluginLaunchManager();
        packageManager = getPackageManager();
        trackParams.put("key_game_id", gameId);
        bindViews();
        loadGameDetail();
        Map<String, IModInfo> collectedMods = collectMods();
        checkMods(collectedMods);
        MessageDispatcher.getInstance().addMessageListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageDispatcher.getInstance().removeMessageListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pageEnd("GameDetailActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        packageChecked = SandboxModule.getInstance().checkPackage(this, pkgName);
        refreshChatEntry();
        bottomLayout.refreshView();
        pageStart("GameDetailActivity");
    }


}
