package com.melvabex.game.activity;

import android.content.Intent;

import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.ShellTests;
import com.melvabex.game.GameTests;
import com.melvabex.game.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** Other download sources of a game (gameMoreDownload): a row, once confirmed, opens its link. */
@RunWith(RobolectricTestRunner.class)
public class MoreDownloadInfoActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.resetSingletons();
    }

    @Test
    public void aSourceRowOpensItsLinkAfterConfirming() throws Throwable {
        MoreDownloadInfoActivity.start(RuntimeEnvironment.getApplication(), "101");
        MoreDownloadInfoActivity page = GameTests.follow(MoreDownloadInfoActivity.class);
        android.view.ViewGroup list = page.findViewById(R.id.rv_game_list);
        ShellTests.waitFor(() -> ShellTests.texts(list).contains("像素冒险 百度网盘"));
        GameTests.rowWith(list, "像素冒险 百度网盘").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        Intent browser = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://pan.baidu.com/s/example", browser.getDataString());
    }
}
