package com.melvabex.login.account.activity;

import android.app.Dialog;
import android.widget.EditText;

import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.R;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.service.account.AccountModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.melvabex.login.AccountTests.signIn;
import static com.melvabex.login.AccountTests.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.resetSingletons();
    }

    @Test
    public void editedNicknameComesBackOnTheProfile() throws Throwable {
        signIn("carol", "carol123");
        MyInfoActivity activity = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        activity.findViewById(R.id.rl_nickname).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_nickname)).setText("Neo");
        dialog.findViewById(R.id.tv_ok).performClick();
        waitFor(() -> "Neo".equals(AccountModule.getInstance().getNickname()));

        assertEquals("Neo", server.user(8).get("nickname").getAsString());
        AccountModule.getInstance().updateProfile();
        waitFor(() -> "Neo".equals(AccountModule.getInstance().getNickname()));
    }
}
