package com.melvabex.login.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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

import static com.melvabex.login.AccountTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BindTelActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.resetSingletons();
    }

    @Test
    public void phoneAndSmsCodeRegisterANewUser() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindTelActivity.class).putExtra("is_bind", 0);
        BindTelActivity activity = Robolectric.buildActivity(BindTelActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_tel_no)).setText("13900000042");
        TextView getCode = activity.findViewById(R.id.tv_get_code);
        getCode.performClick();
        waitFor(() -> !getCode.isEnabled());
        assertTrue(getCode.getText().toString().matches("\\d+"));

        ((EditText) activity.findViewById(R.id.et_input_message_code)).setText(server.smsCode("13900000042"));
        activity.findViewById(R.id.btn_login).performClick();
        waitFor(activity::isFinishing);
        // the screen that started it for a result hears of the success
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        assertTrue(AccountModule.getInstance().isLogined());
        assertEquals("13900000042", server.user(AccountModule.getInstance().getUid()).get("telephone").getAsString());
        assertFalse(AccountModule.getInstance().getUid() == 7);
    }
}
