/*
 * Describes a group of package names together with a test that decides, from another package's
 * PackageInfo or ApplicationInfo, whether that package depends on the group. type selects which
 * info the test needs: 1 means PackageInfo with activities, 2 means ApplicationInfo with
 * meta-data. getPackageInfoByType performs that lookup, and queryInfoFallback retries it through
 * PackageParserCache. The nested subclasses each match either by an activity class name or by a
 * meta-data key. The public collections are filled and cleared by AppDependencyResolver:
 * resolvedInfos and dependencies during the computation, and dependencyPackages as the flattened
 * result.
 */
package com.melvabex.sandbox.common;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ixtatec.assistant.AppWhiteList;
import com.melvabex.sandbox.s.parser.PackageParserCache;

import java.util.HashMap;
import java.util.HashSet;

public abstract class DependencySpec {
    /**
     * 1 selects PackageInfo with activities and 2 selects ApplicationInfo with meta-data, as
     * decoded by getPackageInfoByType and queryInfoFallback.
     */
    public int type = 1;


    /**
     * Receives null when the lookup failed; each subclass here checks instanceof first, so null
     * gives false.
     */
    public abstract boolean matches(Object packageInfo);

    public HashSet<String> packageNames = new HashSet<>();
    public HashSet<String> dependencyPackages = new HashSet<>();
    /**
     * Direct links are filled by the resolver's pairwise pass and then closed transitively; the
     * resolver sets this to null afterwards.
     */
    public HashSet<DependencySpec> dependencies = new HashSet<>();
    /**
     * Package name to info keyed by type; the resolver sets this to null once dependencies are
     * computed.
     */
    public HashMap<String, SparseArray<Object>> resolvedInfos = new HashMap<>();

    public DependencySpec() {
    }

    public DependencySpec(String packageName) {
        packageNames.add(packageName);
    }

    /**
     * A package depends on this group if it declares the named OAuth activity.
     */
    public static class TwitterDependency extends DependencySpec {
        public TwitterDependency() {
            packageNames.add("com.twitter.android");
        }

        @Override
        public boolean matches(Object packageInfo) {
            if (packageInfo instanceof PackageInfo) {
                if (((PackageInfo) packageInfo).activities != null) {
                    for (ActivityInfo ai : ((PackageInfo) packageInfo).activities) {
                        if (TextUtils.equals(ai.name, "com.twitter.sdk.android.core.identity.OAuthActivity")) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    public static class FacebookDependency extends DependencySpec {

        @Override
        public boolean acceptsPackage(String pakcageName) {
            return !TextUtils.equals(pakcageName,"com.facebook.orca");
        }

        @Override
        public boolean matches(Object packageInfo) {
            if (packageInfo instanceof PackageInfo) {
                if (((PackageInfo) packageInfo).activities != null) {
                    for (ActivityInfo ai : ((PackageInfo) packageInfo).activities) {
                        if (TextUtils.equals(ai.name, "com.facebook.FacebookActivity")) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        public FacebookDependency() {
            packageNames.add("com.facebook.katana");
            packageNames.add("com.facebook.orca");
        }
    }


    public static class GmsDependency extends DependencySpec {
        public GmsDependency() {
            // Uses meta-data rather than activities, so lookups for this spec fetch
            // ApplicationInfo.
            type = 2;
            packageNames.addAll(AppWhiteList.packages);
        }

        @Override
        public boolean matches(Object packageInfo) {
            if (packageInfo instanceof ApplicationInfo) {
                ApplicationInfo ai = (ApplicationInfo) packageInfo;
                // Any package whose ApplicationInfo carries the Google Play services version
                // meta-data key matches.
                if ((ai.metaData != null && ai.metaData.containsKey("com.google.android.gms.version"))) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean acceptsPackage(String pakcageName) {
            return false;
        }
    }

    public static class WeChatDependency extends DependencySpec {
        public WeChatDependency() {
            packageNames.add("com.tencent.mm");
        }

        @Override
        public boolean matches(Object packageInfo) {
            if (packageInfo instanceof PackageInfo) {
                if (((PackageInfo) packageInfo).activities != null) {
                    for (ActivityInfo ai : ((PackageInfo) packageInfo).activities) {
                        // Suffix match: "com.example.wxapi.WXEntryActivity" matches, whatever the
                        // package prefix.
                        if (ai.name.endsWith("WXEntryActivity")) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    public static class EvernoteDependency extends DependencySpec {
        public EvernoteDependency() {
            packageNames.add("com.evernote");
        }

        @Override
        public boolean matches(Object packageInfo) {
            if (packageInfo instanceof PackageInfo) {
                if (((PackageInfo) packageInfo).activities != null) {
                    for (ActivityInfo ai : ((PackageInfo) packageInfo).activities) {
                        if (TextUtils.equals(ai.name, "com.evernote.client.android.login.EvernoteLoginActivity")) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * True means a missing package disqualifies the whole spec.
     */
    public boolean acceptsPackage(String packageName) {
        return true;
    }

    public static Object getPackageInfoByType(PackageManager packageManager, String pkg, int type) throws PackageManager.NameNotFoundException {
        if (1 == type) {
            return packageManager.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
        } else if (2 == type) {
            return packageManager.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
        }
        // Any type other than 1 or 2 yields null, which no matches accepts.
        return null;
    }

    /**
     * Returns null both for an unknown type and when the parser throws, so null means no info
     * could be obtained.
     */
    public static Object queryInfoFallback(PackageManager packageManager, String pkg, int type) {
        Object pinfo = null;
        try {
            if (1 == type) {
                pinfo = PackageParserCache.loadInfo(packageManager, pkg, null, PackageManager.GET_ACTIVITIES, 1);
            } else if (2 == type) {
                pinfo = PackageParserCache.loadInfo(packageManager, pkg, null, PackageManager.GET_META_DATA, 2);
            }
        } catch (RuntimeException e) {
        }
        return pinfo;
    }
}
