/*
 * Contract of the sandbox provider that ARouter resolves at /sandbox/provider and that
 * SandboxModule fronts. It covers setup, package install and launch, plugin handling, data backup
 * and restore, and package queries. Most methods have a SandboxModule wrapper of the same name and
 * a few are wrapped under other names. reInstallPackage, both uninstallPlugin overloads,
 * backupFolder, restoreFolder, installDefaultPlugin and getSandboxGameInstalledLocation have no
 * wrapper and are reached through getSandboxService().
 */
package com.melvabex.service.sandbox;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Set;

/**
 * 沙盒服务接口
 *
 */
public interface ISandboxService extends IProvider {

    void attachBaseContext(Context context);

    void initApplication(Application application, String appKey, AbsEngineCallback engineCallback);

    /**
     * Wrapped as SandboxModule.initialize.
     */
    void initializer(Application application, SandboxInitializer initializer, AbsUICallback uiCallback);

    /**
     * 获取沙盒中应用的安装目录
     *
     * @return 沙盒中应用的安装目录
     */
    String getExternalStorageRootPath();

    /**
     * 判断当前游戏在沙盒中是否被安装过
     *
     * @param mPkgName 游戏包名
     * @return true：游戏已被安装过 false：游戏没有被安装过
     */
    boolean isInstalled(String mPkgName);

    /**
     * 获取沙盒中所有已被安装过的游戏名
     *
     * @return 沙盒中所有已被安装过的游戏名
     */
    Set<String> getInstallPackageNames();

    /**
     * SandboxModule.uninstallPackage drops this int, so read it through getSandboxService() when
     * needed.
     */
    int uninstallPackage(String pkgName);

    int installPackage(String pkgName, String apkPath);

    /**
     * SandboxModule.installPackage(apkPath) likewise discards this result, while the two-argument
     * wrapper returns it.
     */
    int installPackage(String apkPath);

    void reInstallPackage(String pkgName);

    /**
     * SandboxModule exposes this twice, as getPackageIcon and as getAppIcon.
     */
    Drawable getPackageIcon(String pkgName);

    /**
     * 将游戏在沙盒中启动
     * 此功能下不支持开mod包
     *
     * @param pkgName 游戏包名
     */
    void launcher(String pkgName);

    void setDisplayCompatibility(String pkgName, boolean displayCompatibility);


    /**
     * 将游戏在沙盒中启动
     * 支持开mod包
     *
     * @param pkgName 游戏包名
     */
    void launcherRebuildPackage(String pkgName, String proxyLauncherName, File proxyFile, boolean isRebuildAPK);

    /**
     * 封装jar包在沙盒中安装
     */

    File installPlugin(String pkgName, File pluginFile);

    File installPlugin(String pkgName, File pluginFile, File signFile);

    boolean installPluginSafety(String pkgName, File pluginFile);

    void uninstallPlugin(String pluginFilePath);

    void uninstallPlugin(String pkg, String pluginKey);

    void uninstallPluginSafety(String pkg);

    boolean isPluginSafety(File pluginFile);

    boolean checkPackage(Activity activity, String pkg);

    boolean isPluginFile(String path);


    /**
     * Wrapped as SandboxModule.parseMod.
     */
    IModInfo parsePlugin(String path);

    void setUseDummyGMSService(String pkg, boolean isUseDummyGMSService);

    void installPluginCenter(String pkg, boolean isUseDummyGMSService, boolean needShowToast);

    boolean restoreFolder(String restorePath, String packageName, String backupName);

    boolean backupFolder(File backupFile, String backupName, String packageName,
                         List<String> packagesList, List<String> sdPathList,
                         List<String> filesPathList, List<String> cachePathList,
                         List<String> obbPathList, List<String> otherList);

    boolean available(String packageName, String backupName);

    long clearData(String pkg);

    void setRenamedLabel(String pkg, String label);

    void enableNotifaction(String pkgName, boolean isEnableNotifaction);

    void forceStopPackage(String pkgName);

    void addLocalPlugin(String mPkgName, String info, String flagStr, String verStr);

    PackageInfo getPackageInfo(String packageName, int flags);

    /**
     * SandboxModule.getLocalPlugin loops over this result directly, so the returned list must be
     * non-null for that lookup.
     */
    List<IPluginInfo> getLocalPlugins(String packageName);

    void updateLastTime(String pkg, long time);

    /**
     * SandboxModule replaces a null result with an empty list, and getLocalPackagesNew polls this
     * repeatedly while the result is null or empty.
     */
    List<IPackageInfo> getLocalPackages();

    /**
     * SandboxModule.setNoGMSFramework passes in its flag, named isUseDummyGMSService there, as
     * isNoGMSFramework.
     */
    void setNoGMSFramework(String pkg, boolean isNoGMSFramework);

    void setHardenAPKLoadingMode(String pkg, boolean isNative);

    void startServiceAsUser(Intent intent);

    String getPackageInstalledPath(String pm);

    /**
     * One-argument overload, forwarded by SandboxModule.getPackageInfo(String) alongside the flags
     * version.
     */
    PackageInfo getPackageInfo(String pkg);

    File installDefaultPlugin(String pkgName, InputStream installDefaultPlugin);

    Intent getLaunchIntentForPackage(String pkgName);

    String getSandboxGameInstalledLocation(String packageName);

    List<ResolveInfo> queryIntentActivities(Intent intent);

    /**
     * Wrapped as SandboxModule.removeLocalPlugin.
     */
    void removePlugin(String key);
}
