package com.melvabex.game.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.ShellTests;
import com.melvabex.game.GameTests;
import com.melvabex.game.R;
import com.melvabex.login.AccountTests;
import com.melvabex.sandbox.c.proxy.ActivityProxy;
import com.melvabex.sandbox.service.SandboxEngine;
import com.melvabex.service.game.GameModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launching a sandbox game with a chosen mod (/game/mod_selected, as the my-games list opens it).
 */
@RunWith(RobolectricTestRunner.class)
public class GameModSelectedActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.resetSingletons();
        GameTests.useSandbox("com.example.pixel");
    }

    @Test
    public void theChosenEntryLaunchesTheGameInTheSandbox() throws Throwable {
        GameModule.getInstance().gameModSelected("com.example.pixel", "");
        GameModSelectedActivity page = GameTests.follow(GameModSelectedActivity.class);
        RecyclerView mods = page.findViewById(R.id.rv_mod_list);
        assertTrue(AccountTests.screenTexts(page).contains("原生版(支持内存搜索)"));
        GameTests.rowWith(mods, "原生版(支持内存搜索)").performClick();
        page.findViewById(R.id.tv_sure).performClick();
        ShellTests.waitFor(() -> launched() != null);
        assertEquals(ActivityProxy.stubName(0), launched().getComponent().getClassName());
        Intent game = launched().getParcelableExtra(SandboxEngine.EXTRA_TARGET_INTENT);
        assertEquals("com.example.pixel.MainActivity", game.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    private static Intent launched() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }
}
