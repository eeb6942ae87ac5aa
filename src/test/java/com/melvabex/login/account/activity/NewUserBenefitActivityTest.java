package com.melvabex.login.account.activity;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.ixtatec.assistant.AccountManager;
import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.R;
import com.melvabex.common.base.BaseResult;
import com.melvabex.login.ApiProvider;
import com.melvabex.login.account.model.ProfileData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * As its code stands nothing starts the screen or loads its list, and the claim parses an empty
 * string, so it never marks the gift as received.
 */
@RunWith(RobolectricTestRunner.class)
public class NewUserBenefitActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.resetSingletons();
    }

    @Test
    public void theClaimNeverSucceeds() throws Throwable {
        BaseResult<ProfileData> login = Backend.await(ApiProvider.getInstance().getApi().loginByCode("wechat", "WX-NEW-USER", 0));
        AccountManager.getInstance().updateAccount(login.getData());
        assertFalse(AccountManager.getInstance().getProfile().isHasGotNewUserGift());

        NewUserBenefitActivity activity = Robolectric.buildActivity(NewUserBenefitActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.loadRecyclerView);
        assertEquals(0, list.getAdapter().getItemCount());
        activity.findViewById(R.id.tv_ok).performClick();
        assertTrue(activity.isFinishing());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(AccountManager.getInstance().getProfile().isHasGotNewUserGift());
    }
}
