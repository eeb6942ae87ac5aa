package com.melvabex.sandbox.p;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.widget.Toast;

import com.gameassist.plugin.ActivityCallback;
import com.gameassist.plugin.ClassLoaderCallback;
import com.gameassist.plugin.Plugin;
import com.gameassist.plugin.PluginManager;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixtatec.assistant.AccountTypeChecker;
import com.ixtatec.assistant.SandboxLog;
import com.melvabex.sandbox.NativeUtils;
import com.melvabex.sandbox.hook.InstrumentationProxy;
import com.melvabex.sandbox.hook.LocalServiceManager;
import com.melvabex.sandbox.hook.PluginCallback;
import com.melvabex.sandbox.client.AltClient;
import com.melvabex.sandbox.g.proxy.DummyService;
import com.melvabex.sandbox.g.proxy.IABProxy;
import com.ixtatec.plugin.pluginsdk.PluginContext;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PluginManagerImpl implements PluginManager {
    public static PluginCallback initCallback = new PluginCallback() {
        @Override
        public void onPackageReady(Object target, String packageName) {

        }

        @Override
        public void onApplicationReady(Object target, Application application) {
            if (application != null) {
                initialized = true;
                LocalServiceManager.setUsingDummyGMSService(PluginHelper.isUsingDummyGMSService(AltClient.getVuid(), AltClient.getInitPackage()));
                new PluginManagerImpl(application);
            }
        }
    };
    public static boolean initialized = false;
    private Application hostApp;
    private HashMap<String, LoadedPlugin> plugins = new HashMap<>();
    private HashSet<ActivityCallback> activityCallbacks = new HashSet<>();

    private PluginManagerImpl(Application application) {
        SandboxLog.verbose("<PluginManagerImpl> init (%s)", application);
        hostApp = application;
        InstrumentationProxy.getInstance().addListener(new InstrumentationProxy.ActivityListener() {


            @Override
            public void beforeApplicationCreate(Application application) {

            }

            @Override
            public void beforeActivityCreate(Activity activity, Bundle bundle) {
                if (!TextUtils.equals(activity.getPackageName(), hostApp.getPackageName())) {
                    SandboxLog.verbose("<OnActivityCreate> %s != %s", application.getPackageName(), activity.getPackageName());
                } else {
                    synchronized (activityCallbacks) {
                        for (ActivityCallback callback : activityCallbacks) {
                            try {
                                callback.OnActivityCreate(activity, bundle);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }

            @Override
            public void afterActivityCreate(Activity activity, Bundle bundle) {

            }

            @Override
            public void beforeActivityResume(Activity activity) {
                if (!TextUtils.equals(activity.getPackageName(), hostApp.getPackageName())) {
                    SandboxLog.verbose("<OnActivityResume> %s != %s", application.getPackageName(), activity.getPackageName());
                } else {
                    synchronized (activityCallbacks) {
                        for (ActivityCallback callback : activityCallbacks) {
                            try {
                                callback.OnActivityResume(activity);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }

            @Override
            public void afterActivityResume(Activity activity) {

            }

            @Override
            public void beforeActivityDestroy(Activity activity) {
                if (!TextUtils.equals(activity.getPackageName(), hostApp.getPackageName())) {
                    SandboxLog.verbose("<OnActivityDestroy> %s != %s", application.getPackageName(), activity.getPackageName());
                } else {
                    synchronized (activityCallbacks) {
                        for (ActivityCallback callback : activityCallbacks) {
                            try {
                                callback.OnActivityDestroy(activity);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }

            @Override
            public void afterActivityDestroy(Activity activity) {

            }

            @Override
            public void beforeActivityPause(Activity activity) {
                if (!TextUtils.equals(activity.getPackageName(), hostApp.getPackageName())) {
                    SandboxLog.verbose("<OnActivityPause> %s != %s", application.getPackageName(), activity.getPackageName());
                } else {
                    synchronized (activityCallbacks) {
                        for (ActivityCallback callback : activityCallbacks) {
                            try {
                                callback.OnActivityPause(activity);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }

            @Override
            public void afterActivityPause(Activity activity) {

            }

            @Override
            public Activity createActivity(String className, Intent intent) {
                return null;
            }

            @Override
            public void beforeActivityNewIntent(Activity activity, Intent intent) {

            }

            @Override
            public void afterApplicationCreate(Application app) {

            }


            @Override
            public void afterActivityStart(Activity activity) {

            }

            @Override
            public void afterActivityStop(Activity activity) {

            }

            @Override
            public void afterActivityNewIntent(Activity activity, Intent intent) {

            }
        });
        try {
            SandboxLog.verbose("<PluginManagerImpl> load plugins into ...%s, %s , %s ",
                    application.getApplicationInfo().dataDir, getClass().getClassLoader(), application.getClassLoader());
            plugins.putAll(PluginHelper.loadAllPlugins(application.getApplicationInfo(),
                    getClass().getClassLoader()));
            loadPluginsInOrder();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        SandboxLog.verbose("<PluginManagerImpl> init finish ");
    }

    /**
     * Repeatedly loads the plugins whose dependencies are all loaded, until a pass loads nothing more.
     */
    private void loadPluginsInOrder() {
        if (plugins != null && plugins.size() != 0) {
            HashMap<String, PluginManifest> manifests = new HashMap<>();
            Iterator<LoadedPlugin> iterator = plugins.values().iterator();

            while (iterator.hasNext()) {
                LoadedPlugin loadedPlugin = iterator.next();
                loadedPlugin.manifest = new PluginManifest(hostApp, loadedPlugin.archive.getApkPath());
                manifests.put(loadedPlugin.archive.getApkPath(), loadedPlugin.manifest);
            }

            boolean needNext;
            do {
                needNext = false;
                Iterator<Map.Entry<String, PluginManifest>> manifestIterator = manifests.entrySet().iterator();

                while (manifestIterator.hasNext()) {
                    Map.Entry<String, PluginManifest> manifestEntry = manifestIterator.next();
                    PluginManifest pluginManifest = manifestEntry.getValue();
                    if (!pluginManifest.hasDependency()) {
                        try {
                            LoadedPlugin loadedPlugin = plugins.get(manifestEntry.getKey());
                            initPlugin(loadedPlugin);
                            Iterator<Map.Entry<String, PluginManifest>> manifestIterator2 = manifests.entrySet().iterator();

                            while (manifestIterator2.hasNext()) {
                                PluginManifest pluginManifest2 = manifestIterator2.next().getValue();
                                pluginManifest2.removeDependency(manifestEntry.getKey());
                            }

                            manifestIterator.remove();
                            needNext = true;
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                            Toast.makeText(hostApp, String.format("Load %s(%s) fail!\n%s", pluginManifest.getLabel(), pluginManifest.getPackageName(), e.getMessage()), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } while (needNext);

        }
    }

    private void initPlugin(LoadedPlugin loadedPlugin) throws Exception {
        loadedPlugin.pluginContext = new PluginContext(hostApp, new File(loadedPlugin.archive.getApkPath()), loadedPlugin.classLoader);
        loadedPlugin.plugin = (Plugin) Class.forName(loadedPlugin.manifest.getEntryClass(), true, loadedPlugin.classLoader).getDeclaredConstructor().newInstance();
        loadedPlugin.plugin.attach(loadedPlugin.pluginContext, hostApp, loadedPlugin.archive.getPluginId(), loadedPlugin.archive.getLibraryDir(), loadedPlugin.archive.getApkPath(), loadedPlugin.archive.getDataDir(), loadedPlugin.manifest.packageInfo, this);
        plugins.put(loadedPlugin.manifest.packageInfo.packageName, loadedPlugin);
        loadedPlugin.plugin.OnPluginCreate();
        HashMap<String, IBinder> serviceProxy1 = loadedPlugin.plugin.getInternalServiceProxy();
        if (serviceProxy1 != null) {
            for (Map.Entry<String, IBinder> entry : serviceProxy1.entrySet()) {
                LocalServiceManager.getInstance().addServiceByName(entry.getKey(), entry.getValue());
            }
        }

        HashMap<ComponentName, IBinder> serviceProxy = loadedPlugin.plugin.getServiceProxyByComponent();
        if (serviceProxy != null) {
            for (Map.Entry<ComponentName, IBinder> entry : serviceProxy.entrySet()) {
                LocalServiceManager.getInstance().addServiceByComponent(entry.getKey(), entry.getValue());
            }
        }

        HashMap<String, IBinder> serviceProxy2 = loadedPlugin.plugin.getServiceProxyByAction();
        if (serviceProxy2 != null) {
            for (Map.Entry<String, IBinder> entry : serviceProxy2.entrySet()) {
                LocalServiceManager.getInstance().addServiceByAction(entry.getKey(), entry.getValue());
            }
        }
    }

    @Keep
    @Override
    public Bundle call(Plugin plugin, String name, int code, Bundle args) {
        Bundle result;
        for (LoadedPlugin loadedPlugin : plugins.values()) {
            if (TextUtils.equals(name, loadedPlugin.plugin.getPluginName())) {
                continue;
            }
            result = loadedPlugin.plugin.pluginCall(plugin, name, code, args);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    @Keep
    public int getFuncPtr(int i) {
        return NativeUtils.nativeGetFuncPtr(i, 0);
    }

    @Keep
    public int getFuncPtr(int i, int i1) {
        return NativeUtils.nativeGetFuncPtr(i, i1);
    }

    @Keep
    public Signature getHostSignature() {
        return AltClient.getHostSignature();
    }

    @Keep
    public ComponentName getIABProxy() {
        return new ComponentName(AltClient.getCorePackage(), IABProxy.class.getName());
    }

    @Keep
    @Override
    public Plugin getLoadedPlugin(Plugin plugin, String name) {
        LoadedPlugin loadedPlugin = this.plugins.get(name);
        return loadedPlugin != null ? loadedPlugin.plugin : null;
    }

    @Keep
    @Override
    public List<Plugin> getLoadedPlugins(Plugin plugin) {
        ArrayList<Plugin> list = new ArrayList<>();
        Iterator<LoadedPlugin> iterator = plugins.values().iterator();

        while (iterator.hasNext()) {
            LoadedPlugin loadedPlugin = iterator.next();
            list.add(loadedPlugin.plugin);
        }

        return list;
    }

    @Keep
    public List<PackageInfo> getLoadedPluginsPackageInfo() {
        ArrayList<PackageInfo> list = new ArrayList<>();
        Iterator<LoadedPlugin> iterator = plugins.values().iterator();

        while (iterator.hasNext()) {
            LoadedPlugin loadedPlugin = iterator.next();
            list.add(loadedPlugin.manifest.packageInfo);
        }

        return list;
    }

    @Keep
    public ComponentName getSVCProxy() {
        return new ComponentName(AltClient.getCorePackage(), DummyService.class.getName());
    }

    @Keep
    @Override
    public void registerActivityCallback(Plugin plugin, ActivityCallback callback) {
        synchronized (activityCallbacks) {
            activityCallbacks.add(callback);
        }
    }

    @Override
    public void registerClassLoaderOverride(Plugin plugin, ClassLoader loader, ClassLoaderCallback callback) {

    }

    @Keep
    public void setBlockPackage(String packageName) {
        AccountTypeChecker.blockPackages(AltClient.getInitPackage(), new String[]{packageName});
    }

    @Keep
    @Override
    public void unregisterActivityCallback(Plugin plugin, ActivityCallback callback) {
        synchronized (activityCallbacks) {
            activityCallbacks.remove(callback);
        }
    }
}
