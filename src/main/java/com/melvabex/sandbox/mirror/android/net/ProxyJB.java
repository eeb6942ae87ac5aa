package com.melvabex.sandbox.mirror.android.net;

import com.melvabex.sandbox.r.StaticMethodDef;
import com.melvabex.sandbox.r.ClassDef;

/**
 * Mirror of android.net.Proxy up to API 18: setHttpProxySystemProperty(host, port, exclusionList).
 */
public class ProxyJB {
    public static Class<?> Class = ClassDef.init(ProxyJB.class, "android.net.Proxy");
    public static StaticMethodDef<Void> setHttpProxySystemProperty;
}
