package com.ixtatec.assistant;

import android.support.v4.util.ArraySet;

import java.util.Set;

/**
 * Games whose Application checks, while it is made, whether it is the process's first one (an
 * anti-tamper check): the guest runtime clears ActivityThread.mInitialApplication for them until
 * their Application exists. No game is named, so the set starts empty.
 */
public class AndroidKiller {
    public static final Set<String> targets = new ArraySet<>();

    public static boolean isTarget(String packageName) {
        return packageName != null && targets.contains(packageName);
    }
}
