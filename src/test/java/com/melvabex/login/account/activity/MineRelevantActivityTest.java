package com.melvabex.login.account.activity;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.R;
import com.ixtatec.assistant.ShellTests;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.login.AccountTests;
import com.melvabex.market.ui.Views;
import com.melvabex.service.account.AccountModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.melvabex.login.AccountTests.rowTexts;
import static com.melvabex.login.AccountTests.signIn;
import static com.melvabex.login.AccountTests.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineRelevantActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.resetSingletons();
    }

    private PersonalHomePageActivity ownPage() throws Throwable {
        signIn("bob", "secret");
        AccountModule.getInstance().launcherPersonPage(7);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(PersonalHomePageActivity.class, page).setup().get();
    }

    @SuppressWarnings("unchecked")
    private MineRelevantActivity wallet() throws Throwable {
        PersonalHomePageActivity home = ownPage();
        RecyclerView menu = ((NavigationView) home.findViewById(R.id.nav)).getHeaderView(0).findViewById(R.id.account_slide_rv);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) menu.getAdapter();
        RecyclerView.ViewHolder item = adapter.createViewHolder(menu, adapter.getItemViewType(3));
        adapter.bindViewHolder(item, 3);
        item.itemView.findViewById(R.id.personal_slide_icon_root).performClick();
        return Robolectric.buildActivity(MineRelevantActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void walletPagesShowScoreDiamondsAndRedBags() throws Throwable {
        MineRelevantActivity wallet = wallet();
        List<String> texts = AccountTests.screenTexts(wallet);
        assertTrue(texts.toString(), texts.contains("积分余额为：120") && texts.contains("钻石余额为：30"));

        wallet.findViewById(R.id.layId_my_score).performClick();
        MyScoreActivity score = Robolectric.buildActivity(MyScoreActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        RecyclerView scoreRows = score.findViewById(R.id.rv_my_score);
        waitFor(() -> rowTexts(scoreRows).contains("每日签到"));

        wallet.findViewById(R.id.layId_my_diamond).performClick();
        MyDiamondActivity diamond = Robolectric.buildActivity(MyDiamondActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        RecyclerView diamondRows = diamond.findViewById(R.id.rv_my_score);
        waitFor(() -> rowTexts(diamondRows).contains("充值"));

        wallet.findViewById(R.id.layId_my_red_bag).performClick();
        MyRedBagActivity redBags = Robolectric.buildActivity(MyRedBagActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        TextView count = redBags.findViewById(R.id.my_red_bag_count);
        waitFor(() -> "共有2个可用红包".equals(count.getText().toString()));
        assertTrue(count.isShown());
    }

    @Test
    public void aRefusedRefreshOfTheHistoriesStopsTheSpinner() throws Throwable {
        MineRelevantActivity wallet = wallet();
        BackendServer server = Backend.start();
        wallet.findViewById(R.id.layId_my_score).performClick();
        MyScoreActivity score = Robolectric.buildActivity(MyScoreActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        wallet.findViewById(R.id.layId_my_diamond).performClick();
        MyDiamondActivity diamond = Robolectric.buildActivity(MyDiamondActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        waitFor(() -> rowTexts(score.findViewById(R.id.rv_my_score)).contains("每日签到") && rowTexts(diamond.findViewById(R.id.rv_my_score)).contains("充值"));
        ShellTests.run(300);
        server.setReply("forumUserScoreHistory", 1, "积分维护中");
        server.setReply("forumChatDiamondGetUserHistory", 1, "钻石维护中");
        // a pull turns the spinner on and calls the listener
        SwipeRefreshLayout scoreSpinner = score.findViewById(R.id.rl_my_score);
        scoreSpinner.setRefreshing(true);
        score.onRefresh();
        waitFor(() -> "积分维护中".equals(AccountTests.latestToast()));
        SwipeRefreshLayout diamondSpinner = diamond.findViewById(R.id.rl_my_score);
        diamondSpinner.setRefreshing(true);
        diamond.onRefresh();
        waitFor(() -> "钻石维护中".equals(AccountTests.latestToast()));
        server.clearReply("forumUserScoreHistory");
        server.clearReply("forumChatDiamondGetUserHistory");
        assertFalse(scoreSpinner.isRefreshing());
        assertFalse(diamondSpinner.isRefreshing());
    }

    @Test
    public void aFailedRefreshOfTheHistoriesStopsTheSpinner() throws Throwable {
        signIn("bob", "secret");
        BackendServer server = Backend.start();
        MyScoreActivity score = Robolectric.buildActivity(MyScoreActivity.class).setup().get();
        MyDiamondActivity diamond = Robolectric.buildActivity(MyDiamondActivity.class).setup().get();
        com.melvabex.market.ui.MyScoreActivity marketScore = Robolectric.buildActivity(com.melvabex.market.ui.MyScoreActivity.class).setup().get();
        waitFor(() -> rowTexts(score.findViewById(R.id.rv_my_score)).contains("每日签到") && rowTexts(diamond.findViewById(R.id.rv_my_score)).contains("充值")
                && rowTexts(marketScore.findViewById(R.id.rv_my_score)).contains("每日签到"));
        ShellTests.run(300);
        JsonElement scores = server.user(7).get("scoreHistory");
        JsonElement diamonds = server.user(7).get("diamondHistory");
        // not lists: the replies can't be read, and the calls fail as on a network error
        server.user(7).addProperty("scoreHistory", "维护中");
        server.user(7).addProperty("diamondHistory", "维护中");
        try {
            SwipeRefreshLayout scoreSpinner = score.findViewById(R.id.rl_my_score);
            SwipeRefreshLayout diamondSpinner = diamond.findViewById(R.id.rl_my_score);
            SwipeRefreshLayout marketSpinner = marketScore.findViewById(R.id.rl_my_score);
            scoreSpinner.setRefreshing(true);
            score.onRefresh();
            diamondSpinner.setRefreshing(true);
            diamond.onRefresh();
            marketSpinner.setRefreshing(true);
            marketScore.onRefresh();
            waitFor(() -> !scoreSpinner.isRefreshing() && !diamondSpinner.isRefreshing() && !marketSpinner.isRefreshing());
        } finally {
            server.user(7).add("scoreHistory", scores);
            server.user(7).add("diamondHistory", diamonds);
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void giftCodeBoxDeletesTheSelectedCode() throws Throwable {
        MineRelevantActivity wallet = wallet();
        wallet.findViewById(R.id.layId_my_number_box).performClick();
        Intent boxIntent = shadowOf(wallet).getNextStartedActivity();
        MySaveNumberBoxActivity box = Robolectric.buildActivity(MySaveNumberBoxActivity.class, boxIntent).setup().visible().get();
        RecyclerView codes = box.findViewById(R.id.lrv_have_received);
        waitFor(() -> rowTexts(codes).contains("PIXEL-2024-ABCD"));
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) codes.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(codes, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.iv_have_received_check).performClick();
        box.findViewById(R.id.iv_have_received_delete).performClick();
        ViewGroup buttons = (ViewGroup) Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").getParent();
        Views.withText(buttons, "确定").performClick();
        waitFor(() -> "删除成功".equals(AccountTests.latestToast()));

        MySaveNumberBoxActivity again = Robolectric.buildActivity(MySaveNumberBoxActivity.class, boxIntent).setup().visible().get();
        RecyclerView left = again.findViewById(R.id.lrv_have_received);
        waitFor(() -> rowTexts(left).contains("PIXEL-2024-EFGH"));
        assertFalse(rowTexts(left).contains("PIXEL-2024-ABCD"));
    }

    @Test
    public void giftsAndGiftHistory() throws Throwable {
        PersonalHomePageActivity home = ownPage();
        waitFor(() -> "Bob".equals(((TextView) home.findViewById(R.id.tv_personal_user_name)).getText().toString()));
        home.findViewById(R.id.ll_personal_gifts).performClick();
        PersonalGiftsActivity gifts = Robolectric.buildActivity(PersonalGiftsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView giftRows = gifts.findViewById(R.id.gifts_rv);
        waitFor(() -> rowTexts(giftRows).contains("鲜花") && rowTexts(giftRows).contains("2"));

        gifts.findViewById(R.id.bt_right).performClick();
        GiftHistoryActivity history = Robolectric.buildActivity(GiftHistoryActivity.class, shadowOf(gifts).getNextStartedActivity()).setup().visible().get();
        waitFor(() -> AccountTests.screenTexts(history).contains("共送出5个礼物"));
    }

    @Test
    public void aRefusedGiftListShowsTheErrorView() throws Throwable {
        signIn("bob", "secret");
        Backend.start().setReply("getUserGift", 1, "系统繁忙");
        try {
            PersonalGiftsActivity gifts = Robolectric.buildActivity(PersonalGiftsActivity.class,
                    new Intent().putExtra("userId", 8L)).setup().get();
            ProgressRelativeLayout progress = gifts.findViewById(R.id.personal_gifts_progress);
            waitFor(progress::isError);
        } finally {
            Backend.start().clearReply("getUserGift");
        }
    }
}
