/*
 * Single access point to the sandbox engine, built as a lazily created singleton whose private
 * constructor has ARouter inject sandboxService. Nearly every method forwards to that provider
 * through getSandboxService(). A few add behaviour of their own: getLocalPackagesNew polls until
 * the engine reports installed games, getLocalPackages turns a null list into an empty one, and
 * getLocalPlugin searches the plugin list of a package. If the injected field is null, every
 * forwarding method throws NullPointerException. Some wrappers rename their target or drop its
 * return value.
 */
package com.melvabex.service.sandbox;

import com.alibaba.android.arouter.launcher.ARouter;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;


import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SandboxModule {
    /**
     * volatile lets the double-checked locking in getInstance publish the instance only after its
     * constructor, and so its injection, has finished.
     */
    private static volatile SandboxModule sandboxModule;

    ISandboxService sandboxService;

    public static SandboxModule getInstance() {
        if (sandboxModule == null) {
            synchronized (SandboxModule.class) {
                if (sandboxModule == null) {
                    sandboxModule = new SandboxModule();
                }
            }
        }
        return sandboxModule;
    }

    private SandboxModule() {
        ARouter.getInstance().inject(this);
    }

    /**
     * Returns the injected provider itself, which is the way in for provider methods this class
     * does not wrap, such as backupFolder or reInstallPackage.
     */
    public ISandboxService getSandboxService() {
        return sandboxService;
    }

    /**
     * Forwards to the provider method named initializer.
     */
    public void initialize(Application application, SandboxInitializer initializer, AbsUICallback uiCallback) {
        getSandboxService().initializer(application, initializer, uiCallback);
    }


    /**
     * 获取沙盒中应用的安装目录
     *
     * @return 沙盒中应用的安装目录
     */
    public String getExternalStorageRootPath() {
        return getSandboxService().getExternalStorageRootPath();
    }

    /**
     * 判断当前游戏在沙盒中是否被安装过
     *
     * @param mPkgName 游戏包名
     * @return true：游戏已被安装过 false：游戏没有被安装过
     */
    public boolean isInstalled(String mPkgName) {
        return getSandboxService().isInstalled(mPkgName);
    }

    /**
     * Makes the same call as isInstalled under a second name.
     */
    public boolean isInstall(String packageName){
        return getSandboxService().isInstalled(packageName);
    }

    /**
     * 获取沙盒中所有已被安装过的游戏名
     *
     * @return 沙盒中所有已被安装过的游戏名
     */
    public Set<String> getInstallPackageNames() {
        return getSandboxService().getInstallPackageNames();
    }

    /**
     * 删除游戏
     */
    public void uninstallPackage(String pkgName) {
        // The service's int result is discarded; call getSandboxService().uninstallPackage when
        // the outcome matters.
        getSandboxService().uninstallPackage(pkgName);
    }


    /**
     * 在沙盒中安装游戏
     * 此功能下不安装mod包
     *
     * @param apkPath 游戏apk路径
     */
    public void installPackage(String apkPath) {
        // The int returned by the provider is discarded, unlike the two-argument overload below,
        // which returns it.
        getSandboxService().installPackage(apkPath);
    }


    public int installPackage(String pkgName, String apkPath) {
        return getSandboxService().installPackage(pkgName, apkPath);
    }

    /**
     * 获取包名下的图标
     *
     * @param pkgName 包名
     */
    public Drawable getPackageIcon(String pkgName) {
        return getSandboxService().getPackageIcon(pkgName);
    }

    /**
     * 将游戏在沙盒中启动
     * 此功能下不支持开mod包
     *
     * @param pkgName 游戏包名
     */
    public void launcher(String pkgName) {
        getSandboxService().launcher(pkgName);
    }

    public void setDisplayCompatibility(String pkgName, boolean displayCompatibility) {
        getSandboxService().setDisplayCompatibility(pkgName, displayCompatibility);
    }


    /**
     * 将游戏在沙盒中启动
     * 支持开mod包
     *
     * @param pkgName 游戏包名
     */
    public void launcherRebuildPackage(String pkgName, String proxyLauncherName, File proxyFile, boolean isRebuildAPK) {
        getSandboxService().launcherRebuildPackage(pkgName, proxyLauncherName, proxyFile, isRebuildAPK);
    }


    /**
     * 封装jar包在沙盒中安装
     */

    public File installPlugin(String pkgName, File pluginPath) {
        return getSandboxService().installPlugin(pkgName, pluginPath);
    }

    public File installPlugin(String pkgName, File pluginPath, File signFile) {
        return getSandboxService().installPlugin(pkgName, pluginPath, signFile);
    }

    public void attachBaseContext(Context context) {
        getSandboxService().attachBaseContext(context);
    }

    public void initApplication(Application application, String appKey, AbsEngineCallback engineCallback) {
        getSandboxService().initApplication(application,appKey,engineCallback);
    }

    public boolean installPluginSafety(String pkgName, File pluginPath) {
        return getSandboxService().installPluginSafety(pkgName, pluginPath);
    }

    public void uninstallPluginSafety(String pkgName) {
        getSandboxService().uninstallPluginSafety(pkgName);
    }

    public boolean isPluginSafety(File pluginPath) {
        return getSandboxService().isPluginSafety(pluginPath);
    }

    public boolean checkPackage(Activity activity, String pkgName) {
        return getSandboxService().checkPackage(activity, pkgName);
    }

    public void setRenamedLabel(String pkgName, String label) {
        getSandboxService().setRenamedLabel(pkgName, label);
    }


    public boolean isPluginFile(String path) {
        return getSandboxService().isPluginFile(path);
    }

    /**
     * Named parseMod here but forwards to the provider's parsePlugin.
     */
    public IModInfo parseMod(String path) {
        return getSandboxService().parsePlugin(path);
    }

    public long clearData(String pkgName) {
        return getSandboxService().clearData(pkgName);
    }

    public void setUseDummyGMSService(String pkg, boolean isUseDummyGMSService) {
        getSandboxService().setUseDummyGMSService(pkg, isUseDummyGMSService);
    }

    public void installPluginCenter(String pkg, boolean isUseDummyGMSService, boolean needShowToast) {
        getSandboxService().installPluginCenter(pkg, isUseDummyGMSService, needShowToast);
    }

    public boolean available(String packageName, String backupName) {
        return getSandboxService().available(packageName, backupName);
    }

    public void enableNotifaction(String pkgName, boolean isEnableNotifaction) {
        getSandboxService().enableNotifaction(pkgName, isEnableNotifaction);
    }

    public void forceStopPackage(String pkgName) {
        getSandboxService().forceStopPackage(pkgName);
    }

    public void addLocalPlugin(String mPkgName, String info, String flagStr, String verStr) {
        getSandboxService().addLocalPlugin(mPkgName, info, flagStr, verStr);
    }

    public PackageInfo getPackageInfo(String packageName) {
        return getSandboxService().getPackageInfo(packageName);
    }

    public PackageInfo getPackageInfo(String packageName, int flags) {
        return getSandboxService().getPackageInfo(packageName, flags);
    }

    public List<IPluginInfo> getLocalPlugins(String packageName) {
        return getSandboxService().getLocalPlugins(packageName);

    }

    /**
     * Forwards to removePlugin on the provider.
     */
    public void removeLocalPlugin(String key) {
        getSandboxService().removePlugin(key);
    }

    public void updateLastTime(String pkg, long time) {
        getSandboxService().updateLastTime(pkg, time);

    }

    /**
     * 等待沙盒返回已安装的游戏列表，最多重试20次，每次间隔1秒
     */
    public List<IPackageInfo> getLocalPackagesNew() {
        // One fetch happens before the loop; each pass bumps i before checking, so sleeps occur
        // only while i runs from 1 to 20.
        List<IPackageInfo> mPackageInfoList = getSandboxService().getLocalPackages();
        int i = 0;
        while (true) {
            i++;
            // Null is tested first, so size() is never called on null. If the third fetch returns
            // games, i is 3 at this check, the branch is skipped, and the loop ends after two
            // one-second sleeps. If every fetch is empty, 20 sleeps and 21 fetches pass before i
            // reaches 21 and the loop ends. That blocks the caller for about 20 seconds, which is
            // too long for the main thread.
            if (mPackageInfoList == null || mPackageInfoList.size() <= 0) {
                if (i <= 20) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // Interruption is printed, the flag is restored and waiting stops.
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                        break;
                    }
                    mPackageInfoList = getSandboxService().getLocalPackages();
                    continue;
                }
            }
            break;
        }
        // A null list becomes a new empty ArrayList, but an empty list from the service is
        // returned as is, so callers get a non-null list either way, including after an interrupt.
        return mPackageInfoList == null ? new ArrayList<IPackageInfo>() : mPackageInfoList;
    }

    public List<IPackageInfo> getLocalPackages() {
        // When the first call returns non-null, the provider is queried again and that second list
        // is returned; unlike getLocalPackagesNew, there is no waiting.
        return getSandboxService().getLocalPackages() != null ? getSandboxService().getLocalPackages() : new ArrayList<IPackageInfo>();

    }


    public void setHardenAPKLoadingMode(String pkg, boolean isHardenAPKLoadingMode) {
        getSandboxService().setHardenAPKLoadingMode(pkg, isHardenAPKLoadingMode);

    }

    /**
     * The flag arrives as isUseDummyGMSService but is passed on to the provider's
     * setNoGMSFramework.
     */
    public void setNoGMSFramework(String pkg, boolean isUseDummyGMSService) {
        getSandboxService().setNoGMSFramework(pkg, isUseDummyGMSService);

    }

    public void startServiceAsUser(Intent intent) {
        getSandboxService().startServiceAsUser(intent);
    }

    public String getPackageInstalledPath(String packageName) {
        return getSandboxService().getPackageInstalledPath(packageName);
    }

    /**
     * Makes the same call as getPackageIcon under a second name.
     */
    public Drawable getAppIcon(String packageName) {
        return getSandboxService().getPackageIcon(packageName);
    }

    public Intent getLaunchIntentForPackage(String pkgName) {
        return getSandboxService().getLaunchIntentForPackage(pkgName);
    }

    public List<ResolveInfo> queryIntentActivities(Intent intent) {
        return getSandboxService().queryIntentActivities(intent);
    }

    /**
     * Returns the first plugin of packageName whose plugin package name equals pkg, or null if
     * none does.
     */
    public IPluginInfo getLocalPlugin(String packageName, String pkg) {

        List<IPluginInfo> pluginInfoList = getLocalPlugins(packageName);
        // getLocalPlugins must return a non-null list here, because a for-each over null throws
        // NullPointerException.
        for (IPluginInfo mPluginInfo : pluginInfoList
                ) {
            // TextUtils.equals is null-safe and counts two nulls as equal, so a null pkg matches a
            // plugin whose getPluginPkgName is null.
            if (TextUtils.equals(mPluginInfo.getPluginPkgName(), pkg)) {
                return mPluginInfo;

            }

        }
        return null;
    }

    /**
     * Opens the route /sandbox/test, which is written as a literal rather than taken from a
     * constants class.
     */
    public void test(){
        ARouter.getInstance().build("/sandbox/test").navigation();
    }
}
