package com.melvabex.common.server;

import com.google.gson.JsonObject;
import com.ixtatec.assistant.Backend;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Config;
import com.melvabex.common.bean.UnFinishTaskResponse;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ApiRepositoryTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
    }

    @Before
    public void setUp() throws Exception {
        Backend.resetSingletons();
        GlobalApp.TOKEN = "token-1";
    }

    @Test
    public void keyResolvesToItsUrlAndRequestCarriesDeviceCallerAndToken() throws Throwable {
        // the application's own start-up getConfig must not land after this one
        Backend.awaitAppStart();
        BaseResult<Config> result = Backend.await(new ServerApi().getConfig());

        assertTrue(result.isSuccessful());
        assertFalse(result.getData().getSensitiveWords().isEmpty());
        JsonObject body = server.lastRequest("getConfig");
        assertEquals("token-1", body.get("token").getAsString());
        assertEquals("ggclient", body.getAsJsonObject("caller").get("id").getAsString());
        assertEquals("com.ixtatec.assistant", body.getAsJsonObject("caller").get("pkgName").getAsString());
        assertTrue(body.getAsJsonObject("device").has("model"));
    }

    @Test
    public void keyMissingFromTheTableGivesNoUrl() throws Throwable {
        AtomicBoolean called = new AtomicBoolean();
        try {
            Backend.await(new ServerApi().getApi("noSuchApi", url -> {
                called.set(true);
                return Observable.just(url);
            }));
            fail("a missing key must not resolve");
        } catch (NullPointerException expected) {
            assertFalse(called.get());
        }
    }

    @Test
    public void apiTableIsCachedOnDiskForTwelveHours() throws Throwable {
        Backend.awaitAppStart();
        Backend.resetSingletons();
        // The first call keeps the table on disk; from then on the server can't give it.
        Backend.await(new ServerApi().fetchUnfinishedTasks());
        server.setReply(BackendServer.API_TABLE_PATH, 1, "down");
        try {
            assertTrue("a fresh disk copy is used", Backend.await(new ServerApi().fetchUnfinishedTasks()).isSuccessful());

            for (File cached : new File(GlobalApp.CONTEXT.getCacheDir(), "caches").listFiles()) {
                cached.setLastModified(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(13));
            }
            try {
                Backend.await(new ServerApi().fetchUnfinishedTasks());
                fail("a copy older than 12 hours must be fetched again");
            } catch (NullPointerException expected) {
                // the server refused the table, so the key has no URL
            }
        } finally {
            server.clearReply(BackendServer.API_TABLE_PATH);
        }
    }

    @Test
    public void serverRcIsPassedBack() throws Throwable {
        server.setReply("forumTaskGetUnreceivedScore", 13, "请重新登录");
        try {
            BaseResult<UnFinishTaskResponse> result = Backend.await(new ServerApi().fetchUnfinishedTasks());
            assertEquals(13, result.getRc());
            assertEquals("请重新登录", result.getMsg());
            assertFalse(result.isSuccessful());
        } finally {
            server.clearReply("forumTaskGetUnreceivedScore");
        }
    }
}
