package com.melvabex.task.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.Downloads;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.market.ui.Views;
import com.melvabex.task.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class CashbackActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
    }

    @Test
    public void aWithdrawRequestIsRecordedAndAnswered() throws Exception {
        int before = server.cashApplications().size();
        CashbackActivity activity = Robolectric.buildActivity(CashbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CashbackActivity.class)).setup().get();
        // Both tabs' pages are attached and show the balance ("12.50元" contains "50元"), so look
        // only inside the withdraw tab's page, once its own amounts are listed.
        View root = Downloads.await(() -> {
            android.support.v4.app.Fragment page = activity.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
            return page == null ? null : page.getView();
        });

        assertNotNull(Downloads.await(() -> Views.withText(root, "50元")));
        assertNotNull(Views.withText(root, "10元"));
        assertNotNull(Views.withText(root, "12.50元"));
        Views.withText(root, "申请").performClick();

        TextView notice = Downloads.await(() -> Views.withText(root, "申请已提交"));
        assertEquals("申请已提交，10元将在3个工作日内到账", notice.getText().toString());
        assertEquals(before + 1, server.cashApplications().size());
        assertEquals("w10", server.cashApplications().get(before).getAsJsonObject().get("cashId").getAsString());
    }
}
