package com.melvabex.game.activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.ShellTests;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.game.GameTests;
import com.melvabex.game.R;
import com.melvabex.service.game.GameUri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

    @Test
    public void aRefusedGiftListStopsLoadingAndOffersARetry() throws Throwable {
        BackendServer server = Backend.start();
        server.forgetRequest("forumGiftPackageGameGiftPackage");
        server.setReply("forumGiftPackageGameGiftPackage", 1, "礼包维护中");
        try {
            ARouter.getInstance().build(GameUri.GAME_ALL_GIFTS).withString("gameId", "g1").withString("game_name", "像素冒险").navigation();
            GameAllGiftsActivity page = GameTests.follow(GameAllGiftsActivity.class);
            ShellTests.waitFor(() -> server.lastRequest("forumGiftPackageGameGiftPackage") != null);
            ShellTests.run(500);
            assertFalse(((ProgressRelativeLayout) page.findViewById(R.id.root)).isLoading());
            assertTrue(page.findViewById(R.id.activation_ll_data_error).isShown());
        } finally {
            server.clearReply("forumGiftPackageGameGiftPackage");
        }
    }
}
