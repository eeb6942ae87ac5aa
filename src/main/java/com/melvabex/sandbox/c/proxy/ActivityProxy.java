package com.melvabex.sandbox.c.proxy;

import android.app.Activity;
import android.os.Bundle;

import com.ixtatec.assistant.SandboxLog;

/**
 * Stub activities, one per guest process (P0 runs in ":p0", ...), declared in the manifest. The
 * engine's instrumentation in the guest process creates the game's activity in place of the stub;
 * a stub that is created itself means the hook did not take over, and it closes.
 */
public class ActivityProxy extends Activity {
    public static final int COUNT = 5;

    public static String stubName(int index) {
        return ActivityProxy.class.getName() + "$P" + index;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SandboxLog.warn("stub %s was not replaced by the guest activity", getClass().getName());
        finish();
    }

    public static class P0 extends ActivityProxy {
    }

    public static class P1 extends ActivityProxy {
    }

    public static class P2 extends ActivityProxy {
    }

    public static class P3 extends ActivityProxy {
    }

    public static class P4 extends ActivityProxy {
    }
}
