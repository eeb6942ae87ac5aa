package com.melvabex.sandbox.mirror.android.net;

import com.melvabex.sandbox.r.StaticMethodDef;
import com.melvabex.sandbox.r.ClassDef;

/**
 * Mirror of android.net.Proxy from API 20: setHttpProxySystemProperty(host, port, exclusionList, Uri pacFileUrl).
 */
public class ProxyLP {
    public static Class<?> Class = ClassDef.init(ProxyLP.class, "android.net.Proxy");
    public static StaticMethodDef<Void> setHttpProxySystemProperty;
}
