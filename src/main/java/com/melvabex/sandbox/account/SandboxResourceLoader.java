package com.melvabex.sandbox.account;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

/**
 * An authenticator of a sandbox package: its resources come from the sandbox's copy of the APK
 * (applicationInfo.sourceDir points there).
 */
public class SandboxResourceLoader implements ResourceLoader {
    @Override
    public XmlResourceParser loadXmlMetaData(Context context, ServiceInfo serviceInfo, String name) throws Exception {
        int id = serviceInfo.metaData == null ? 0 : serviceInfo.metaData.getInt(name);
        return id == 0 ? null : getResources(context, serviceInfo.applicationInfo).getXml(id);
    }

    @Override
    public Resources getResources(Context context, ApplicationInfo applicationInfo) throws Exception {
        return context.getPackageManager().getResourcesForApplication(applicationInfo);
    }
}
