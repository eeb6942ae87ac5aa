package com.melvabex.sandbox.mirror.android.net;

import com.melvabex.sandbox.r.StaticMethodDef;
import com.melvabex.sandbox.r.ClassDef;

/**
 * Mirror of android.net.Proxy on API 19: setHttpProxySystemProperty(host, port, exclusionList, pacFileUrl).
 */
public class ProxyKK {
    public static Class<?> Class = ClassDef.init(ProxyKK.class, "android.net.Proxy");
    public static StaticMethodDef<Void> setHttpProxySystemProperty;
}
