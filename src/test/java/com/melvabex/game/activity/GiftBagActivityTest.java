package com.melvabex.game.activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.ShellTests;
import com.melvabex.game.GameTests;
import com.melvabex.game.R;
import com.melvabex.service.game.GameUri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The gift-bag route (/game/gift_bag) lists the games of the given path; a row opens that game's gifts. */
@RunWith(RobolectricTestRunner.class)
public class GiftBagActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.resetSingletons();
    }

    @Test
    public void aRowShowsItsGameAndOpensItsGifts() throws Throwable {
        ARouter.getInstance().build(GameUri.GAME_GIFT_BAG).withString("url", "/gift_package/all_games").withString("title", "礼包").navigation();
        GiftBagActivity page = GameTests.follow(GiftBagActivity.class);
        android.view.ViewGroup list = page.findViewById(R.id.lrv_gift_bag);
        ShellTests.waitFor(() -> ShellTests.texts(list).contains("像素冒险"));
        android.view.View row = GameTests.rowWith(list, "像素冒险");
        assertEquals(android.view.View.GONE, row.findViewById(R.id.iv_gift_bag_red_dot).getVisibility());
        row.performClick();
        assertEquals("g1", GameTests.follow(GameAllGiftsActivity.class).getIntent().getStringExtra("gameId"));
    }
}
