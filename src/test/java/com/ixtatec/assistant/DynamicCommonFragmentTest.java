package com.ixtatec.assistant;

import android.content.Intent;
import android.view.View;

import com.ixtatec.stubs.BackendServer;
import com.melvabex.login.account.activity.PersonalHomePageActivity;
import com.melvabex.service.account.AccountModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.melvabex.login.AccountTests.signIn;
import static com.melvabex.login.AccountTests.texts;
import static com.melvabex.login.AccountTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DynamicCommonFragmentTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.resetSingletons();
    }

    /** Dave, signed in, opens the personal page of user 8. */
    private static View personalPageOfUser8() throws Throwable {
        signIn("dave", "dave123");
        AccountModule.getInstance().launcherPersonPage(8);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PersonalHomePageActivity activity = Robolectric.buildActivity(PersonalHomePageActivity.class, page).setup().visible().get();
        return activity.getWindow().getDecorView();
    }

    @Test
    public void aUsersPageListsTheirPosts() throws Throwable {
        View screen = personalPageOfUser8();

        waitFor(() -> texts(screen).contains("新版本攻略"));
        assertEquals(8, server.lastRequest("userDynamicList").get("userId").getAsInt());
    }

    @Test
    public void aPullAfterARefusedRefreshLoadsThePostsAgain() throws Throwable {
        View screen = personalPageOfUser8();
        waitFor(() -> texts(screen).contains("新版本攻略"));

        server.setReply("userDynamicList", 1, "busy");
        ShellTests.pullToRefresh(screen.findViewById(R.id.follow_srl));
        waitFor(() -> texts(screen).contains("重试"));
        server.clearReply("userDynamicList");
        server.forgetRequest("userDynamicList");
        ShellTests.pullToRefresh(screen.findViewById(R.id.follow_srl));
        waitFor(() -> server.lastRequest("userDynamicList") != null);
    }
}
