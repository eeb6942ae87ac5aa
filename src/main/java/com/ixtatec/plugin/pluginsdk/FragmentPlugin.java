/*
 * Loads a plugin APK and creates fragments from its entry class. The constructor picks the APK (a
 * bundled asset copied to internal storage if present, else pluginPath) and builds class loaders
 * for it. It also adds the APK to the app's AssetManager so plugin resources resolve, and
 * instantiates the class named by dexClassPath. createFragment then calls getNationalFragment on
 * that instance by reflection. A constructor failure is only printed and leaves pluginClass null,
 * so createFragment then returns null.
 */
package com.ixtatec.plugin.pluginsdk;

import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

public class FragmentPlugin {
    /**
     * Static, so all instances share the Application from the most recent construction.
     */
    private static Application appContext;
    private String pluginPath;
    private PluginContext pluginContext;

    private Class<?> pluginClass = null;
    private Object pluginInstance = null;

    private FragmentPlugin fallbackPlugin = null;

    protected FragmentPlugin(Application appContext, String pluginPath, String dexClassPath) {
        this.appContext = appContext;
        this.pluginPath = pluginPath;

        File pluginDir = new File(appContext.getFilesDir(), "plugin");// 创建插件目录
        if (!pluginDir.exists()) {
            pluginDir.mkdirs();
        }

        try {
            boolean isDefault = false;
            // An asset named Active-plugin.apk at the assets root takes priority, and pluginPath
            // is then ignored.
            String[] assetsArr = this.appContext.getAssets().list("");
            if (assetsArr != null && assetsArr.length > 0) {
                for (String fileName : assetsArr) {
                    if (TextUtils.equals(fileName, "Active-plugin.apk")) {
                        isDefault = true;
                        break;
                    }
                }
            }
            File myPluginPath = null;
            //判断是不是内部插件
            if (isDefault) {
                myPluginPath = new File(pluginDir, "Active-plugin.apk");

                // The asset is copied on every construction, overwriting any earlier copy, in
                // 1024-byte chunks.
                InputStream in = appContext.getAssets().open("Active-plugin.apk");// 打开插件文件
                byte[] bytes = new byte[1024];
                int count;
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(myPluginPath));
                while ((count = in.read(bytes)) != -1) {
                    bufferedOutputStream.write(bytes, 0, count);
                    bufferedOutputStream.flush();
                }
                bufferedOutputStream.close();
                in.close();

            } else {
                myPluginPath = new File(pluginPath);
            }
            //创建类加载器，把dex加载到虚拟机中
            PathClassLoader pLoader = new PathClassLoader(myPluginPath.getAbsolutePath(), null, appContext.getClassLoader());
            // PluginContext receives the APK file and the path class loader, whose parent is the
            // app's class loader.
            pluginContext = new PluginContext(appContext, myPluginPath.getAbsoluteFile(), pLoader);

            //资源管理器加载。管理资源
            AssetManager assManager = appContext.getAssets();
            // addAssetPath is hidden, so it is reached through reflection; it adds the APK to the
            // app's own AssetManager, making plugin resources visible through the app's assets.
            Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
            addAssetPath.setAccessible(true);//暴力反射
            addAssetPath.invoke(assManager, myPluginPath.getAbsolutePath());

            //创建apk插件目录下的dex输出目录
            File fileDir = new File(myPluginPath.getParent(), "opz");
            // The optimized-dex directory "opz" sits beside the APK file.
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            //新建 DexClassLoader 加载插件apk内部dex
            DexClassLoader dLoader = new DexClassLoader(myPluginPath.getAbsolutePath(), fileDir.getAbsolutePath(),
                    "", pLoader);
            //替换 dex加载器
            ClassLoaderInjector.inject(dLoader, appContext);
            // The entry class is loaded through the DexClassLoader, whose parent is the path
            // loader created above.
            pluginClass = dLoader.loadClass(dexClassPath);// 加载Main入口类Class
            // newInstance needs a public no-argument constructor on the entry class.
            pluginInstance = pluginClass.newInstance();// 实例化入口类

        } catch (Exception e) {
            fallbackPlugin = null;
            e.printStackTrace();
        }
    }

    /**
     * 获取插件返回的fragment
     */
    public Fragment createFragment(Bundle bundle) {
        Fragment fragment = null;
        try {
            // The entry class must declare getNationalFragment(Context, Context, Bundle) returning
            // a Fragment; it receives the plugin context, the Application and the caller's bundle.
            // Any reflection error, or a null pluginClass after a failed load, is caught and
            // yields null.
            Method method = pluginClass.getDeclaredMethod("getNationalFragment", Context.class, Context.class, Bundle.class);
            fragment = (Fragment) method.invoke(pluginInstance, pluginContext, appContext, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fragment;
    }
}
