package com.melvabex.login.account.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonPrimitive;
import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.R;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.login.AccountTests;
import com.melvabex.service.account.AccountModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.melvabex.login.AccountTests.latestToast;
import static com.melvabex.login.AccountTests.signIn;
import static com.melvabex.login.AccountTests.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AttentionMeActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.resetSingletons();
    }

    @Test
    public void followListShowsFollowedAndRecommendedUsers() throws Throwable {
        signIn("carol", "carol123");
        AccountModule.getInstance().launcherPersonPage(8);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PersonalHomePageActivity home = Robolectric.buildActivity(PersonalHomePageActivity.class, page).setup().get();
        home.findViewById(R.id.ll_personal_attention).performClick();
        AttentionMeActivity activity = Robolectric.buildActivity(AttentionMeActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_my_fan);
        waitFor(() -> AccountTests.rowTexts(list).contains("Bob") && AccountTests.rowTexts(list).contains("Dave"));

        // Dave is a recommended user: his row has the follow button.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        View follow = null;
        for (int i = 0; i < adapter.getItemCount() && follow == null; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View button = holder.itemView.findViewById(R.id.txtId_attention);
            if (AccountTests.texts(holder.itemView).contains("Dave") && button != null && button.getVisibility() == View.VISIBLE) {
                follow = button;
            }
        }
        follow.performClick();
        waitFor(() -> "关注成功".equals(latestToast()));
        assertTrue(server.user(8).getAsJsonArray("follows").contains(new JsonPrimitive(9L)));
    }

    @Test
    public void aRefusedListStopsTheSpinner() throws Throwable {
        signIn("carol", "carol123");
        server.setReply("forumUserGetFollowList", 1, "busy");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttentionMeActivity.class).putExtra("uid", 8L);
        AttentionMeActivity activity = Robolectric.buildActivity(AttentionMeActivity.class, intent).setup().get();
        waitFor(() -> AccountTests.screenTexts(activity).contains("重新加载"));
        server.clearReply("forumUserGetFollowList");
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.srl_my_fan)).isRefreshing());
    }
}
