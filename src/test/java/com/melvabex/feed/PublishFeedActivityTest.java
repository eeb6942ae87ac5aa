package com.melvabex.feed;

import android.content.Intent;
import android.widget.EditText;

import com.ixtatec.assistant.Backend;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.common.base.BaseResult;
import com.melvabex.feed.bean.FollowBean;
import com.melvabex.service.feed.FeedModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.melvabex.login.AccountTests.signIn;
import static com.melvabex.login.AccountTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishFeedActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.resetSingletons();
    }

    @Test
    public void aPublishedPostIsListedInItsRoomAndForItsAuthor() throws Throwable {
        signIn("dave", "dave123");
        FeedModule.getInstance().feedPublish("r101");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PublishFeedActivity activity = Robolectric.buildActivity(PublishFeedActivity.class, intent).setup().visible().get();

        ((EditText) activity.findViewById(R.id.et_feed_title)).setText("今晚开黑");
        ((EditText) activity.findViewById(R.id.et_feed_content)).setText("八点见不见不散");
        activity.findViewById(R.id.tv_publish_feed).performClick();
        waitFor(activity::isFinishing);

        BaseResult<FollowBean> room = Backend.await(FeedStateManager.getInstance().getStore().getRoomDynamicList("r101", 1, 0));
        FollowBean.Dynamics newest = room.getData().getDynamics().get(0);
        assertEquals("今晚开黑", newest.title);
        assertEquals("八点见不见不散", newest.content.get(0).getValue().get("text"));
        BaseResult<FollowBean> mine = Backend.await(FeedStateManager.getInstance().getStore().getUserDynamicList(9, 1));
        assertEquals("今晚开黑", mine.getData().getDynamics().get(0).title);
    }
}
