package com.ixtatec.assistant;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Which accounts a sandboxed game may see: the host device's own Google accounts and the
 * authenticators of the device's Google services stay hidden from it.
 */
public class AccountTypeChecker {
    private static final Set<String> GOOGLE_PACKAGES = new HashSet<>(Arrays.asList(
            "com.google.android.gms", "com.google.android.gsf", "com.google.android.gsf.login", "com.android.vending"));

    /**
     * system: the account belongs to the host device rather than to a sandbox user.
     */
    public static boolean isHiddenType(String type, boolean system) {
        return (system || gmsDisabled) && type != null && (type.equals("com.google") || type.startsWith("com.google."));
    }

    public static boolean isHiddenPackage(String packageName) {
        return GOOGLE_PACKAGES.contains(packageName) || BLOCKED_PACKAGES.contains(packageName);
    }

    private static final Set<String> BLOCKED_PACKAGES = new java.util.concurrent.CopyOnWriteArraySet<>();

    /**
     * A plugin of the game initPkg (the one game of this guest process) hides these packages'
     * accounts from it.
     */
    public static void blockPackages(String initPkg, String[] packageNames) {
        BLOCKED_PACKAGES.addAll(Arrays.asList(packageNames));
    }

    private static volatile boolean gmsDisabled;

    /**
     * This process's game runs without the GMS framework: no Google account is shown to it,
     * neither the device's nor a sandbox user's.
     */
    public static void disableGms() {
        gmsDisabled = true;
    }
}
