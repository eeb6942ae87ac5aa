package com.ixtatec.assistant;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.melvabex.sandbox.SandboxEnv;

/**
 * The engine's intent codec: a guest intent travels to the host wrapped in an intent for one of
 * the host's proxies, with the real intent and the sandbox user in its extras.
 */
public class ActionMapper {
    public static final int TYPE_BROADCAST = 1;
    public static final int TYPE_ACTIVITY = 2;
    public static final int TYPE_SERVICE = 4;
    static final String EXTRA_INTENT = "_sandbox_|_intent_";
    static final String EXTRA_USER_ID = "_sandbox_|_user_id_";
    static final String EXTRA_PACKAGE = "_sandbox_|_package_";
    static final String EXTRA_RESOLVED_TYPE = "_sandbox_|_resolved_type_";
    static final String EXTRA_RESULT_TO = "_sandbox_|_result_to_";
    static final String EXTRA_RESULT_WHO = "_sandbox_|_result_who_";
    static final String PROXY_PACKAGE = "com.melvabex.sandbox.s.proxy.";

    /**
     * What a proxy needs to start or deliver the guest intent.
     */
    public static class PendingIntentData {
        public int userId = -1;
        public String packageName;
        public Intent intent;
        public String resolvedType;
        public IBinder resultTo;
        public String resultWho;

        public boolean hasUserId() {
            return userId >= 0;
        }

        public boolean hasPackageName() {
            return packageName != null;
        }
    }

    public static class ShortcutData {
        public int userId;
        public Intent intent;
    }

    /**
     * Wraps intent (sent as a pending intent of type TYPE_*) for the host proxy of that type.
     */
    public static Intent wrapIntent(int userId, int type, Intent intent, String resolvedType) {
        String proxy = PROXY_PACKAGE + (type == TYPE_ACTIVITY ? "PendingIntentActivityProxy"
                : type == TYPE_SERVICE ? "PendingIntentServiceProxy" : "PendingIntentReceiverProxy");
        Intent wrapper = new Intent();
        wrapper.setComponent(new ComponentName(SandboxEnv.getContext().getPackageName(), proxy));
        wrapper.putExtra(EXTRA_INTENT, intent);
        wrapper.putExtra(EXTRA_USER_ID, userId);
        ComponentName component = intent.getComponent();
        String pkg = component != null ? component.getPackageName() : intent.getPackage();
        if (pkg != null) {
            wrapper.putExtra(EXTRA_PACKAGE, pkg);
        }
        if (resolvedType != null) {
            wrapper.putExtra(EXTRA_RESOLVED_TYPE, resolvedType);
        }
        // Different guest intents must not collapse into one pending intent.
        wrapper.setData(android.net.Uri.parse("sandbox://" + type + "/" + userId + "/" + intent.toUri(0).hashCode()));
        return wrapper;
    }

    /**
     * The guest intent in a proxy's intent, or null when it carries none. withResult also reads
     * the result target an activity start carries.
     */
    public static PendingIntentData parsePendingIntent(Intent wrapper, boolean withResult) {
        Intent intent;
        try {
            intent = wrapper.getParcelableExtra(EXTRA_INTENT);
        } catch (RuntimeException e) {
            return null;
        }
        if (intent == null) {
            return null;
        }
        PendingIntentData data = new PendingIntentData();
        data.intent = intent;
        data.userId = wrapper.getIntExtra(EXTRA_USER_ID, -1);
        data.packageName = wrapper.getStringExtra(EXTRA_PACKAGE);
        data.resolvedType = wrapper.getStringExtra(EXTRA_RESOLVED_TYPE);
        if (withResult) {
            Bundle extras = wrapper.getExtras();
            data.resultTo = extras != null ? extras.getBinder(EXTRA_RESULT_TO) : null;
            data.resultWho = wrapper.getStringExtra(EXTRA_RESULT_WHO);
        }
        return data;
    }

    /**
     * A launcher shortcut to a sandbox activity: an intent for ShortcutProxy.
     */
    public static Intent createShortcutIntent(int userId, Intent intent) {
        Intent shortcut = new Intent();
        shortcut.setComponent(new ComponentName(SandboxEnv.getContext().getPackageName(), PROXY_PACKAGE + "ShortcutProxy"));
        shortcut.putExtra(EXTRA_INTENT, intent.toUri(0));
        shortcut.putExtra(EXTRA_USER_ID, userId);
        return shortcut;
    }

    public static ShortcutData parseShortcut(Intent shortcut) {
        String uri = shortcut == null ? null : shortcut.getStringExtra(EXTRA_INTENT);
        if (uri == null) {
            return null;
        }
        ShortcutData data = new ShortcutData();
        try {
            data.intent = Intent.parseUri(uri, 0);
        } catch (Exception e) {
            return null;
        }
        data.userId = shortcut.getIntExtra(EXTRA_USER_ID, 0);
        return data;
    }

    public static void setClassLoader(Intent intent, ClassLoader loader) {
        if (intent != null) {
            intent.setExtrasClassLoader(loader);
        }
    }

    /**
     * Whether a service bound under that package was served by the host's stub proxies (see
     * PackageBroadcaster.bindService): the binder they hand back wraps the service's own.
     */
    public static boolean isProxiedPackage(String packageName) {
        return SandboxEnv.getContext().getPackageName().equals(packageName);
    }
}
