package com.melvabex.task.service;

import android.content.Intent;
import android.os.Bundle;

import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.Downloads;
import com.ixtatec.stubs.BackendServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GGServiceTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
    }

    @Test
    public void anAdClickIsReportedInTheBackground() throws Exception {
        Bundle extra = new Bundle();
        extra.putInt("adSource", 7);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GGService.class)
                .putExtra("action_code", 3)
                .putExtra("extra_data", extra);
        server.forgetRequest("/forum/task/click_ad");
        Robolectric.buildService(GGService.class, intent).create().startCommand(0, 1);

        Downloads.await(() -> server.lastRequest("/forum/task/click_ad"));
        assertEquals(7, server.lastRequest("/forum/task/click_ad").get("adSource").getAsInt());
    }
}
