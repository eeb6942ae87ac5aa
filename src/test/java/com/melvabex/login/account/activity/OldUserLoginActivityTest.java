package com.melvabex.login.account.activity;

import android.content.Context;
import android.widget.EditText;

import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.R;
import com.melvabex.service.account.AccountModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.melvabex.login.AccountTests.latestToast;
import static com.melvabex.login.AccountTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OldUserLoginActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.resetSingletons();
    }

    @Test
    public void usernameAndPasswordSignIn() throws Exception {
        OldUserLoginActivity activity = Robolectric.buildActivity(OldUserLoginActivity.class).setup().get();
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入用户名", latestToast());
        assertFalse(AccountModule.getInstance().isLogined());

        ((EditText) activity.findViewById(R.id.et_user_name)).setText("bob");
        ((EditText) activity.findViewById(R.id.et_password)).setText("secret");
        activity.findViewById(R.id.btn_login).performClick();
        waitFor(activity::isFinishing);

        assertTrue(AccountModule.getInstance().isLogined());
        assertEquals(7, AccountModule.getInstance().getUid());
        assertEquals(AccountModule.getInstance().getToken(), RuntimeEnvironment.getApplication()
                .getSharedPreferences("sp_gg", Context.MODE_PRIVATE).getString("token", ""));
    }
}
