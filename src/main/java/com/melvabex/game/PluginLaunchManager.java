/*
 * Builds the list of launch options for a game package and carries out the one the user picks.
 * collectPlugins and addDefaultPlugins fill a PluginInfo list from several sources: the caller's
 * entries, locally known mods, the download directory and scanned package files. Entries are kept
 * unique by package name plus version code, and the two built-in native entries are added at the
 * end. installAndLaunch takes one entry. Native entries start or install the game outside the
 * sandbox. Other entries prepare the sandbox on an io thread, then, on the main thread, apply
 * ConfigPrefs launch settings and start the game. All mutable state lives in the SandboxModule and
 * ConfigPrefs singletons.
 */
package com.melvabex.game;

import android.content.pm.PackageInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import com.ixtatec.assistant.ConfigPrefs;
import com.ixtatec.assistant.DownloadUtils;
import com.ixtatec.assistant.PackageFileScanner;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.install.ApkInstaller;
import com.melvabex.common.install.PackageFile;
import com.melvabex.common.track.LauncherEvents;
import com.melvabex.common.utils.PackageUtils;
import com.melvabex.game.bean.PluginInfo;
import com.melvabex.service.sandbox.IModInfo;
import com.melvabex.service.sandbox.SandboxModule;
import com.melvabex.service.thirdshare.ShareModule;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
public class PluginLaunchManager {

    /**
     * Each pair holds a display label (first) and a package name (second). The second value is
     * what isNativePackage and isNativeCenterPackage compare against, and the create methods copy
     * both values into a PluginInfo.
     */
    public static final Pair<String, String> nativePluginPair = Pair.create("原生版", "com.melvabex.native");
    public static final Pair<String, String> nativeCenterPluginPair = Pair.create("原生版(支持内存搜索与聊天)", "com.melvabex.native.plugin.center");

    /**
     * Installs the mod into the sandbox for packageName only if SandboxModule reports it as
     * available for that package. Otherwise it shows a toast and returns false, so the caller
     * emits nothing.
     */
    private boolean installIfMatching(String packageName, File modFile) {
        if (!SandboxModule.getInstance().available(packageName, modFile.getAbsolutePath())) {
            IModInfo iModInfo = SandboxModule.getInstance().parseMod(modFile.getAbsolutePath());
            if (iModInfo != null && !TextUtils.isEmpty(iModInfo.getMatchVercode())) {
                CustomToast.showText((CharSequence) "此MOD与游戏版本不匹配，请先更新游戏");
            } else {
                CustomToast.showText((CharSequence) "此MOD与游戏版本不匹配，请先更新游戏");
            }
            return false;
        }
        SandboxModule.getInstance().installPlugin(packageName, modFile);
        return true;
    }

    /**
     * Scans only the top level of download directory 2 for files that SandboxModule recognises as
     * plugins. It keeps those whose parsed match package equals pkg exactly, and returns an empty
     * list if the directory is missing or cannot be listed.
     */
    public static List<IModInfo> findModsForPackage(String pkg) {
        File downloadDir = DownloadUtils.getDownloadDir(2);
        List<IModInfo> modInfos = new ArrayList<>();
        if (downloadDir.exists()) {
            File[] files = downloadDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (!file.isDirectory()) {
                        if (SandboxModule.getInstance().isPluginFile(file.getAbsolutePath())) {
                            IModInfo iModInfo = SandboxModule.getInstance().parseMod(file.getAbsolutePath());
                            // Mods that fail to parse, or that declare no match package, are
                            // skipped.
                            if (iModInfo != null && !TextUtils.isEmpty(iModInfo.getMatchPkgs())) {
                                if (TextUtils.equals(iModInfo.getMatchPkgs(), pkg)) {
                                    modInfos.add(iModInfo);
                                }
                            }
                        }
                    }
                }
            }
        }
        return modInfos;
    }

    /**
     * Type 1 marks the built-in entries, while collectPlugins sets type 2 on mod entries.
     */
    public PluginInfo createNativePluginInfo() {
        PluginInfo pluginInfo = new PluginInfo();
        pluginInfo.setModPkgName(nativePluginPair.second);
        pluginInfo.setModName(nativePluginPair.first);
        pluginInfo.setType(1);
        return pluginInfo;
    }

    /**
     * The work in subscribe runs on an io thread, and the success callback runs on the main
     * thread. The activity is finished right after subscribing, without waiting for either.
     */
    public void installAndLaunch(PluginInfo pluginInfo, final String pkgName, final BaseActivity baseActivity) {
        Observable.create(new ObservableOnSubscribe<PluginInfo>() {
            @Override
            public void subscribe(ObservableEmitter<PluginInfo> emitter) throws Exception {
                // The check goes through GameManager's instance, not this object.
                boolean nativePlugin = GameManager.getInstance().getPluginLaunchManager().isNativePackage(pluginInfo.getModPkgName());
                if (nativePlugin) {
                    // 安装原生包
                    if (!PackageUtils.isPackageInstalled(pkgName)) {
                        PackageInfo packageInfo = SandboxModule.getInstance().getPackageInfo(pkgName);
                        if (packageInfo == null) {
                            CustomToast.showText((CharSequence) "安装文件损坏，请选择其他启动方式");
                        } else {
                            Map<String, Object> attributes = new HashMap<>();
                            attributes.put(LauncherEvents.keyPkgName, pkgName);
                            ShareModule.getInstance().logEvent(LauncherEvents.actionLauncherWithoutInstall, attributes);
                            ApkInstaller.installFile(baseActivity, packageInfo.applicationInfo.sourceDir).subscribe();
                        }
                    } else {
                        Map<String, Object> attributes = new HashMap<>();
                        attributes.put(LauncherEvents.keyPkgName, pkgName);
                        ShareModule.getInstance().logEvent(LauncherEvents.actionLauncherWithSystem, attributes);
                        PackageUtils.launchApp(baseActivity, pkgName);
                    }
                    // The native branch never calls onNext, so the sandbox launch in the
                    // subscriber does not run for it; loading is dismissed here instead.
                    baseActivity.dismissLoading();
                } else {
                    // The game is stopped first. It is copied into the sandbox if it is on the
                    // device but not yet in the sandbox. Then both uninstall calls clear earlier
                    // plugins, so only the chosen one is installed below.
                    SandboxModule.getInstance().forceStopPackage(pkgName);
                    if (!SandboxModule.getInstance().isInstall(pkgName) && PackageUtils.isPackageInstalled(pkgName)) {
                        SandboxModule.getInstance().installPackage(pkgName);
                    }
                    SandboxModule.getInstance().getSandboxService().uninstallPlugin(pkgName);
                    SandboxModule.getInstance().uninstallPluginSafety(pkgName);
                    if (GameManager.getInstance().getPluginLaunchManager().isNativeCenterPackage(pluginInfo.getModPkgName())) {
                        SandboxModule.getInstance().installPluginCenter(pkgName, true, false);
                        emitter.onNext(pluginInfo);
                    } else if (SandboxModule.getInstance().isPluginSafety(new File(pluginInfo.filePath))) {
                        if (!SandboxModule.getInstance().installPluginSafety(pkgName, new File(pluginInfo.filePath))) {
                            throw new RuntimeException("Install plugin fail");
                        } else {
                            emitter.onNext(pluginInfo);
                        }
                    } else {
                        // 安装插件中心
                        SandboxModule.getInstance().installPluginCenter(pkgName, true, false);
                        // 安装插件
                        if (installIfMatching(pkgName, new File(pluginInfo.filePath))) {
                            // Emitted only when installIfMatching accepted the mod; otherwise the
                            // stream stays empty and nothing is launched.
                            emitter.onNext(pluginInfo);
                        }
                    }
                }
            }
        }).doOnNext(it -> {
            // Before the launch, local APKs in the nxteam folder on external storage take over.
            // plugin-center.apk reinstalls the plugin center, and <modPkgName>.apk installs that
            // plugin; for example, a modPkgName of a.b looks for nxteam/a.b.apk. Each file found
            // adds a line to the toast.
            StringBuilder builder = new StringBuilder();
            File nxteam = new File(Environment.getExternalStorageDirectory(), "nxteam");
            File file = new File(nxteam, "plugin-center.apk");
            if (file.exists()) {
                SandboxModule.getInstance().installPluginCenter(pkgName, false, false);
                builder.append("插件中心本地加载").append("\n");
            }
            file = new File(nxteam, it.getModPkgName() + ".apk");
            if (file.exists()) {
                builder.append(it.getModName()).append("本地加载");
                SandboxModule.getInstance().getSandboxService().installPlugin(pkgName, file);
            }
            // The toast shows only when at least one local file was found.
            if (!TextUtils.isEmpty(builder.toString())) {
                CustomToast.showText((CharSequence) builder.toString());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    // applyLaunchConfig runs before launcher so that the sandbox settings for
                    // pkgName are in place for this start. updateLastTime records the launch time
                    // in milliseconds.
                    baseActivity.dismissLoading();
                    applyLaunchConfig(pkgName);
                    SandboxModule.getInstance().launcher(pkgName);
                    SandboxModule.getInstance().updateLastTime(pkgName, System.currentTimeMillis());
                }, throwable -> {
                    baseActivity.dismissLoading();
                    // Any exception thrown in subscribe or doOnNext ends up here.
                    CustomToast.showText((CharSequence) ("<<" + pluginInfo.getModName() + ">>安装失败，请重试"));
                });
        baseActivity.finish();
    }

    /**
     * Removes any existing native entries, then appends both again. The center entry goes first if
     * the game is already in the sandbox; otherwise the plain native entry goes first. For
     * example, [modA, native] with the game in the sandbox becomes [modA, center, native].
     */
    public void addDefaultPlugins(List<PluginInfo> data, String packageName) {
        PluginLaunchManager pluginManager = GameManager.getInstance().getPluginLaunchManager();
        Iterator<PluginInfo> iterator = data.iterator();
        while (iterator.hasNext()) {
            PluginInfo pluginInfo = iterator.next();
            if (pluginManager.isNativePackage(pluginInfo.getModPkgName()) ||
                    pluginManager.isNativeCenterPackage(pluginInfo.getModPkgName())) {
                // Removing through the iterator avoids a ConcurrentModificationException during
                // the loop.
                iterator.remove();
            }
        }
        if (SandboxModule.getInstance().isInstall(packageName)) {
            data.add(pluginManager.createNativeCenterPluginInfo());
            data.add(pluginManager.createNativePluginInfo());
        } else {
            data.add(pluginManager.createNativePluginInfo());
            data.add(pluginManager.createNativeCenterPluginInfo());
        }
    }

    /**
     * Merges mod entries into data and uses mMds as a set of pkgName+vercode keys to skip
     * duplicates. The caller's set is changed in place and may already hold keys. Sources are read
     * in this order: existing data, GameManager's local mods, the download directory, then scanned
     * package files. For example, package a.b at version 3 gives the key "a.b3".
     */
    public void collectPlugins(List<PluginInfo> data, Set<String> mMds, String packageName) {
        // 需要加上 plguginType = 2
        for (PluginInfo item : data) {
            // Entries without a package name keep their type and add no key.
            if (!TextUtils.isEmpty(item.getModPkgName())) {
                item.setType(2);
                mMds.add(item.getModPkgName() + item.getModVercode());
            }
        }

        // 已经下载完成的插件文件
        for (IModInfo item : GameManager.getInstance().getPluginManager().getLocalMods(packageName)) {
            PluginInfo pluginInfo = new PluginInfo(item);
            pluginInfo.setType(2);
            // Here the key is built from PluginInfo getters, while the later loops build it from
            // IModInfo getPkgName and getVercode.
            if (!mMds.contains(pluginInfo.getModPkgName() + pluginInfo.getModVercode())) {
                data.add(pluginInfo);
                mMds.add(pluginInfo.getModPkgName() + pluginInfo.getModVercode());
            }
        }

        // 增加下载目录下已经下载完毕，但是没有展示的插件文件
        for (IModInfo item : findModsForPackage(packageName)) {
            if (!mMds.contains(item.getPkgName() + item.getVercode())) {
                PluginInfo pluginInfo = new PluginInfo(item);
                pluginInfo.setType(2);
                data.add(pluginInfo);
                mMds.add(item.getPkgName() + item.getVercode());
            }
        }

        // 增加扫描到的安装文件中已经下载完毕，但是没有展示的插件文件
        for (PackageFile packageFile : PackageFileScanner.getInstance().getTargetFiles()) {
            // 当前 data 列表中是否存在相同的
            if (!mMds.contains(packageFile.installConfig.packageName
                    + packageFile.installConfig.versionCode)) {
                // The duplicate check uses the scanned file's installConfig values, so only unseen
                // keys are parsed. The key added afterwards comes from the parsed mod.
                IModInfo iModInfo = SandboxModule.getInstance().parseMod(packageFile.getAbsolutePath());
                if (iModInfo != null && !TextUtils.isEmpty(iModInfo.getMatchPkgs())) {
                    if (TextUtils.equals(iModInfo.getMatchPkgs(), packageName)) {
                        PluginInfo pluginInfo = new PluginInfo(iModInfo);
                        pluginInfo.setType(2);
                        data.add(pluginInfo);
                        mMds.add(iModInfo.getPkgName() + iModInfo.getVercode());
                    }
                }
            }
        }
    }

    /**
     * TextUtils.equals is null-safe, so a null pkgName simply gives false.
     */
    public boolean isNativePackage(String pkgName) {
        return TextUtils.equals(nativePluginPair.second, pkgName);
    }

    public PluginInfo createNativeCenterPluginInfo() {
        PluginInfo pluginInfo = new PluginInfo();
        pluginInfo.setModPkgName(nativeCenterPluginPair.second);
        pluginInfo.setModName(nativeCenterPluginPair.first);
        pluginInfo.setType(1);
        return pluginInfo;
    }

    public boolean isNativeCenterPackage(String pkgName) {
        return TextUtils.equals(nativeCenterPluginPair.second, pkgName);
    }

    /**
     * Applies ConfigPrefs settings to pkgName in the sandbox. serverType 1 turns the no-GMS
     * framework on and the dummy service off, and 2 does the reverse. Any other value, including
     * the default 0, turns both off.
     */
    public void applyLaunchConfig(String pkgName) {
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
        // The notification, display-compatibility and loading-mode flags each default to false
        // when unset.
        SandboxModule.getInstance().enableNotifaction(pkgName, ConfigPrefs.getBoolean("notifyMessage", false));
        SandboxModule.getInstance().setDisplayCompatibility(pkgName, ConfigPrefs.getBoolean("showCompatible", false));
        SandboxModule.getInstance().setHardenAPKLoadingMode(pkgName, ConfigPrefs.getBoolean("reinforceCompatible", false));
    }
}
