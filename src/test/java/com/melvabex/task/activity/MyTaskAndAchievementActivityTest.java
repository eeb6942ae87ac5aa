package com.melvabex.task.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.Downloads;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.login.AccountTests;
import com.melvabex.market.ui.Views;
import com.melvabex.service.task.TaskModule;
import com.melvabex.task.R;
import com.melvabex.task.bean.ModListBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyTaskAndAchievementActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
    }

    @Test
    public void theTaskCentreListsTasksAndClaimingARewardCreditsItOnTheServer() throws Exception {
        int scoreBefore = server.userScore();
        TaskModule.getInstance().taskListActivity();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MyTaskAndAchievementActivity activity = Robolectric.buildActivity(MyTaskAndAchievementActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();

        assertNotNull(Downloads.await(() -> Views.withText(root, "分享游戏")));
        assertNotNull(Views.withText(root, "成就"));
        View row = (View) Views.withText(root, "每日登录").getParent();
        TextView claim = Views.withText(row, "可领取");
        claim.performClick();

        Intent celebrate = Downloads.await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(CelebrateRewardActivity.class.getName(), celebrate.getComponent().getClassName());
        assertEquals(3, server.task(11).get("status").getAsInt());
        assertEquals(scoreBefore + 10, server.userScore());
        assertNotNull(Downloads.await(() -> Views.withText(root, "已完成")));
    }

    @Test
    public void theModHeaderOpensTheModsLeftToUnlock() throws Throwable {
        Backend.resetSingletons();
        AccountTests.signIn("bob", "secret");
        TaskModule.getInstance().taskListActivity();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MyTaskAndAchievementActivity activity = Robolectric.buildActivity(MyTaskAndAchievementActivity.class, intent).setup().get();
        // the task list (and its mod header) is laid out once the tabs have arrived
        Downloads.await(() -> {
            View header = activity.findViewById(R.id.ll_mine_task_mod_header);
            return header != null && header.isShown() ? header : null;
        }).performClick();
        TaskUnlockedModActivity mods = Robolectric.buildActivity(TaskUnlockedModActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        ListView list = mods.findViewById(R.id.rv_unlocked_mod_list);
        Downloads.await(() -> list.getAdapter().getCount() == 2 ? list : null);
        assertTrue(list.isShown());

        // unlocking the picked mod takes it off the list, with no error shown
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_item).performClick();
        mods.findViewById(R.id.ll_unlock_mod_action).performClick();
        Downloads.await(() -> list.getAdapter().getCount() == 1 ? list : null);
        assertNotEquals("数据异常", AccountTests.latestToast());
    }

    @Test
    public void unlockingAgainAfterARefusalSendsTheSameMod() throws Throwable {
        TaskUnlockedModActivity mods = Robolectric.buildActivity(TaskUnlockedModActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TaskUnlockedModActivity.class).putExtra("mod_count", 1)).setup().get();
        ListView list = mods.findViewById(R.id.rv_unlocked_mod_list);
        Downloads.await(() -> list.getAdapter().getCount() > 0 ? list : null);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_item).performClick();
        server.setReply("forumTaskReceiveMods", 10203, "可解锁MOD数量不足");
        try {
            for (int i = 0; i < 2; i++) {
                server.forgetRequest("forumTaskReceiveMods");
                mods.findViewById(R.id.ll_unlock_mod_action).performClick();
                Downloads.await(() -> server.lastRequest("forumTaskReceiveMods"));
            }
        } finally {
            server.clearReply("forumTaskReceiveMods");
        }
        assertEquals(((ModListBean.GiftsBean) list.getAdapter().getItem(0)).getGameId(),
                server.lastRequest("forumTaskReceiveMods").get("gameIds").getAsString());
    }
}
