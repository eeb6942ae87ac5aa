package com.melvabex.login.account.activity;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.R;
import com.melvabex.service.account.AccountModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginAndRegisterActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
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
}
