package com.melvabex.sandbox.s.proxy;

import android.app.Application;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;

import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.ProviderHelper;
import com.melvabex.sandbox.DefaultUser;
import com.melvabex.sandbox.TestApks;
import com.melvabex.sandbox.client.AltClientInfo;
import com.melvabex.sandbox.service.AltClientConfig;
import com.melvabex.sandbox.service.SandboxEngine;
import com.melvabex.service.sandbox.SandboxModule;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A guest process learns from the engine which game it runs (the call AltClient.initialize makes).
 */
@RunWith(RobolectricTestRunner.class)
public class InitializeProviderTest {
    private static final String GAME = "com.example.initgame";

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    private static Bundle initProcess(int vpid, String processName) {
        Bundle params = new Bundle();
        params.putInt("vpid", vpid);
        if (processName != null) {
            params.putInt("vuid", DefaultUser.userId);
            params.putString("process_name", processName);
            params.putString("package_name", GAME);
        }
        params.putParcelable("info", new AltClientInfo(4242, new Binder()));
        return ProviderHelper.callProvider(RuntimeEnvironment.getApplication(), Uri.parse("content://sandbox"), "_sandbox_|_initprocess_", null, params);
    }

    @Test
    public void theGuestProcessOfALaunchedGameGetsItsGameAndUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApks.install(GAME, 1, "Init Game");
        SandboxModule.getInstance().launcher(GAME);
        int vpid = SandboxEngine.getInstance(app).prepareProcess(GAME);

        AltClientConfig config = initProcess(vpid, null).getParcelable("config");
        assertEquals(GAME, config.initPackage);
        assertEquals(GAME, config.processName);
        assertEquals(app.getPackageName(), config.corePackage);
        assertEquals(DefaultUser.userId, config.vuid);
        assertEquals(DefaultUser.userId, config.altUser.id);
        assertTrue(config.isSupportGms);
        assertEquals(GAME, config.altActivityManager.getRunningAppProcesses(config.vuid).getList().get(0).processName);
        // A guest process no game runs in is told nothing.
        assertNull(initProcess(vpid + 1, null).getParcelable("config"));
    }

    @Test
    public void aProcessThatKeepsReinitialisingWithinASecondIsRefusedTheSixthTime() throws Exception {
        TestApks.install(GAME, 1, "Init Game");
        for (int i = 0; i < 5; i++) {
            assertEquals(GAME, ((AltClientConfig) initProcess(0, GAME).getParcelable("config")).initPackage);
        }
        Bundle refused = initProcess(0, GAME);
        assertEquals(-1, refused.getInt("err_code"));
        assertNull(refused.getParcelable("config"));
    }
}
