package com.melvabex.sandbox.hook2;

import android.content.Context;
import android.os.Build;
import android.os.IInterface;
import android.os.WorkSource;

import com.melvabex.sandbox.client.AltClient;

import java.lang.reflect.Method;

public class AlarmServiceHook extends ServiceHook {


    @Override
    protected boolean isEnabled() {
        return true;
    }

    protected AlarmServiceHook(Context context, IInterface base) {
        super(context, base, "alarm");
    }

    @Override
    protected void registerHooks() {
        if (Build.VERSION.SDK_INT > 23) {
            methodHooks.put("set", new SetHook());
        } else {
            methodHooks.put("set", new SetWorkSourceHook());
        }
        methodHooks.put("setTime", new SetTimeHook());
        methodHooks.put("setTimeZone", new SetTimeZoneHook());
    }

    private class SetTimeHook extends MethodHook {
        private SetTimeHook() {
        }

        @Override
        protected boolean beforeCall(Object receiver, Method method, Object[] args, Context context) {
            Object result = null;
            if (Build.VERSION.SDK_INT >= 21) {
                result = Boolean.valueOf(false);
            }
            setResult(result);
            return true;
        }
    }

    private class SetTimeZoneHook extends MethodHook {
        private SetTimeZoneHook() {
        }

        @Override
        protected boolean beforeCall(Object receiver, Method method, Object[] args, Context context) {
            setResult(null);
            return true;
        }
    }

    private class SetHook extends MethodHook {
        private SetHook() {
        }

        @Override
        protected boolean beforeCall(Object receiver, Method method, Object[] args, Context context) {
            int index = ServiceHook.findArgIndex(args, String.class, 0);
            if (index >= 0) {
                args[index] = AltClient.getHostedPackage();
            }
            index = ServiceHook.findArgIndex(args, WorkSource.class, 0);
            if (index >= 0) {
                args[index] = null;
            }
            return false;
        }
    }

    private class SetWorkSourceHook extends MethodHook {
        private SetWorkSourceHook() {
        }

        @Override
        protected boolean beforeCall(Object receiver, Method method, Object[] args, Context context) {
            int index = ServiceHook.findArgIndex(args, WorkSource.class, 0);
            if (index >= 0) {
                args[index] = null;
            }
            return false;
        }
    }
}
