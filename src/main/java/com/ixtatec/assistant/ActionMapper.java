package com.ixtatec.assistant;

import android.content.Intent;

import com.melvabex.sandbox.SandboxEnv;
import com.melvabex.sandbox.service.PackageBroadcaster;

/**
 * Intents between the host and the sandbox's guests.
 */
public class ActionMapper {
    public static final String EXTRA_INTENT_TYPE = "_sandbox_|_intent_type_";
    public static final String EXTRA_RESOLVED_TYPE = "_sandbox_|_resolved_type_";

    /**
     * An intent the host can hand out (e.g. in a PendingIntent) for a guest's intent: it opens the
     * host's pending-intent activity proxy, which starts the guest intent for userId.
     */
    public static Intent wrapIntent(int userId, int type, Intent intent, String resolvedType) {
        Intent wrapped = new Intent();
        wrapped.setClassName(SandboxEnv.getContext().getPackageName(), "com.melvabex.sandbox.s.proxy.PendingIntentActivityProxy");
        wrapped.putExtra(PackageBroadcaster.EXTRA_TARGET_INTENT, intent);
        wrapped.putExtra(PackageBroadcaster.EXTRA_USER_ID, userId);
        wrapped.putExtra(EXTRA_INTENT_TYPE, type);
        wrapped.putExtra(EXTRA_RESOLVED_TYPE, resolvedType);
        wrapped.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return wrapped;
    }
}
