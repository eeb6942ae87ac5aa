package com.melvabex.sandbox.hook2;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.IInterface;
import android.text.TextUtils;

import com.ixtatec.assistant.AppWhiteList;
import com.melvabex.sandbox.hook.SandboxPaths;
import com.melvabex.sandbox.client.AltClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AppOpsServiceHook extends ServiceHook {


    @Override
    protected boolean isEnabled() {
        return true;
    }

    protected AppOpsServiceHook(Context context, IInterface base) {
        super(context, base, "appops");
    }


    private class AppOpHook extends MethodHook {
        private int opIndex = -1;
        private int uidIndex;

        public AppOpHook(int uidIndex, int opIndex) {
            this.uidIndex = uidIndex;
            this.opIndex = opIndex;
        }

        @Override
        protected boolean beforeCall(Object receiver, Method method, Object[] args, Context context) {
            if (args == null || args.length <= this.uidIndex + 1 || !(args[this.uidIndex] instanceof Integer) || !(args[this.uidIndex + 1] instanceof String)) {
                return super.beforeCall(receiver, method, args, context);
            }
            String pkg = (String) args[this.uidIndex + 1];
            if (SandboxPaths.getHost().isSandboxPackage(pkg)) {
                args[this.uidIndex] = android.os.Process.myUid();
                args[this.uidIndex + 1] = AltClient.getHostedPackage();
                boolean isCorePkg = !AppWhiteList.whiteList.contains(AltClient.getInitPackage());
                boolean isPkgInList = AppWhiteList.whiteList.contains(pkg);
                if (isCorePkg && isPkgInList) {
                    setResult(Integer.valueOf(2));
                    return true;
                }
                if (Build.VERSION.SDK_INT >= 23 && this.opIndex >= 0 && (args[this.opIndex] instanceof Integer)) {
                    if (getStaticIntField(AppOpsManager.class, "OP_SYSTEM_ALERT_WINDOW", -1) == ((Integer) args[this.opIndex]).intValue()) {
                        return super.beforeCall(receiver, method, args, context);
                    }
                }
                setResult(Integer.valueOf(0));
                return true;
            } else if (TextUtils.equals(AltClient.getCorePackage(), pkg) || TextUtils.equals(AltClient.getHostedPackage(), pkg)) {
                setResult(Integer.valueOf(0));
                return true;
            } else {
                return super.beforeCall(receiver, method, args, context);
            }
        }
    }

    @Override
    protected void registerHooks() {
        methodHooks.put("checkOperation", new AppOpHook(1, 0));
        methodHooks.put("noteOperation", new AppOpHook(1, 0));
        methodHooks.put("getOpsForPackage", new AppOpHook(0, -1));
        methodHooks.put("setMode", new AppOpHook(1, -1));
        if (Build.VERSION.SDK_INT == 18) {
            methodHooks.put("startOperation", new AppOpHook(1, 0));
            methodHooks.put("finishOperation", new AppOpHook(1, 0));
            return;
        }
        methodHooks.put("startOperation", new AppOpHook(2, 1));
        methodHooks.put("finishOperation", new AppOpHook(2, 1));
        methodHooks.put("checkPackage", new AppOpHook(0, -1));
        methodHooks.put("checkAudioOperation", new AppOpHook(2, 0));
        methodHooks.put("noteProxyOperation", new NoteProxyOperationHook());
    }

    private class NoteProxyOperationHook extends MethodHook {
        private NoteProxyOperationHook() {
        }

        @Override
        protected boolean beforeCall(Object receiver, Method method, Object[] args, Context context) {
            setResult(Integer.valueOf(0));
            return true;
        }
    }

    public static int getStaticIntField(Class clazz, String fieldName, int def) {
        try {
            Field f = clazz.getDeclaredField(fieldName);
            f.setAccessible(true);
            def = Integer.valueOf(f.getInt(null));
        } catch (Exception e) {
        }
        return def;
    }
}
