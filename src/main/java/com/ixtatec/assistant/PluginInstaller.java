package com.ixtatec.assistant;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixtatec.assistant.common.utils.IoUtils;
import com.ixtatec.assistant.common.utils.LogUtils;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.install.DummyInstallActivity;
import com.melvabex.sandbox.local.LocalGameCache;
import com.melvabex.sandbox.plugin.PluginFiles;
import com.melvabex.sandbox.plugin.PluginType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PluginInstaller {
    private static FrameworkConnector instance;
    public static  FrameworkConnector getConnector(Context context){
        if (instance==null){
            instance=new FrameworkConnector(context);
        }
        return instance;
    }

    private static void injectPlugins(Context context, IFrameworkService remote, String pkg, boolean isSmallVersion) {
        //1.安装center模块
        try {
            boolean centerInstalled;
            if (PluginFiles.hasNewerVersion(context, PluginType.center)) {
                centerInstalled = pipeStream(remote, pkg, new FileInputStream(PluginFiles.getPluginFile(PluginType.center)));
            } else {
                centerInstalled = pipeStream(remote, pkg, context.getAssets().open(PluginType.center.getFileName()));
            }
            if (!centerInstalled) {
                throw new IllegalStateException("center plugin not installed");
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        //2.安装lvl模块
        if (isSmallVersion) {
            try {
                if (PluginFiles.hasNewerVersion(context, PluginType.lvl)) {
                    try {
                        remote.installPlugin(pkg, readFileBytes(PluginFiles.getPluginFile(PluginType.lvl)));
                    } catch (RemoteException e) {
                    }
                    return;
                }
                InputStream lvlStream = context.getAssets().open(PluginType.lvl.getFileName());
                try {
                    remote.installPlugin(pkg, readAllBytes(lvlStream));
                } catch (RemoteException e2) {
                    ThrowableExtension.printStackTrace(e2);
                } finally {
                    lvlStream.close();
                }
            } catch (IOException e2) {
            }
        }

    }

    public static void launchPackage(Context context, String packgae) throws PackageManager.NameNotFoundException {
        Context targetContext = context.getApplicationContext().createPackageContext(packgae, Context.CONTEXT_IGNORE_SECURITY);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(targetContext.getPackageName());
        if (intent != null) {
            intent.setPackage(packgae);
        }
        if (intent == null) {
            throw new NullPointerException("Stub");
        }
        context.startActivity(intent);
    }

    public static void prepareDataDir(IFrameworkService remote, String packageName, String childName) {
        try {
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(childName)) {
                String toDataPath = "data/data/" + packageName;
                File dateFile = new File(toDataPath, "gameId");
                File audioFile = new File(dateFile, childName);
                remote.setGameIdDir(dateFile.getAbsolutePath());
                remote.setGameIdFile(audioFile.getAbsolutePath());
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private static void startPlugins(String pkg, IFrameworkService service) {
        try {
            String[] preLoads = service.getPlugins(pkg);
            if (preLoads != null) {
                for (String loadPkg : preLoads) {
                    try {
                        service.startPlugin(pkg, loadPkg);
                    } catch (RemoteException e) {
                    }
                }
            }
        } catch (RemoteException e) {
            CustomToast.showText("启动失败，错误码1001");
        }
    }

    @SuppressLint("CheckResult")
    public static void installMod(String pkg, String gameId, File modFile, boolean installAll) {
        FrameworkConnector connector = getConnector(GlobalApp.CONTEXT);
        IFrameworkService service = connector.getService();
        if (service == null) {
            CustomToast.showText("启动失败,错误码1000,请稍后重试.");
            return;
        }
        //安装模块
        boolean success;
        try {
            startPlugins(pkg, service);
            injectPlugins(GlobalApp.CONTEXT, service, pkg, installAll);
            success = installFromFile(service, pkg, modFile);
        } catch (Exception e) {
            CustomToast.showText("Mod安装失败,请退出当前界面重试.");
            return;
        }
        if (success) {
            installFromNxDir(pkg, service, modFile);
            prepareDataDir(service, pkg, gameId);
            LocalGameCache.updateLastUpdatetime(pkg, System.currentTimeMillis());
            connector.setPendingPackage(pkg);
            connector.callService();
        } else {
            CustomToast.showText("安装失败");
        }

    }

    public static boolean checkInstallState(Activity activity, String pkg) {
        boolean success = false;
        try {
            PackageInfo ret = GlobalApp.CONTEXT.getPackageManager().getPackageInfo(pkg, 0);
            success = PluginInstaller.isFreedomPackage(ret);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.info("check package %s ", "Package not exist");
        }
        if (success) {
            if (!PluginInstaller.isFrameworkInstalled(GlobalApp.CONTEXT)) {
                new AlertDialog.Builder(activity).setMessage("本游戏MOD需要FreedomFramework支持才可使用，请点击“安装”来享用MOD。")
                        .setPositiveButton("安装", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PluginInstaller.installFrameworkApk(GlobalApp.CONTEXT);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                }).show();
                return success;
            }
            FrameworkConnector connector = PluginInstaller.getConnector(activity);
            if (!connector.isServiceAlive(connector.getService())) {
                connector.startFrameworkActivity();
                connector.bindFrameworkService();
            }
        }
        return success;
    }

    public static boolean isFreedomPackage(PackageInfo packageInfo) {
        return packageInfo.sharedUserId != null
                && packageInfo.sharedUserId.equals("com.freedom.android.id")
                && packageInfo.applicationInfo.processName.equals("com.freedom.android.process") ? true : false;
    }

    public static boolean installFromFile(IFrameworkService remote, String pkg, File file) {
        if (file != null && file.exists()) {
            try {
                return pipeStream(remote, pkg, new FileInputStream(file));
            } catch (FileNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return true;
    }

    public static boolean pipeStream(final IFrameworkService remote, final String pkg, final InputStream stream) {

        boolean success = false;
        try {
            final ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ParcelFileDescriptor.AutoCloseOutputStream aos = new ParcelFileDescriptor.AutoCloseOutputStream(pipe[1]);
                        byte[] bytes = new byte[4096];
                        int n;
                        while ((n = stream.read(bytes)) != -1) {
                            aos.write(bytes, 0, n);
                        }
                        stream.close();
                        aos.flush();
                        aos.close();
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }).start();
            try {
                success = remote.installFromPipe(pkg, pipe[0]);
            } finally {
                pipe[0].close();
            }
        } catch (Exception e2) {
            ThrowableExtension.printStackTrace(e2);
        }

        return success;
    }

    private static boolean installFromNxDir(String pkg, IFrameworkService remote, File file) {
        File videoDir = new File(Environment.getExternalStorageDirectory(), "nxteam");
        if (videoDir.exists() && new File(videoDir, PluginType.center.getFileName()).exists()) {
            return installFromFile(remote, pkg, new File(videoDir, PluginType.center.getFileName()));
        }
        return false;
    }

    public static byte[] readFileBytes(File file) {
        byte[] bytes = null;
        FileInputStream fis = null;
        try {
            bytes = new byte[(int) file.length()];
            fis = new FileInputStream(file);
            fis.read(bytes);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }catch (Throwable th){
            try {
                if (fis != null) fis.close();
                bytes.clone();
            } catch (IOException e1) {
                ThrowableExtension.printStackTrace(e1);
            }
            throw th;
        }
        try {
            if (fis != null) fis.close();
            bytes.clone();
        } catch (IOException e1) {
            ThrowableExtension.printStackTrace(e1);
        }
        return bytes;
    }

    public static byte[] readAllBytes(InputStream fis) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        try {
            while (true) {
                int n = fis.read(b, 0, 4096);
                if (n == -1) {
                    break;
                }
                byteArrayOutputStream.write(b, 0, n);
            }
        } catch (Exception e) {
            // a read error keeps what was read so far
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (IOException e2) {
            }
        }
        return byteArrayOutputStream.toByteArray();
    }


    public static boolean isFrameworkInstalled(Context context) {
        try {
            PackageInfo frameworkInfo = context.getPackageManager().getPackageInfo("com.freedom.android", 0);
            PackageInfo pluginFrameworkInfo = context.getPackageManager().getPackageArchiveInfo(
                    PluginInstaller.getConnector(context).injectApk.getAbsolutePath(), 0);
            if (pluginFrameworkInfo != null && pluginFrameworkInfo.versionCode <= frameworkInfo.versionCode) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static void installFrameworkApk(Context context) {
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "inject-release.apk");
        try {
            IoUtils.copy(new FileOutputStream(apk), context.getAssets().open("inject-release.apk"));
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            return;
        }
        Intent installIntent = new Intent(context, DummyInstallActivity.class);
        installIntent.putExtra("filePath", apk.getAbsolutePath());
        installIntent.putExtra("pkgName", "com.freedom.android");
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(installIntent);
    }

}
