package com.melvabex.sandbox;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the app's listeners that a package has been installed into the sandbox.
 */
public class SandboxPackageObserver {
    public interface Listener {
        void onPackageInstalled(String packageName);
    }

    private static final SandboxPackageObserver instance = new SandboxPackageObserver();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static SandboxPackageObserver getInstance() {
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void onPackageInstalled(String packageName) {
        for (Listener listener : listeners) {
            listener.onPackageInstalled(packageName);
        }
    }
}
