package com.melvabex.login.account.activity;

import android.content.Intent;
import android.widget.TextView;

import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.R;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.chat.activity.NotificationActivity;
import com.melvabex.login.AccountTests;
import com.melvabex.service.account.AccountModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.melvabex.login.AccountTests.signIn;
import static com.melvabex.login.AccountTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalHomePageActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.resetSingletons();
    }

    @Test
    public void followFromAUsersPageShowsInTheirFans() throws Throwable {
        signIn("dave", "dave123");
        AccountModule.getInstance().launcherPersonPage(7);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PersonalHomePageActivity activity = Robolectric.buildActivity(PersonalHomePageActivity.class, page).setup().get();
        TextView name = activity.findViewById(R.id.tv_personal_user_name);
        TextView fans = activity.findViewById(R.id.tv_personal_fans_nums);
        waitFor(() -> "Bob".equals(name.getText().toString()));
        assertEquals("1", fans.getText().toString());

        activity.findViewById(R.id.account_follow).performClick();
        waitFor(() -> "2".equals(fans.getText().toString()));

        activity.findViewById(R.id.ll_personal_fans).performClick();
        Intent fansPage = shadowOf(activity).getNextStartedActivity();
        MyFansActivity fansActivity = Robolectric.buildActivity(MyFansActivity.class, fansPage).setup().visible().get();
        android.support.v7.widget.RecyclerView list = fansActivity.findViewById(R.id.rv_my_fan);
        waitFor(() -> AccountTests.rowTexts(list).contains("Dave"));
    }

    @Test
    public void theMessagesEntryShowsTheMessageCentre() throws Throwable {
        signIn("bob", "secret");
        AccountModule.getInstance().launcherPersonPage(7);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PersonalHomePageActivity home = Robolectric.buildActivity(PersonalHomePageActivity.class, page).setup().get();
        home.findViewById(R.id.account_messages).performClick();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        List<String> texts = AccountTests.screenTexts(messages);
        assertTrue(texts.toString(), texts.contains("通知") && texts.contains("私信") && texts.contains("游戏频道"));
        messages.findViewById(com.melvabex.chat.R.id.notification).performClick();
        assertEquals(NotificationActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
    }
}
