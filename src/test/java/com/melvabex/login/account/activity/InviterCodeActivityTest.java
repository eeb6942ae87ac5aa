package com.melvabex.login.account.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.R;
import com.melvabex.service.account.AccountModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import static com.melvabex.login.AccountTests.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InviterCodeActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.resetSingletons();
    }

    @Test
    public void theDrawerDrawsTheInvitePosterAndSharesIt() throws Throwable {
        signIn("bob", "secret");
        AccountModule.getInstance().launcherPersonPage(7);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PersonalHomePageActivity home = Robolectric.buildActivity(PersonalHomePageActivity.class, page).setup().get();
        NavigationView drawer = home.findViewById(R.id.nav);
        drawer.getHeaderView(0).findViewById(R.id.account_slide_invite_bg).performClick();

        InviterCodeActivity activity = Robolectric.buildActivity(InviterCodeActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals("I7", ((TextView) activity.findViewById(R.id.txtId_code)).getText().toString());
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.txtId_nick_name)).getText().toString());

        File poster = new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + activity.getPackageName() + "/IMAGE/InviteCode.jpg");
        assertTrue(poster.length() > 0);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(poster.getAbsolutePath(), share.getStringExtra("icon"));
    }
}
