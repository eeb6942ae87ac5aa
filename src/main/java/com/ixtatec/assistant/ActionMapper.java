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
     * SandboxEngine.bindService): the binder they hand back wraps the service's own.
     */
    public static boolean isProxiedPackage(String packageName) {
        return SandboxEnv.getContext().getPackageName().equals(packageName);
    }

    /**
     * A guest activity start as its stub activity carries it (see SandboxEngine.startActivity):
     * the real intent, its component and ActivityInfo, and the sandbox user. The host's stubs carry
     * no caller, so callingPackage, sourceIntent and the plugin fields stay null, requestCode -1.
     */
    public static class StubInfo {
        public int vuid;
        public Intent intent;
        public ComponentName component;
        public android.content.pm.ComponentInfo info;
        public String pluginPackage;
        public String pluginProcess;
        public String callingPackage;
        public Intent sourceIntent;
        public int requestCode = -1;
        public int sourceFlags;
    }

    /**
     * A broadcast for the guests as it rides in the host's carrier (SandboxEngine.sendBroadcast).
     */
    public static class BroadcastInfo {
        public int vuid;
        public String packageName;
        public Intent intent;
    }

    /**
     * The guest start a stub activity's intent carries, or null for any other intent (or when its
     * activity is no longer installed).
     */
    public static StubInfo parseStubIntent(Intent stub) {
        ComponentName stubComponent = stub.getComponent();
        if (stubComponent == null || !stubComponent.getClassName().startsWith(com.melvabex.sandbox.c.proxy.ActivityProxy.class.getName() + "$")) {
            return null;
        }
        Intent intent;
        try {
            intent = stub.getParcelableExtra(EXTRA_INTENT);
        } catch (RuntimeException e) {
            return null;
        }
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        StubInfo info = new StubInfo();
        info.intent = intent;
        info.component = intent.getComponent();
        info.vuid = stub.getIntExtra(EXTRA_USER_ID, 0);
        android.content.pm.ResolveInfo resolved = com.melvabex.sandbox.service.SandboxEngine.getInstance(SandboxEnv.getContext())
                .getPackageManager().resolveActivity(info.vuid, intent, 0);
        if (resolved == null || resolved.activityInfo == null) {
            return null;
        }
        info.info = resolved.activityInfo;
        return info;
    }

    /**
     * The guest broadcast in the host's carrier, or null for any other intent.
     */
    public static BroadcastInfo parseBroadcastIntent(Intent carrier) {
        if (!com.melvabex.sandbox.service.SandboxEngine.ACTION_GUEST_BROADCAST.equals(carrier.getAction())) {
            return null;
        }
        Intent intent;
        try {
            intent = carrier.getParcelableExtra(EXTRA_INTENT);
        } catch (RuntimeException e) {
            return null;
        }
        if (intent == null) {
            return null;
        }
        BroadcastInfo info = new BroadcastInfo();
        info.intent = intent;
        info.vuid = carrier.getIntExtra(EXTRA_USER_ID, 0);
        info.packageName = intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
        return info;
    }

    /**
     * The guest intent ready for the guest's code: its extras read with the guest's class loader.
     */
    public static Intent restoreIntent(Intent intent, ClassLoader loader) {
        setClassLoader(intent, loader);
        return intent;
    }
}
