package com.ixtatec.assistant;

import android.net.Uri;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.login.AccountTests;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The plugin proxy: a plugin's network_request goes to the app's server with the user's token.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeActiveProviderTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        AccountManager2.getInstance().logout();
    }

    @Test
    public void aPluginRequestCarriesTheUsersToken() throws Throwable {
        Backend.resetSingletons();
        AccountTests.signIn("bob", "secret");
        Robolectric.setupContentProvider(NativeActiveProvider.class, "com.ixtatec.assistant.nativeactive");
        Bundle extras = new Bundle();
        extras.putString("requestUrl", "/api/getHotWords");
        extras.putString("requestParams", "{\"from\":\"plugin\"}");

        Bundle result = RuntimeEnvironment.getApplication().getContentResolver()
                .call(Uri.parse("content://com.ixtatec.assistant.nativeactive"), "network_request", null, extras);

        assertEquals(0, result.getInt("result_code"));
        assertTrue(result.getString("requestResult").contains("hotWords"));
        JsonObject sent = server.lastRequest("getHotWords");
        assertEquals(AccountManager2.getInstance().getToken(), sent.get("token").getAsString());
        assertEquals("plugin", sent.get("from").getAsString());
    }
}
