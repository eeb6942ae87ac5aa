package com.melvabex.game;

import android.app.Activity;
import android.content.Intent;

import com.ixtatec.assistant.ShellTests;
import com.melvabex.sandbox.TestApks;
import com.melvabex.service.sandbox.SandboxModule;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * Shared steps of the game page tests: follow a route to the page it opens, and games installed
 * into the app's sandbox.
 */
public final class GameTests {

    private GameTests() {
    }

    /** Builds the activity that the last navigation started. */
    public static <T extends Activity> T follow(Class<T> page) {
        Intent next = ShellTests.nextStarted();
        if (next == null || !page.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + page.getName() + " but got " + next);
        }
        return Robolectric.buildActivity(page, next).setup().visible().get();
    }

    /** The laid-out row of the list that shows the text. */
    public static android.view.View rowWith(android.view.ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ShellTests.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + ": " + ShellTests.texts(list));
    }

    /** Starts the sandbox facade again and installs the games (built with aapt) into the app's sandbox. */
    public static void useSandbox(String... installedPkgs) throws Exception {
        Field instance = SandboxModule.class.getDeclaredField("sandboxModule");
        instance.setAccessible(true);
        instance.set(null, null);
        for (String pkg : installedPkgs) {
            TestApks.install(pkg, 200, pkg);
        }
    }
}
