/*
 * Holds one posted notification for a sandboxed app, together with the id, package name, uid and
 * tag it was posted with. It also stores a lookup key built once from those four values. Instances
 * order themselves by the notification's when timestamp, newest first, so a sorted collection
 * lists recent notifications at the front. The stored context is wrapped so that its package
 * manager is a VirtualPackageManager.
 */
package com.melvabex.sandbox.s.statusbar;

import android.app.Notification;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import com.ixtatec.assistant.VirtualPackageManager;
import com.melvabex.sandbox.service.SandboxService;

/**
 *
 * 模拟StatusBarNotification
 *
 */
public class AltStatusBarNotification implements Comparable {
    private SandboxService owner;
    private int id;
    private String packageName;
    private int uid;
    private String tag;
    private Notification notification;
    private Context context;

    private String key;

    /**
     * Context wrapper whose getPackageManager returns a VirtualPackageManager created once in the
     * constructor for the given user id; every other call goes to the base context.
     */
    public static class PackageContext extends ContextWrapper {
        private VirtualPackageManager packageManager;
        public PackageContext(Context base, int userId) {
            super(base);
            packageManager = new VirtualPackageManager(base, userId);
        }

        @Override
        public PackageManager getPackageManager() {
            return packageManager;
        }
    }

    public AltStatusBarNotification(SandboxService owner, Context context, int id, String packageName, int uid, String tag, Notification notification) throws PackageManager.NameNotFoundException {
        this.owner = owner;
        this.id = id;
        this.packageName = packageName;
        this.uid = uid;
        this.tag = tag;
        this.notification = notification;
        this.context = new PackageContext(context, id);

        // Computed once at construction; there are no setters, so the key stays consistent with
        // the fields it is built from.
        this.key = buildKey();
    }



    /**
     * Joins id, package, uid and tag with bars; for id 7, package a.b, uid 10001 and a null tag
     * the key is 7|a.b|10001|null.
     */
    private String buildKey() {
        return String.format("%d|%s|%d|%s", id, packageName, uid, tag);
    }

    public int getId() {
        return id;
    }

    // Newer notifications (later "when") sort first.
    public int compareWhen(AltStatusBarNotification comparison) {
        // For this.when 200 and other.when 100 the result is -1, so this notification sorts before
        // the other.
        long thisTime = this.getNotification().when;
        long otherTime = comparison.getNotification().when;

        if (otherTime < thisTime) {
            return -1;
        }
        if (otherTime == thisTime) {
            return 0;
        }
        return 1;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getUid() {
        return uid;
    }

    @Override
    public int compareTo(Object o) {
        // Casts the argument, so comparing with any other type throws ClassCastException; equal
        // times give 0 even when the keys differ.
        return this.compareWhen((AltStatusBarNotification) o);
    }

    public String getTag() {
        return tag;
    }

    public Notification getNotification() {
        return notification;
    }

    public String getKey() {
        return key;
    }
}
