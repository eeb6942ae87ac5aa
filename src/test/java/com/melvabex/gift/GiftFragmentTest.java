package com.melvabex.gift;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixtatec.assistant.AccountManager;
import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.ConfigPrefs;
import com.ixtatec.assistant.ShellTests;
import com.melvabex.common.ApiHolder;
import com.melvabex.common.R;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.game.GameTests;
import com.melvabex.login.AccountTests;
import com.melvabex.login.account.activity.PersonalGiftsActivity;
import com.melvabex.market.ui.MarketActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * The virtual gift panel as another user's gift page opens it: the configured gifts are listed,
 * and a gift dearer than the viewer's diamonds leads to the market instead of being sent.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftFragmentTest {

    @Before
    public void setUp() throws Throwable {
        Backend.start();
        Backend.resetSingletons();
        ConfigPrefs.putBoolean("agreement_status", true);
        // what the app asks for at start (CommonComponent), again now that the backend is up
        AppPreferences.saveGiftInfo(Backend.await(ApiHolder.getInstance().getApi().getGiftInfo()).getData());
        AppPreferences.saveConfig(Backend.await(ApiHolder.getInstance().getApi().getConfig()).getData());
        AccountTests.signIn("tina", "secret");
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
    }

    @Test
    public void aGiftBeyondTheDiamondsOpensTheMarket() throws Throwable {
        // the profile page (PersonalHomePageActivity) opens the gift page from its own screen
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        PersonalGiftsActivity.start(profile, 7, "Bob", "7", "");
        PersonalGiftsActivity page = GameTests.follow(PersonalGiftsActivity.class);
        page.findViewById(R.id.personal_send_gifts).performClick();
        ShellTests.run(200);
        TextView donate = page.findViewById(R.id.tv_donate_gift);
        assertEquals("赠送礼物", donate.getText().toString());
        RecyclerView gifts = page.findViewById(R.id.rv_gift_container);
        GameTests.rowWith(gifts, "火箭").performClick();
        donate.performClick();
        assertEquals("当前钻石或者积分不足...", AccountTests.latestToast());
        assertEquals(MarketActivity.class.getName(), ShellTests.nextStarted().getComponent().getClassName());
    }
}
