package com.melvabex.sandbox.r.android.os;

import android.os.IBinder;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.StaticFieldDef;
import com.melvabex.sandbox.r.StaticMethodDef;

import java.util.Map;

/**
 * Mirror of android.os.ServiceManager: getService answers from sCache before asking the system.
 */
public class ServiceManager {
    public static Class<?> Class = ClassDef.init(ServiceManager.class, "android.os.ServiceManager");
    public static StaticFieldDef<Map<String, IBinder>> sCache;
    public static StaticMethodDef<IBinder> getService;
}
