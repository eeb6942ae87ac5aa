package com.melvabex.login.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtatec.assistant.AccountManager;
import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.R;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.common.base.BaseResult;
import com.melvabex.login.ApiProvider;
import com.melvabex.login.account.model.ProfileData;
import com.melvabex.service.account.AccountModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.melvabex.login.AccountTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountAndSafeActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.resetSingletons();
    }

    @Test
    public void aWeChatUserBindsAPhone() throws Throwable {
        BaseResult<ProfileData> login = Backend.await(ApiProvider.getInstance().getApi().loginByCode("wechat", "WX-BIND-PHONE", 0));
        AccountManager.getInstance().updateAccount(login.getData());
        long uid = AccountModule.getInstance().getUid();

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_account_and_safe).performClick();
        AccountAndSafeActivity activity = Robolectric.buildActivity(AccountAndSafeActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        TextView phone = activity.findViewById(R.id.tv_bind_phone);
        assertEquals("已绑定", ((TextView) activity.findViewById(R.id.tv_bind_wx)).getText().toString());
        assertEquals("绑定", ((TextView) activity.findViewById(R.id.tv_bind_qq)).getText().toString());
        assertEquals("绑定", phone.getText().toString());

        activity.findViewById(R.id.ll_phone).performClick();
        ShadowActivity.IntentForResult bind = shadowOf(activity).getNextStartedActivityForResult();
        BindTelActivity tel = Robolectric.buildActivity(BindTelActivity.class, bind.intent).setup().get();
        ((EditText) tel.findViewById(R.id.et_tel_no)).setText("13900000077");
        tel.findViewById(R.id.tv_get_code).performClick();
        waitFor(() -> server.smsCode("13900000077") != null);
        ((EditText) tel.findViewById(R.id.et_input_message_code)).setText(server.smsCode("13900000077"));
        tel.findViewById(R.id.btn_login).performClick();
        waitFor(tel::isFinishing);
        shadowOf(activity).receiveResult(bind.intent, Activity.RESULT_CANCELED, new Intent());

        assertEquals("已绑定", phone.getText().toString());
        assertEquals(uid, AccountModule.getInstance().getUid());
        assertEquals("13900000077", server.user(uid).get("telephone").getAsString());
    }
}
