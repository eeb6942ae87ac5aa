package com.melvabex.report;

import android.content.Intent;

import com.ixtatec.assistant.Backend;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.login.AccountTests;
import com.melvabex.service.report.ReportModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.melvabex.login.AccountTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.resetSingletons();
    }

    @Test
    public void reportingAPostSendsTheReasonAndCloses() throws Throwable {
        ReportModule.getInstance().reportPage(2, "1", "r101");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class, intent).setup().visible().get();

        server.forgetRequest("tipoff");
        activity.findViewById(R.id.report_confirm).performClick();
        waitFor(activity::isFinishing);

        assertEquals("1", server.lastRequest("tipoff").get("primaryKey").getAsString());
        assertEquals(2, server.lastRequest("tipoff").get("type").getAsInt());
        assertEquals("广告或垃圾信息", server.lastRequest("tipoff").get("reason").getAsString());
        assertEquals("感谢你的支持，我们会尽快处理", AccountTests.latestToast());
    }
}
