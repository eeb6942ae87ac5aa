package com.melvabex.feed.widgets;

import android.content.Intent;
import android.view.View;

import com.ixtatec.assistant.Backend;
import com.melvabex.downmanager.activity.ManagerActivity;
import com.melvabex.service.download.DownloadManagerMoudle;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static com.melvabex.login.AccountTests.texts;
import static com.melvabex.login.AccountTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The recommended games block the download manager shows under its list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class RecommendGameAndNovelViewTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void aRecommendedGameOpensItsPageAndItsChannel() throws Throwable {
        Backend.resetSingletons();
        DownloadManagerMoudle.getInstance().startManagerActivity();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        View screen = Robolectric.buildActivity(ManagerActivity.class, intent).setup().visible().get().getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("星际农场"));

        clickable(screen, "星际农场").performClick();
        Intent game = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("102", game.getStringExtra("gameId"));
        clickable(screen, "#星际农场交流#").performClick();
        Intent channel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("r102", channel.getStringExtra("tag_threadId"));
    }

    private static View clickable(View screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }
}
