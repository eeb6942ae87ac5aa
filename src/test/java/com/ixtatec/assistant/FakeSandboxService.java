package com.ixtatec.assistant;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.melvabex.service.sandbox.AbsEngineCallback;
import com.melvabex.service.sandbox.AbsUICallback;
import com.melvabex.service.sandbox.IModInfo;
import com.melvabex.service.sandbox.IPackageInfo;
import com.melvabex.service.sandbox.IPluginInfo;
import com.melvabex.service.sandbox.ISandboxService;
import com.melvabex.service.sandbox.SandboxInitializer;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Test fake of the sandbox provider (the engine needs a device): a list of games "in the
 * sandbox"; uninstalling removes one. Everything else answers nothing.
 */
public class FakeSandboxService implements ISandboxService {
    public static final List<IPackageInfo> packages = new ArrayList<>();
    public static final List<String> uninstalled = new ArrayList<>();

    @Override
    public void init(Context context) {
    }

    @Override
    public void attachBaseContext(Context context) {
        
    }

    @Override
    public void initApplication(Application application, String appKey, AbsEngineCallback engineCallback) {
        
    }

    @Override
    public void initializer(Application application, SandboxInitializer initializer, AbsUICallback uiCallback) {
        
    }

    @Override
    public String getExternalStorageRootPath() {
        return null;
    }

    @Override
    public boolean isInstalled(String mPkgName) {
        for (IPackageInfo p : packages) { if (p.getPkgName().equals(mPkgName)) return true; } return false;
    }

    @Override
    public Set<String> getInstallPackageNames() {
        return null;
    }

    @Override
    public int uninstallPackage(String pkgName) {
        packages.removeIf(p -> p.getPkgName().equals(pkgName)); uninstalled.add(pkgName); return 0;
    }

    @Override
    public int installPackage(String pkgName, String apkPath) {
        return 0;
    }

    @Override
    public int installPackage(String apkPath) {
        return 0;
    }

    @Override
    public void reInstallPackage(String pkgName) {
        
    }

    @Override
    public Drawable getPackageIcon(String pkgName) {
        return null;
    }

    @Override
    public void launcher(String pkgName) {
        
    }

    @Override
    public void setDisplayCompatibility(String pkgName, boolean displayCompatibility) {
        
    }

    @Override
    public void launcherRebuildPackage(String pkgName, String proxyLauncherName, File proxyFile, boolean isRebuildAPK) {
        
    }

    @Override
    public File installPlugin(String pkgName, File pluginFile) {
        return null;
    }

    @Override
    public File installPlugin(String pkgName, File pluginFile, File signFile) {
        return null;
    }

    @Override
    public boolean installPluginSafety(String pkgName, File pluginFile) {
        return false;
    }

    @Override
    public void uninstallPlugin(String pluginFilePath) {
        
    }

    @Override
    public void uninstallPlugin(String pkg, String pluginKey) {
        
    }

    @Override
    public void uninstallPluginSafety(String pkg) {
        
    }

    @Override
    public boolean isPluginSafety(File pluginFile) {
        return false;
    }

    @Override
    public boolean checkPackage(Activity activity, String pkg) {
        return false;
    }

    @Override
    public boolean isPluginFile(String path) {
        return false;
    }

    @Override
    public IModInfo parsePlugin(String path) {
        return null;
    }

    @Override
    public void setUseDummyGMSService(String pkg, boolean isUseDummyGMSService) {
        
    }

    @Override
    public void installPluginCenter(String pkg, boolean isUseDummyGMSService, boolean needShowToast) {
        
    }

    @Override
    public boolean restoreFolder(String restorePath, String packageName, String backupName) {
        return false;
    }

    @Override
    public boolean backupFolder(File backupFile, String backupName, String packageName, List<String> packagesList, List<String> sdPathList, List<String> filesPathList, List<String> cachePathList, List<String> obbPathList, List<String> otherList) {
        return false;
    }

    @Override
    public boolean available(String packageName, String backupName) {
        return false;
    }

    @Override
    public long clearData(String pkg) {
        return 0;
    }

    @Override
    public void setRenamedLabel(String pkg, String label) {
        
    }

    @Override
    public void enableNotifaction(String pkgName, boolean isEnableNotifaction) {
        
    }

    @Override
    public void forceStopPackage(String pkgName) {
        
    }

    @Override
    public void addLocalPlugin(String mPkgName, String info, String flagStr, String verStr) {
        
    }

    @Override
    public PackageInfo getPackageInfo(String packageName, int flags) {
        return null;
    }

    @Override
    public List<IPluginInfo> getLocalPlugins(String packageName) {
        return new ArrayList<>();
    }

    @Override
    public void updateLastTime(String pkg, long time) {
        
    }

    @Override
    public List<IPackageInfo> getLocalPackages() {
        return new ArrayList<>(packages);
    }

    @Override
    public void setNoGMSFramework(String pkg, boolean isNoGMSFramework) {
        
    }

    @Override
    public void setHardenAPKLoadingMode(String pkg, boolean isNative) {
        
    }

    @Override
    public void startServiceAsUser(Intent intent) {
        
    }

    @Override
    public String getPackageInstalledPath(String pm) {
        return null;
    }

    @Override
    public PackageInfo getPackageInfo(String pkg) {
        return null;
    }

    @Override
    public File installDefaultPlugin(String pkgName, InputStream installDefaultPlugin) {
        return null;
    }

    @Override
    public Intent getLaunchIntentForPackage(String pkgName) {
        return null;
    }

    @Override
    public String getSandboxGameInstalledLocation(String packageName) {
        return null;
    }

    @Override
    public List<ResolveInfo> queryIntentActivities(Intent intent) {
        return null;
    }

    @Override
    public void removePlugin(String key) {
        
    }
}
