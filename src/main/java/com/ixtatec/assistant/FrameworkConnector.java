package com.ixtatec.assistant;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.CustomToast;
import com.melvabex.sandbox.p.FileUtils;

import java.io.File;
import java.io.IOException;

public class FrameworkConnector {

    File injectApk = new File(Environment.getExternalStorageDirectory(), "inject-release.apk");
    private IFrameworkService service;
    public Context context;
    private String pendingPackage;

    public FrameworkConnector(Context context) {
        this.context = context.getApplicationContext();
        try {
            FileUtils.copyToFile(context.getAssets().open("inject-release.apk"), injectApk);
        } catch (IOException e) {
        }
    }

    public void startFrameworkActivity() {
        try {
            Log.e("sandbox", "开始启动activity......");
            ComponentName component = new ComponentName("com.freedom.android", "com.freedom.android.inject.activity.Main");
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(component);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("sandbox", "框架activity启动失败！");
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void setPendingPackage(String pendingPackage) {
        this.pendingPackage = pendingPackage;
    }

    public boolean isServiceAlive(IFrameworkService service) {
        boolean alive = false;
        if (service != null) {
            try {
                alive = service.asBinder().isBinderAlive();
            } catch (Exception e) {
            }
        }
        return alive;
    }

    public void bindFrameworkService() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.freedom.android", "com.freedom.android.inject.service.MyService"));
        GlobalApp.CONTEXT.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }


    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            try {
                if (!TextUtils.isEmpty(pendingPackage)) {
                    PluginInstaller.launchPackage(context, pendingPackage);
                    pendingPackage = null;
                }
            } catch (PackageManager.NameNotFoundException e) {
                CustomToast.showText("启动失败，错误码1003，尝试退出此页面再进入后启动");
                return;
            }
            service = IFrameworkService.Stub.asInterface(binder);
            try {
                binder.linkToDeath(deathRecipient, 0);
            } catch (RemoteException e2) {
                ThrowableExtension.printStackTrace(e2);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            service = null;
            startFrameworkActivity();
            bindFrameworkService();
        }
    };

    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Log.e("sandbox", "enter Service binderDied ");
            if (service != null) {
                service.asBinder().unlinkToDeath(deathRecipient, 0);
                startFrameworkActivity();
                bindFrameworkService();
            }
        }
    };

    public IFrameworkService getService() {
        return service;
    }

    public void callService() {
        if (service != null) {
            try {
                service.activate();
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

}
