package com.melvabex.login;

import android.os.Bundle;

import com.ixtatec.assistant.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AccountProviderTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.resetSingletons();
    }

    @Test
    public void handsOutTheSignedInToken() throws Throwable {
        AccountProvider provider = Robolectric.setupContentProvider(AccountProvider.class, "com.ixtatec.assistant.account");
        Bundle args = new Bundle();
        args.putString("action", "getToken");
        assertFalse(provider.call("jo_get_token_from_gg", null, args).containsKey("login_info"));

        AccountTests.signIn("bob", "secret");
        JSONObject info = new JSONObject(provider.call("jo_get_token_from_gg", null, args).getString("login_info"));
        assertEquals(7, info.getLong("uid"));
        assertEquals(com.ixtatec.assistant.AccountManager.getInstance().getToken(), info.getString("token"));
    }
}
