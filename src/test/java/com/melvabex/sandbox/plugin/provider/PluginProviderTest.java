package com.melvabex.sandbox.plugin.provider;

import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.ixtatec.assistant.Backend;
import com.melvabex.common.ApiHolder;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A game plugin asks the app for its settings and makes its own request through PluginProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginProviderTest {
    private static final Uri PROVIDER = Uri.parse("content://com.ixtatec.assistant.plugin");

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void configCarriesTheFloatWindowFlagsAndTheApiTable() throws Throwable {
        Backend.resetSingletons();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("system_float_window", true).commit();
        Backend.await(ApiHolder.getInstance().getApi().getConfig());
        Robolectric.setupContentProvider(PluginProvider.class, "com.ixtatec.assistant.plugin");

        Bundle result = RuntimeEnvironment.getApplication().getContentResolver().call(PROVIDER, "Config", null, new Bundle());

        JSONObject config = new JSONObject(result.getString("Result"));
        assertTrue(config.getBoolean("UseSystemWindow"));
        assertFalse(config.getBoolean("FlipHideWindow"));
        assertTrue(config.getString("Api").contains("getHotWords"));
        assertTrue(RuntimeEnvironment.getApplication().getContentResolver().call(PROVIDER, "Config", null, null).isEmpty());
    }

    @Test
    public void requestApiAnswersWithTheServersReply() throws Throwable {
        Backend.resetSingletons();
        Robolectric.setupContentProvider(PluginProvider.class, "com.ixtatec.assistant.plugin");
        Bundle extras = new Bundle();
        extras.putString("RequestUrl", "/api/getHotWords");
        extras.putString("RequestParams", "{\"from\":\"plugin\"}");

        Bundle result = RuntimeEnvironment.getApplication().getContentResolver().call(PROVIDER, "RequestApi", null, extras);

        assertTrue(result.getString("Result").contains("hotWords"));
        assertEquals(1, result.size());
    }
}
