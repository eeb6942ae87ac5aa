package com.melvabex.sandbox.account;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

/**
 * An authenticator installed on the host device: read through the device's package manager.
 */
public class HostResourceLoader implements ResourceLoader {
    @Override
    public XmlResourceParser loadXmlMetaData(Context context, ServiceInfo serviceInfo, String name) {
        return serviceInfo.loadXmlMetaData(context.getPackageManager(), name);
    }

    @Override
    public Resources getResources(Context context, ApplicationInfo applicationInfo) throws Exception {
        return context.getPackageManager().getResourcesForApplication(applicationInfo);
    }
}
