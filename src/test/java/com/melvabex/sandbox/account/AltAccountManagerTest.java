package com.melvabex.sandbox.account;

import android.accounts.Account;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import com.ixtatec.assistant.Backend;
import com.melvabex.sandbox.TestApks;
import com.melvabex.sandbox.hook.SandboxPaths;
import com.melvabex.sandbox.service.SandboxEngine;
import com.melvabex.service.sandbox.SandboxModule;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AltAccountManagerTest {
    private static final String TYPE = "com.example.sandboxgame.account";

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void addListAndRemoveAnAccountOfASandboxUser() {
        Application app = RuntimeEnvironment.getApplication();
        AltAccountManager accounts = SandboxEngine.getInstance(app).getAccountService();
        Account player = new Account("player1", TYPE);
        Bundle extras = new Bundle();
        extras.putString("level", "7");

        assertTrue(accounts.addAccountExplicitly(0, player, "secret", extras));
        accounts.setAuthToken(0, player, "game", "token-1");

        assertArrayEquals(new Account[]{player}, accounts.getAccountsByType(0, TYPE));
        assertEquals(0, accounts.getAccountsByType(1, TYPE).length);
        assertEquals("secret", accounts.getPassword(0, player));
        assertEquals("7", accounts.getUserData(0, player, "level"));
        assertEquals("token-1", accounts.peekAuthToken(0, player, "game"));
        assertTrue(SandboxPaths.getConfigFile("accounts.ini").length() > 0);
        Intent carrier = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(SandboxEngine.ACTION_GUEST_BROADCAST, carrier.getAction());
        assertEquals("android.accounts.LOGIN_ACCOUNTS_CHANGED", ((Intent) carrier.getParcelableExtra(SandboxEngine.EXTRA_TARGET_INTENT)).getAction());

        assertTrue(accounts.removeAccountExplicitly(0, player));

        assertEquals(0, accounts.getAccountsByType(0, TYPE).length);
    }

    @Test
    public void addingAnAccountOfATypeNoAuthenticatorServesFails() throws Exception {
        AltAccountManager accounts = SandboxEngine.getInstance(RuntimeEnvironment.getApplication()).getAccountService();
        try {
            accounts.addAccountAsync(0, TYPE, null, null, null, null, null, new Handler(Looper.getMainLooper())).getResult();
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("account.type does not exist", e.getMessage());
        }
    }

    @Test
    public void anAccountOfAGamesOwnAuthenticatorOutlivesARestartOfTheEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String game = "com.example.authgame";
        assertEquals(1, SandboxModule.getInstance().installPackage(game, authenticatorGame(game).getAbsolutePath()));
        SandboxEngine engine = SandboxEngine.getInstance(app);
        Account player = new Account("player2", game + ".account");
        assertTrue(engine.getAccountService().addAccountExplicitly(0, player, "secret", null));

        AltAccountManager restarted = new AltAccountManager(app, engine, engine.getAltPackageManager());
        restarted.init();

        assertArrayEquals(new Account[]{player}, restarted.getAccountsByType(0, game + ".account"));
    }

    @Test
    public void everyAccountOfAnOldVersionConfigIsKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String game = "com.example.oldauthgame";
        assertEquals(1, SandboxModule.getInstance().installPackage(game, authenticatorGame(game).getAbsolutePath()));
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(0);
        parcel.writeInt(2);
        for (String name : new String[]{"old1", "old2"}) {
            // version 0: user, name, type, password, previous name, last authenticated, extras, tokens
            parcel.writeInt(0);
            parcel.writeString(name);
            parcel.writeString(game + ".account");
            parcel.writeString("secret");
            parcel.writeString(null);
            parcel.writeLong(0L);
            parcel.writeMap(new HashMap<>());
            parcel.writeMap(new HashMap<>());
        }
        Files.write(SandboxPaths.getConfigFile("accounts.ini").toPath(), parcel.marshall());
        SandboxEngine engine = SandboxEngine.getInstance(app);

        AltAccountManager restarted = new AltAccountManager(app, engine, engine.getAltPackageManager());
        restarted.init();

        assertEquals(2, restarted.getAccountsByType(0, game + ".account").length);
    }

    /** A game whose service is the authenticator of its account type (res/xml/authenticator). */
    private static File authenticatorGame(String game) throws Exception {
        return TestApks.serviceGame(new File(RuntimeEnvironment.getApplication().getCacheDir(), "auth-apk"), game, "Auth Game",
                ".Authenticator", "android.accounts.AccountAuthenticator", "authenticator",
                "<account-authenticator xmlns:android=\"http://schemas.android.com/apk/res/android\""
                        + " android:accountType=\"" + game + ".account\" android:label=\"Auth Game\"/>");
    }
}
