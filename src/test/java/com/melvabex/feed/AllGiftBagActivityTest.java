package com.melvabex.feed;

import android.content.Intent;
import android.view.View;

import com.ixtatec.assistant.Backend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.melvabex.login.AccountTests.texts;
import static com.melvabex.login.AccountTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gift-bag list and the rank picker: screens nothing in the app opens, started directly. */
@RunWith(RobolectricTestRunner.class)
public class AllGiftBagActivityTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void theGamesWithGiftBagsAreListedAndOpenTheirGifts() throws Throwable {
        Backend.resetSingletons();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllGiftBagActivity.class);
        AllGiftBagActivity activity = Robolectric.buildActivity(AllGiftBagActivity.class, intent).setup().visible().get();
        View screen = activity.getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("像素冒险"));
        assertTrue(texts(screen).contains("3"));

        View row = activity.findViewById(R.id.tv_gift_bag_name);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent gifts = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("g1", gifts.getStringExtra("gameId"));
    }

    @Test
    public void theRankPickerReturnsThePeriodAndCategoryChosen() throws Throwable {
        Backend.awaitAppStart();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedPeriodAndCategoryActivity.class).putExtra("tagId", 1006001);
        FeedPeriodAndCategoryActivity activity = Robolectric.buildActivity(FeedPeriodAndCategoryActivity.class, intent).setup().visible().get();
        View screen = activity.getWindow().getDecorView();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        screen.findViewsWithText(found, "月榜", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        found.clear();
        screen.findViewsWithText(found, "动作", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        activity.findViewById(R.id.tv_sure).performClick();

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(3, result.getIntExtra("rankPeriodId", 0));
        assertEquals(5, result.getIntExtra("categoryId", 0));
        assertEquals("月榜", result.getStringExtra("rankPeriodName"));
        assertTrue(activity.isFinishing());
    }
}
