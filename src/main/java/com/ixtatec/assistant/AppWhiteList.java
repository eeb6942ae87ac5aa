package com.ixtatec.assistant;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Google services packages a sandboxed game may depend on (DependencySpec), and the packages
 * whose app-ops calls pass unchanged (AppOpsServiceHook).
 */
public class AppWhiteList {
    public static final List<String> packages = Arrays.asList(
            "com.google.android.gms",
            "com.google.android.gsf",
            "com.android.vending");
    public static final Set<String> whiteList = new HashSet<>(packages);
}
