/*
 * Copies a plugin APK bundled in the host's assets into files/plugin, makes its code and resources
 * reachable from the host, and instantiates one class from it. The steps run in order inside one
 * try: copy the file, build a PathClassLoader, create a PluginContext, add the APK to the asset
 * path by reflection, build a DexClassLoader, inject it into the Application, then call
 * newInstance. Any exception is printed and leaves instance null, which getPluginInstance then
 * returns.
 */
package com.ixtatec.assistant;

import android.app.Application;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixtatec.plugin.pluginsdk.PluginContext;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

public class PluginLoader {

    /**
     * Null until the constructor reaches its last step.
     */
    private Object instance;

    // 插件加载类，参数如下
    // activity 宿主Application
    // packageName 未使用
    // className 插件的调用类
    protected PluginLoader(Application activity,String packageName,String className) {
        // 在包名下开辟一个新的空间进行插件APK管理
        File pluginDir = new File(activity.getFilesDir(),"plugin");
        // 如果不存在，新建一个
        if (!pluginDir.exists()) {
            pluginDir.mkdirs();
        }
        try {
            String[] assets = activity.getAssets().list("");
            if (assets != null && assets.length > 0) {
                for (int i = 0, j = assets.length; i < j; i++) {
                    String asset = assets[i];
                    if (TextUtils.equals(asset, "app-debug.apk")) {
                        break;
                    }
                }
            }
            // FileOutputStream truncates, so the copy is rewritten on every construction.
            File pluginApk  = new File(pluginDir, "app-debug.apk");

            InputStream ins = activity.getAssets().open("app-debug.apk");
            BufferedOutputStream bos = null;
            try {
                byte[] buffer = new byte[1024];
                int len = 0;
                bos = new BufferedOutputStream(new FileOutputStream(pluginApk));
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((len = ins.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                    // 刷新缓冲区
                    bos.flush();
                }
            } finally {
                // 关闭流
                try {
                    // The nested finally closes the output first and still closes the input if
                    // that close throws.
                    if (bos != null) {
                        bos.close();
                    }
                } finally {
                    ins.close();
                }
            }

            // 通过类加载器加入插件Apk到虚拟机
            PathClassLoader pathClassLoader = new PathClassLoader(pluginApk.getAbsolutePath(),
                    null, activity.getClassLoader());

            // 插件管理器初始化
            PluginContext pluginContext = new PluginContext(activity,pluginApk.getAbsoluteFile(),pathClassLoader);

            AssetManager assetManager = activity.getAssets();

            // 通过反射把插件Apk加入资源路径,用于获取插件中的资源
            Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
            addAssetPath.setAccessible(true);
            // addAssetPath is not public API, so it is reached by reflection; afterwards the host
            // AssetManager can also open files packed in the plugin APK.
            addAssetPath.invoke(assetManager, pluginApk.getAbsolutePath());

            // 优化的dex目录
            File optimizedDirectoryFile = new File(pluginApk.getParent(), "opz");
            File libFile = new File(pluginApk.getParent(), "lib");
            if (!optimizedDirectoryFile.exists()) {
                optimizedDirectoryFile.mkdirs();
            }
            // Parented on the PathClassLoader, so lookups go to it and the host loader first;
            // optimized dex goes to opz, and native libraries are sought in lib beside the APK,
            // which this code does not create.
            DexClassLoader loader = new DexClassLoader(pluginApk.getAbsolutePath(), optimizedDirectoryFile.getAbsolutePath(), libFile.getAbsolutePath(), pathClassLoader);
            //注入DexClassLoader
            com.ixtatec.plugin.pluginsdk.ClassLoaderInjector.inject(loader, activity);

            // className must name a class with an accessible no-argument constructor; otherwise
            // the exception is caught below and instance stays null.
            instance = loader.loadClass(className).newInstance();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public Object getPluginInstance () {
        return instance;
    }
}
