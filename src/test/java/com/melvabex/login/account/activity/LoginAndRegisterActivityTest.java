package com.melvabex.login.account.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixtatec.assistant.AccountManager;
import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.R;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.service.account.AccountModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import static com.melvabex.login.AccountTests.latestToast;
import static com.melvabex.login.AccountTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginAndRegisterActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.resetSingletons();
    }

    @Test
    public void loginRouteOffersTheSignInWays() {
        Application app = RuntimeEnvironment.getApplication();
        AccountModule.getInstance().login();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginAndRegisterActivity.class.getName(), page.getComponent().getClassName());

        LoginAndRegisterActivity activity = Robolectric.buildActivity(LoginAndRegisterActivity.class, page).setup().get();
        activity.findViewById(R.id.tv_old_user_login).performClick();
        assertEquals(OldUserLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tv_phone_login).performClick();
        assertEquals(BindTelActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewUserIsAskedForTheInviteCode() throws Exception {
        // Screens that earlier tests left open still listen for logins: the account manager
        // outlives each test's application.
        Field listeners = AccountManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(AccountManager.getInstance())).removeIf(l -> l instanceof Activity);
        AccountModule.getInstance().login();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LoginAndRegisterActivity activity = Robolectric.buildActivity(LoginAndRegisterActivity.class, page).setup().get();
        activity.findViewById(R.id.tv_phone_login).performClick();
        Intent telPage = shadowOf(activity).getNextStartedActivity();
        BindTelActivity tel = Robolectric.buildActivity(BindTelActivity.class, telPage).setup().get();
        ((EditText) tel.findViewById(R.id.et_tel_no)).setText("13900000066");
        tel.findViewById(R.id.tv_get_code).performClick();
        waitFor(() -> server.smsCode("13900000066") != null);
        ((EditText) tel.findViewById(R.id.et_input_message_code)).setText(server.smsCode("13900000066"));
        tel.findViewById(R.id.btn_login).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_invite_content) != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_invite_content)).setText(" INV7 ");
        dialog.findViewById(R.id.tv_ok).performClick();
        waitFor(activity::isFinishing);
        assertEquals("邀请码绑定成功", latestToast());
        assertEquals(7, server.user(AccountModule.getInstance().getUid()).get("invitedBy").getAsLong());
    }
}
