package com.melvabex.sandbox.account;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

/**
 * Reads an authenticator's meta-data XML and its resources, from the host device or the sandbox.
 */
public interface ResourceLoader {
    XmlResourceParser loadXmlMetaData(Context context, ServiceInfo serviceInfo, String name) throws Exception;

    Resources getResources(Context context, ApplicationInfo applicationInfo) throws Exception;
}
