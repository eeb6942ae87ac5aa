package com.melvabex.game.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.ShellTests;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.game.GameTests;
import com.melvabex.game.R;
import com.melvabex.login.AccountTests;
import com.melvabex.service.game.GameModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Feedback and FAQ (/game/feedback, as the settings page opens it): the FAQ tab lists the common
 * questions; the feedback tab sends a typed report.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.resetSingletons();
    }

    @Test
    public void theFaqShowsAndAFeedbackIsSent() throws Throwable {
        GameModule.getInstance().feedback(1);
        FeedBackActivity page = GameTests.follow(FeedBackActivity.class);
        ShellTests.waitFor(() -> AccountTests.screenTexts(page).contains("游戏无法启动怎么办？"));

        ((ViewPager) page.findViewById(R.id.vp_check_plugin)).setCurrentItem(1, false);
        AccountTests.screenTexts(page);
        RecyclerView types = page.findViewById(R.id.rv_question_type);
        GameTests.rowWith(types, "\t\t账号问题").findViewById(R.id.cb_type).performClick();
        android.view.View form = (android.view.View) types.getParent();
        ((EditText) form.findViewById(R.id.et_detail)).setText("登录以后积分没有到账，请帮忙看看");
        ((EditText) form.findViewById(R.id.et_contact)).setText("13800000007");
        form.findViewById(R.id.tv_commit).performClick();

        ShellTests.waitFor(page::isFinishing);
        assertEquals("感谢您的反馈", AccountTests.latestToast());
        assertEquals("登录以后积分没有到账，请帮忙看看", server.lastRequest("forumFeedbackSubmit").get("desc").getAsString());
        assertEquals("2", server.lastRequest("forumFeedbackSubmit").get("ptype").getAsString());
    }
}
