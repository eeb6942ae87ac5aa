package com.melvabex.search.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixtatec.assistant.AccountManager;
import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.ConfigPrefs;
import com.ixtatec.assistant.MainTabActivity;
import com.ixtatec.assistant.ShellTests;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.login.AccountTests;
import com.melvabex.search.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Search from the main screen's search bar: the search page, its history, the results page and a
 * "more" list, against the backend's searchPage; joining a room from a result.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
    }

    @Before
    public void setUp() throws Exception {
        Backend.resetSingletons();
        ConfigPrefs.putBoolean("agreement_status", true);
    }

    @Test
    public void aSearchShowsResultsHistoryTheMoreListAndJoinsARoom() throws Throwable {
        MainTabActivity main = ShellTests.startApp();
        while (ShellTests.nextStarted() != null) {
            // drop what the start opened
        }
        main.findViewById(com.ixtatec.assistant.R.id.ll_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, ShellTests.nextStarted()).setup().get();

        ((EditText) search.findViewById(R.id.autocomplete_textview)).setText("像素");
        search.findViewById(R.id.icon_search).performClick();

        Intent results = ShellTests.nextStarted();
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("像素", results.getStringExtra("keyword"));
        assertTrue(ShellTests.texts(search.findViewById(R.id.history_content)).contains("像素"));

        SearchResultActivity resultPage = Robolectric.buildActivity(SearchResultActivity.class, results).setup().get();
        RecyclerView list = resultPage.findViewById(R.id.recyclerView);
        ShellTests.waitFor(() -> ShellTests.texts(list).containsAll(java.util.Arrays.asList("游戏", "像素冒险", "像素冒险通关攻略", "像素冒险交流")));
        assertTrue(!ShellTests.texts(list).contains("星际农场"));

        list.getChildAt(0).findViewById(R.id.txt_tag_more).performClick();
        Intent more = ShellTests.nextStarted();
        assertEquals(SearchDetailAcitivity.class.getName(), more.getComponent().getClassName());
        SearchDetailAcitivity detail = Robolectric.buildActivity(SearchDetailAcitivity.class, more).setup().get();
        RecyclerView games = detail.findViewById(R.id.detail_recyclerView);
        ShellTests.waitFor(() -> ShellTests.texts(games).contains("像素冒险"));
        assertTrue(ShellTests.texts(detail.getWindow().getDecorView()).contains("更多游戏"));

        AccountTests.signIn("bob", "secret");
        server.forgetRequest("userJoinRoom");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (ShellTests.texts(row).contains("像素冒险交流")) {
                row.findViewById(com.ixtatec.assistant.R.id.rl_layout).performClick();
            }
        }
        Intent[] chat = new Intent[1];
        ShellTests.waitFor(() -> (chat[0] = ShellTests.nextStarted()) != null);
        JsonObject join = server.lastRequest("userJoinRoom");
        assertEquals("r101", join.get("roomId").getAsString());
        assertEquals(AccountManager.getInstance().getToken(), join.get("token").getAsString());
        assertEquals("com.melvabex.chat.activity.ChatCommonActivity", chat[0].getComponent().getClassName());
        assertEquals("r101", chat[0].getStringExtra("tag_threadId"));
        assertEquals(1, chat[0].getIntExtra("chat_type", 0));
    }
}
