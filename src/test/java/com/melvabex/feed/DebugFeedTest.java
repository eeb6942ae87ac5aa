package com.melvabex.feed;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixtatec.assistant.Backend;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.service.feed.FeedModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.melvabex.login.AccountTests.texts;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp")
public class DebugFeedTest {
    static void dump(View v, String ind) {
        System.out.println("DBG " + ind + v.getClass().getSimpleName() + " id=" + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-") + " vis=" + v.getVisibility() + " h=" + v.getHeight()
                + (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null ? " items=" + ((RecyclerView) v).getAdapter().getItemCount() : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void debug() throws Throwable {
        BackendServer server = Backend.start();
        Backend.resetSingletons();
        FeedModule.getInstance().feedDetail(1, "t");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FeedDetailActivity a = Robolectric.buildActivity(FeedDetailActivity.class, intent).setup().visible().get();
        for (int i = 0; i < 300; i++) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(10); }
        System.out.println("DBG req " + server.lastRequest("postCommentList"));
        System.out.println("DBG texts " + texts(a.getWindow().getDecorView()));
        dump(a.getWindow().getDecorView(), "");
    }
}
