package com.ixtatec.assistant;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device would (README: "Start the app"): the backend stand-in, the chat
 * server with its channel service, the Application, the manifest's launcher activity and every activity it goes on to start; a PNG of
 * each screen goes to target/screens/. Not part of the test run (its name is no test name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // the backend stand-in, the chat server and its channel service (chat starts at login)
        com.melvabex.chat.ChatServers.start();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application started: " + app.getClass().getName());
        File screens = new File("target/screens");
        screens.mkdirs();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<Activity> started = new ArrayList<>();
        while (next != null && started.size() < 10) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            started.add(activity);
            for (int i = 0; i < 100; i++) {
                // the main looper's clock moves with the wall clock, so delayed work runs
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            shot(activity, new File(screens, started.size() + "-" + cls.getSimpleName() + ".png"));
            View agree = activity.findViewById(R.id.txtId_agree);
            if (agree != null && agree.isShown()) {
                // first start: the user agreement covers the screen until it is accepted
                agree.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                shot(activity, new File(screens, started.size() + "-" + cls.getSimpleName() + "-agreed.png"));
            }
            next = shadowOf(activity).getNextStartedActivity();
            while (next != null && next.getComponent() == null) {
                // system screens (the permission request) are not the app's
                next = shadowOf(activity).getNextStartedActivity();
            }
        }
        System.out.println("Screens reached: " + started.size());
    }

    private static void shot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file);
    }
}
