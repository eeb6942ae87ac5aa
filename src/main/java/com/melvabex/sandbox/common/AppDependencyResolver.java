/*
 * Builds, for each installed package named by a registered DependencySpec, the set of other
 * packages it depends on, and keeps that map in memory and in SharedPreferences. getInstance
 * creates one shared instance whose constructor runs loadDependencies; if that throws
 * PackageManagerDied, initialized stays false and the next getInstance call retries.
 * loadDependencies first drops packages and specs that are not installed, then compares the
 * installed ones with the list stored under "PLATFORM_PKS". If the stored data covers them, it
 * reloads dependencyCache from preferences. Otherwise it recomputes the spec-to-spec relation with
 * each spec's matches test, closes it transitively, and writes the result back on a background
 * thread.
 */
package com.melvabex.sandbox.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ixtatec.assistant.SandboxLog;
import com.ixtatec.assistant.VirtualPackageManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppDependencyResolver {

    /**
     * Static, so shared by every instance; loadDependencies removes from it the specs whose
     * packages are absent, leaving only specs with at least one package present.
     */
    private static List<DependencySpec> registry = new ArrayList<>();
    /**
     * Gains each package whose lookup succeeded or threw a RuntimeException during a load.
     */
    private static Set<String> platformPackages = new HashSet<>();
    private static Set<String> otherPackages = new HashSet<>();
    /**
     * Set to true only as the last step of a load that did not throw; getInstance reads it to
     * decide whether to retry.
     */
    private volatile boolean initialized = false;
    private VirtualPackageManager packageManager;
    private Context context;
    private SharedPreferences prefs;
    private Handler handler;
    private static AppDependencyResolver instance;
    /**
     * Maps a package name to the other package names it depends on: the rest of its own spec's
     * packages plus the packages of every spec its spec depends on.
     */
    private ArrayMap<String, HashSet<String>> dependencyCache;

    static {
        registry.add(new DependencySpec.FacebookDependency());
        registry.add(new DependencySpec.TwitterDependency());
        registry.add(new DependencySpec.EvernoteDependency());
        registry.add(new DependencySpec.WeChatDependency());
        registry.add(new DependencySpec.GmsDependency());
    }

    private AppDependencyResolver(Context context) {
        this.context = context;
        dependencyCache = new ArrayMap<>();
        prefs = context.getSharedPreferences("dependence_app", Context.MODE_PRIVATE);
        handler = new Handler(context.getMainLooper());
        packageManager = new VirtualPackageManager(context);
        packageManager.getInstalledPackages(0);
        try {
            loadDependencies();
        } catch (PackageManagerDied e) {
            SandboxLog.info("packagemanger died", e);
        }

    }

    /**
     * Static synchronized, so concurrent callers get the same instance and never build it twice.
     */
    public synchronized static AppDependencyResolver getInstance(Context context) {
        if (instance == null) {
            instance = new AppDependencyResolver(context);
        } else if (!instance.initialized) {
            try {
                instance.loadDependencies();
            } catch (PackageManagerDied e) {
                SandboxLog.info("packagemanger died", e);
            }
        }
        return instance;
    }

    /**
     * Synchronized and guarded by initialized, so a successful load runs once per instance.
     */
    private synchronized void loadDependencies() throws PackageManagerDied {
        if (initialized) {
            return;
        }
        List<DependencySpec> toExcluded = new ArrayList<>();
        Set<String> tempPlatformPackages = new HashSet<>();

        for (DependencySpec dependencySpec : registry) {
            Set<String> removables = new HashSet<>();
            for (String packageName : dependencySpec.packageNames) {
                boolean found = true;
                Object packageInfo = null;
                try {
                    // The lookup kind follows the spec's type: activities for type 1, meta-data
                    // for type 2.
                    packageInfo = DependencySpec.getPackageInfoByType(packageManager, packageName, dependencySpec.type);
                    tempPlatformPackages.add(packageName);
                } catch (PackageManager.NameNotFoundException e) {
                    found = false;
                    if (dependencySpec.acceptsPackage(packageName)) {
                        toExcluded.add(dependencySpec);
                        break;
                    } else {
                        removables.add(packageName);
                    }
                } catch (RuntimeException e) {
                    tempPlatformPackages.add(packageName);
                    packageInfo = DependencySpec.queryInfoFallback(packageManager, packageName, dependencySpec.type);
                    if (packageInfo == null) {
                        throw new PackageManagerDied("packageManagerdie  type=" + dependencySpec.type + "  " + packageName, e);
                    }
                }
                // Info is kept per package and keyed by type so the pairwise pass below can reuse
                // it instead of querying again.
                if (found && packageInfo != null) {
                    SparseArray<Object> pinfos = new SparseArray();
                    pinfos.put(dependencySpec.type, packageInfo);
                    dependencySpec.resolvedInfos.put(packageName, pinfos);
                }
            }

            if (!toExcluded.contains(dependencySpec) && removables.size() > 0) {
                dependencySpec.packageNames.removeAll(removables);

                // A spec that lost all its names, such as Gms when no whitelisted package is
                // installed, is excluded like one rejected above.
                if (dependencySpec.packageNames.size() == 0) {
                    toExcluded.add(dependencySpec);
                }
            }
        }
        registry.removeAll(toExcluded);
        platformPackages.addAll(tempPlatformPackages);
        //perform detection
        Set<String> platformPkMap = new HashSet<>();
        // The stored value is a ';'-joined list: "a;b;" splits into "a" and "b", and empty pieces
        // are skipped.
        String currPlatformPkgMap = prefs.getString("PLATFORM_PKS", "");
        if (!TextUtils.isEmpty(currPlatformPkgMap)) {
            String[] pkgs = currPlatformPkgMap.split(";");
            for (String pkg : pkgs) {
                if (!TextUtils.isEmpty(pkg)) {
                    platformPkMap.add(pkg);
                }
            }
        }
        boolean needRecalculate = true;
        // Stored results are reused only if every package found now appears in the stored list. A
        // stored {a,b,c} with found {a,b} reuses; found {a,d} recomputes. Extra stored names do
        // not force a recompute.
        if (tempPlatformPackages.size() > platformPkMap.size()) {
        } else {
            boolean needClear = true;
            for (String p : tempPlatformPackages) {
                if (!platformPkMap.contains(p)) {
                    needClear = false;
                    break;
                }
            }
            if (!needClear) {
            } else {
                needRecalculate = false;
            }
        }
        // reuse the stored dependency sets; any missing entry forces a full recalculation
        if (!needRecalculate) {
            for (String p : tempPlatformPackages) {
                HashSet<String> dependencies = new HashSet<>();
                if (prefs.contains(p)) {
                    dependencies.addAll(prefs.getStringSet(p, new HashSet<String>()));
                    dependencyCache.put(p, dependencies);
                } else {
                    needRecalculate = true;
                    break;
                }
            }
        }
        if (needRecalculate) {
            // Clearing every key removes the per-package sets of packages that are no longer
            // present before the new list is stored.
            prefs.edit().clear().commit();
            StringBuilder sb = new StringBuilder();
            for (String pk : tempPlatformPackages) {
                sb.append(pk).append(";");
            }
            dependencyCache.clear();
            prefs.edit().putString("PLATFORM_PKS", sb.toString()).commit();
            // calculate dependency
            for (DependencySpec ds : registry) {
                for (DependencySpec candidate : registry) {
                    if (ds != candidate) {
                        Set<String> keys = ds.resolvedInfos.keySet();

                        for (String key : keys) {
                            SparseArray<Object> pinfoContainer = ds.resolvedInfos.get(key);

                            if (pinfoContainer != null) {
                                Object packageInfo = null;
                                if (pinfoContainer.indexOfKey(candidate.type) >= 0) {
                                    packageInfo = pinfoContainer.get(candidate.type);
                                } else {
                                    try {
                                        packageInfo = DependencySpec.getPackageInfoByType(packageManager, key, candidate.type);
                                    } catch (PackageManager.NameNotFoundException e) {
                                    } catch (RuntimeException e) {
                                        packageInfo = DependencySpec.queryInfoFallback(packageManager, key, candidate.type);
                                        if (packageInfo == null) {
                                            throw new PackageManagerDied("packageManagerdie  type=" + ds.type + "  " + key, e);
                                        }
                                    }
                                    pinfoContainer.put(candidate.type, packageInfo);
                                }
                                if (candidate.matches(packageInfo)) {
                                    ds.dependencies.add(candidate);
                                    // One matching package is enough, so the other packages of ds
                                    // are not checked for this candidate.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            for (DependencySpec dependencySpec : registry) {
                if (dependencySpec.dependencies.size() != 0) {
                    // Extends each non-empty dependency set to its transitive closure before the
                    // sets are flattened into package names.
                    propagateDependencies(dependencySpec, dependencySpec.dependencies);
                }
            }
            for (DependencySpec dependencySpec : registry) {
                for (DependencySpec dspec : dependencySpec.dependencies) {
                    dependencySpec.dependencyPackages.addAll(dspec.packageNames);
                }
                // Removing its own names keeps a spec from listing itself; its sibling packages
                // are added back per package below.
                dependencySpec.dependencyPackages.removeAll(dependencySpec.packageNames);
                dependencySpec.dependencies = null;
                dependencySpec.resolvedInfos = null;
                // With packages {katana, orca} and dependencyPackages {g}, katana maps to {orca,
                // g} and orca to {katana, g}. A single-package spec maps straight to the spec's
                // dependencyPackages set.
                for (String p : dependencySpec.packageNames) {
                    if (dependencySpec.packageNames.size() > 1) {
                        HashSet<String> copyP = new HashSet<>();
                        for (String cp : dependencySpec.packageNames) {
                            if (!TextUtils.equals(p, cp)) {
                                copyP.add(cp);
                            }
                        }
                        copyP.addAll(dependencySpec.dependencyPackages);

                        dependencyCache.put(p, copyP);
                    } else {
                        dependencyCache.put(p, dependencySpec.dependencyPackages);
                    }
                }
            }
            // Persisting is handed to the handler, which starts a separate thread for the writes.
            handler.post(saveTask);
        }

        // Frees the per-spec lookup data on both the reuse and the recompute path.
        for (DependencySpec spec : registry) {
            spec.dependencies = null;
            spec.resolvedInfos = null;
        }
        initialized = true;
    }

    private Runnable saveTask = new Runnable() {
        @Override
        public void run() {
            // Drops any further queued copies of this task so one post produces a single write.
            handler.removeCallbacks(this);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each cache entry is stored as a string set under its package name, the key
                    // the reuse path above reads back.
                    synchronized (AppDependencyResolver.class) {
                        SharedPreferences.Editor editor = prefs.edit();
                        Set<Map.Entry<String, HashSet<String>>> entrySet = dependencyCache.entrySet();
                        for (Map.Entry<String, HashSet<String>> entry : entrySet) {
                            editor.putStringSet(entry.getKey(), entry.getValue());
                        }
                        editor.commit();
                    }
                }
            }).start();
        }
    };

    /**
     * Adds to spec.dependencies every spec reachable through deps. remains holds the specs not yet
     * linked, and any of them that a spec in deps depends on directly is added. Recursion
     * continues with only the newly added ones until a round adds none. With A depending on B and
     * B on C, the first call adds C, and the next call with {C} adds nothing and stops.
     */
    private void propagateDependencies(DependencySpec spec, Set<DependencySpec> deps) {
        List<DependencySpec> remains = new LinkedList<>(registry);
        remains.removeAll(spec.dependencies);
        remains.remove(spec);

        Set<DependencySpec> newDeps = new HashSet<>();

        for (DependencySpec rs : remains) {
            for (DependencySpec dspec : deps) {
                if (dspec.dependencies.contains(rs)) {
                    newDeps.add(rs);
                    spec.dependencies.add(rs);
                    break;
                }
            }
        }

        if (newDeps.size() > 0) {
            propagateDependencies(spec, newDeps);
        }
    }
}
