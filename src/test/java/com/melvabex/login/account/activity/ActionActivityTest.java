package com.melvabex.login.account.activity;

import android.content.Intent;
import android.os.Looper;

import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.wxapi.WXEntryActivity;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.service.account.AccountModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.melvabex.login.AccountTests.latestToast;
import static com.melvabex.login.AccountTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActionActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.resetSingletons();
    }

    private ActionActivity start(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionActivity.class).putExtra("action", action);
        return Robolectric.buildActivity(ActionActivity.class, intent).setup().get();
    }

    @Test
    public void qqLoginIsCancelledByTheStandIn() {
        ActionActivity activity = start("qq");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("已取消登录", latestToast());
        assertTrue(activity.isFinishing());
        assertFalse(AccountModule.getInstance().isLogined());
    }

    @Test
    public void weChatIsNotInstalledButItsCodeStillLogsIn() throws Exception {
        ActionActivity activity = start("wechat");
        assertEquals("请先安装微信", latestToast());
        assertTrue(activity.isFinishing());
        assertFalse(AccountModule.getInstance().isLogined());
        // WeChat's callback screen gets nothing from the stand-in, so no code comes from it.
        Robolectric.buildActivity(WXEntryActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(AccountModule.getInstance().isLogined());

        activity.sendBroadcast(new Intent("we_chat_result").putExtra("error_code", 0).putExtra("we_chat_code", "WX-CODE-1"));
        waitFor(() -> AccountModule.getInstance().isLogined());
        assertEquals("WX-CODE-1", server.user(AccountModule.getInstance().getUid()).get("wechatCode").getAsString());
    }
}
