package com.melvabex.sandbox.account;

import android.accounts.Account;
import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;

import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.ProviderHelper;
import com.melvabex.sandbox.TestApks;
import com.melvabex.sandbox.client.AltClient;
import com.melvabex.sandbox.client.AltClientInfo;
import com.melvabex.sandbox.hook.SyncProxy;
import com.melvabex.sandbox.service.AltClientConfig;
import com.melvabex.sandbox.service.SandboxEngine;
import com.melvabex.service.sandbox.SandboxModule;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AltSyncManagerTest {
    private static final String GAME = "com.example.syncgame";
    private static final String AUTHORITY = GAME + ".provider";
    private static final String TYPE = GAME + ".account";

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void aGuestsSyncSettingsGoToTheEnginesSyncServiceForItsUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApks.install(GAME, 1, "Sync Game");
        SandboxModule.getInstance().launcher(GAME);
        Bundle params = new Bundle();
        params.putInt("vpid", SandboxEngine.getInstance(app).prepareProcess(GAME));
        params.putParcelable("info", new AltClientInfo(4243, new Binder()));
        AltClientConfig config = ProviderHelper.callProvider(app, Uri.parse("content://sandbox"), "_sandbox_|_initprocess_", null, params).getParcelable("config");
        assertSame(SandboxEngine.getInstance(app).getSyncService(), config.altContentService);

        // the guest process's side, as AltClient.initialize sets it up
        Field instance = SyncProxy.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SyncProxy.initialize(config.altContentService);
        Field vuid = AltClient.class.getDeclaredField("vuid");
        vuid.setAccessible(true);
        vuid.setInt(AltClient.create(-1), config.vuid);
        SyncProxy sync = SyncProxy.getInstance();
        Account player = new Account("guest", TYPE);
        sync.setSyncAutomatically(player, AUTHORITY, true);
        sync.addPeriodicSync(player, AUTHORITY, new Bundle(), 60);

        assertTrue(sync.getSyncAutomatically(player, AUTHORITY));
        assertFalse(sync.getSyncAutomatically(new Account("other", TYPE), AUTHORITY));
        assertFalse(config.altContentService.getSyncAutomatically(config.vuid + 1, player, AUTHORITY));
        // a poll period is at least 15 minutes
        assertEquals(15 * 60, sync.getPeriodicSyncs(player, AUTHORITY).get(0).period);
        assertTrue(sync.getMasterSyncAutomatically());
    }

    @Test
    public void aGamesAdapterGetsASyncWhenItsAccountSyncsAutomaticallyOrTheUserAsksForOne() throws Exception {
        assertEquals(1, SandboxModule.getInstance().installPackage(GAME, syncAdapterGame().getAbsolutePath()));
        AltSyncManager sync = SandboxEngine.getInstance(RuntimeEnvironment.getApplication()).getSyncService();
        Account player = new Account("player3", TYPE);

        assertArrayEquals(new String[]{GAME}, sync.getSyncAdapterPackages(0, AUTHORITY));
        assertEquals(0, sync.getSyncAdapterPackages(5, AUTHORITY).length);
        assertEquals(-1, sync.getIsSyncable(0, player, AUTHORITY));
        assertEquals(0, sync.getIsSyncable(0, player, "com.example.other"));

        // an account not yet known to be syncable gets an initialisation sync
        sync.requestSync(0, player, AUTHORITY, new Bundle());
        assertTrue(sync.isSyncPending(0, player, AUTHORITY));
        sync.cancelSync(0, player, AUTHORITY);
        sync.setIsSyncable(0, player, AUTHORITY, 1);
        sync.requestSync(0, player, AUTHORITY, new Bundle());
        assertFalse(sync.isSyncPending(0, player, AUTHORITY));
        // turning automatic sync on asks for a sync
        sync.setSyncAutomatically(0, player, AUTHORITY, true);
        assertTrue(sync.isSyncPending(0, player, AUTHORITY));
        sync.cancelSync(0, player, null);
        assertFalse(sync.isSyncPending(0, player, AUTHORITY));

        sync.setSyncAutomatically(0, player, AUTHORITY, false);
        Bundle manual = new Bundle();
        manual.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        sync.requestSync(0, player, AUTHORITY, manual);
        assertTrue(sync.isSyncPending(0, player, AUTHORITY));
        assertFalse(sync.isSyncActive(0, player, AUTHORITY));
    }

    /** The game with a sync adapter service for its authority and account type (res/xml/syncadapter). */
    private static File syncAdapterGame() throws Exception {
        return TestApks.serviceGame(new File(RuntimeEnvironment.getApplication().getCacheDir(), "sync-apk"), GAME, "Sync Game",
                ".SyncService", "android.content.SyncAdapter", "syncadapter",
                "<sync-adapter xmlns:android=\"http://schemas.android.com/apk/res/android\""
                        + " android:contentAuthority=\"" + AUTHORITY + "\" android:accountType=\"" + TYPE + "\"/>");
    }
}
