package com.melvabex.task.activity;

import android.content.Intent;
import android.view.View;

import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.Downloads;
import com.melvabex.market.ui.Views;
import com.melvabex.service.task.TaskModule;
import com.melvabex.task.TaskApiManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardTaskActivityTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void cachedTaskCardsShowTheDoingTasks() throws Exception {
        TaskModule.getInstance().cacheTaskCard();
        Downloads.await(() -> TaskApiManager.getInstance().getTaskTipsCache().getTaskTips());

        ActivityController<ChargeInfoActivity> controller = Robolectric.buildActivity(ChargeInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChargeInfoActivity.class)
                        .putExtra("extra", TaskApiManager.getInstance().getTaskTipsCache().getTaskTips().getData()));
        ChargeInfoActivity chargeInfo = controller.setup().get();
        assertNotNull(Views.withText(chargeInfo.getWindow().getDecorView(), "分享游戏"));
        chargeInfo.findViewById(com.melvabex.task.R.id.tv_ok).performClick();

        Intent cards = shadowOf(chargeInfo).getNextStartedActivity();
        CardTaskActivity cardTask = Robolectric.buildActivity(CardTaskActivity.class, cards).setup().get();
        View root = cardTask.getWindow().getDecorView();
        assertNotNull(Downloads.await(() -> Views.withText(root, "去分享")));
    }
}
