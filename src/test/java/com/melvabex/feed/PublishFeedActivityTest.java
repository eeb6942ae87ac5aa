package com.melvabex.feed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.ixtatec.assistant.Backend;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.feed.bean.FollowBean;
import com.melvabex.feed.file.PluginListActivity;
import com.melvabex.sandbox.TestApks;
import com.melvabex.service.feed.FeedModule;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static com.melvabex.login.AccountTests.latestToast;
import static com.melvabex.login.AccountTests.signIn;
import static com.melvabex.login.AccountTests.texts;
import static com.melvabex.login.AccountTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp", shadows = PageTitleWebView.class)
public class PublishFeedActivityTest {
    private BackendServer server;

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.resetSingletons();
    }

    @Test
    public void aPublishedPostIsListedInItsRoomAndForItsAuthor() throws Throwable {
        signIn("dave", "dave123");
        FeedModule.getInstance().feedPublish("r101");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PublishFeedActivity activity = Robolectric.buildActivity(PublishFeedActivity.class, intent).setup().visible().get();

        ((EditText) activity.findViewById(R.id.et_feed_title)).setText("今晚开黑");
        ((EditText) activity.findViewById(R.id.et_feed_content)).setText("八点见不见不散");
        activity.findViewById(R.id.tv_publish_feed).performClick();
        waitFor(activity::isFinishing);

        BaseResult<FollowBean> room = Backend.await(FeedStateManager.getInstance().getStore().getRoomDynamicList("r101", 1, 0));
        FollowBean.Dynamics newest = room.getData().getDynamics().get(0);
        assertEquals("今晚开黑", newest.title);
        assertEquals("八点见不见不散", newest.content.get(0).getValue().get("text"));
        BaseResult<FollowBean> mine = Backend.await(FeedStateManager.getInstance().getStore().getUserDynamicList(9, 1));
        assertEquals("今晚开黑", mine.getData().getDynamics().get(0).title);
    }

    private PublishFeedActivity openPublish(String roomId) {
        FeedModule.getInstance().feedPublish(roomId);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(PublishFeedActivity.class, intent).setup().visible().get();
    }

    /** Opens a panel of the input menu (shown 200 ms after the tap). */
    private static View panel(PublishFeedActivity activity, int icon) {
        View menu = activity.findViewById(R.id.feed_input_menu);
        menu.findViewById(icon).performClick();
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        return menu;
    }

    /** Picks a link type, types into the link field and confirms; answers the picker it opens. */
    private static <T extends Activity> T pickThroughLinkPanel(PublishFeedActivity activity, String type, String text, Class<T> picker) {
        View menu = panel(activity, R.id.iv_feed_link);
        clickable(menu, type).performClick();
        ((EditText) menu.findViewById(R.id.et_link_url)).setText(text);
        menu.findViewById(R.id.tv_feed_sure).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(picker, intent).setup().visible().get();
    }

    @Test
    public void aPostWithEmojiAPictureAGameAChannelAndALinkIsPublished() throws Throwable {
        signIn("dave", "dave123");
        PublishFeedActivity activity = openPublish("r101");
        EditText title = activity.findViewById(R.id.et_feed_title);
        title.setText("新手必看");
        View menu = panel(activity, R.id.iv_feed_emoj);
        GridView emoji = (GridView) ((ViewGroup) ((ViewGroup) menu.findViewById(R.id.feed_content_container)).getChildAt(0)).getChildAt(0);
        emoji.performItemClick(null, 0, 0);
        assertEquals("新手必看[微笑]", title.getText().toString());

        panel(activity, R.id.iv_feed_picture).findViewById(R.id.iv_feed_album).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "png", png);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        RecyclerView cards = activity.findViewById(R.id.rv_feed_content);
        waitFor(() -> cards.getAdapter().getItemCount() == 1);

        GameListActivity games = pickThroughLinkPanel(activity, "游戏", "像素", GameListActivity.class);
        waitFor(() -> texts(games.getWindow().getDecorView()).contains("像素冒险"));
        clickable(games.getWindow().getDecorView(), "像素冒险").performClick();
        shadowOf(activity).receiveResult(new Intent(activity, GameListActivity.class), shadowOf(games).getResultCode(), shadowOf(games).getResultIntent());

        FeedChannelListActivity channels = pickThroughLinkPanel(activity, "频道", "", FeedChannelListActivity.class);
        waitFor(() -> texts(channels.getWindow().getDecorView()).contains("像素冒险交流"));
        clickable(channels.getWindow().getDecorView(), "像素冒险交流").performClick();
        shadowOf(activity).receiveResult(new Intent(activity, FeedChannelListActivity.class), shadowOf(channels).getResultCode(), shadowOf(channels).getResultIntent());
        waitFor(() -> cards.getAdapter().getItemCount() == 3);

        String page = server.getBaseUrl() + "/files/guide.html";
        server.putFile("guide.html", "<html><head><title>通关指南</title></head></html>".getBytes(StandardCharsets.UTF_8));
        View links = panel(activity, R.id.iv_feed_link);
        clickable(links, "其他链接").performClick();
        ((EditText) links.findViewById(R.id.et_link_url)).setText(page);
        links.findViewById(R.id.tv_feed_sure).performClick();
        for (int second = 0; second < 20 && cards.getAdapter().getItemCount() < 4; second++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }

        server.forgetRequest("postDynamic");
        activity.findViewById(R.id.tv_publish_feed).performClick();
        waitFor(activity::isFinishing);
        JsonArray content = server.lastRequest("postDynamic").getAsJsonArray("content");
        assertEquals(2, content.get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals(7, content.get(1).getAsJsonObject().get("id").getAsInt());
        assertEquals("像素冒险", content.get(1).getAsJsonObject().getAsJsonObject("value").get("title").getAsString());
        assertEquals(9, content.get(2).getAsJsonObject().get("id").getAsInt());
        assertEquals("r101", content.get(2).getAsJsonObject().getAsJsonObject("value").get("roomId").getAsString());
        assertEquals(3, content.get(3).getAsJsonObject().get("id").getAsInt());
        assertEquals(page, content.get(3).getAsJsonObject().getAsJsonObject("value").get("linkUrl").getAsString());
        assertEquals("通关指南", content.get(3).getAsJsonObject().getAsJsonObject("value").get("title").getAsString());
        String url = content.get(0).getAsJsonObject().getAsJsonObject("value").get("imageUrl").getAsString();
        HttpURLConnection picture = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, picture.getResponseCode());
    }

    @Test
    public void aHelpTagInARoomAsksForARewardGiftThatIsPublishedWithThePost() throws Throwable {
        signIn("bob", "secret");
        waitFor(() -> AppPreferences.getDynamicTags() != null && !AppPreferences.getGiftList().isEmpty());
        PublishFeedActivity activity = openPublish("r101");
        ((EditText) activity.findViewById(R.id.et_feed_title)).setText("卡关求助");
        ((EditText) activity.findViewById(R.id.et_feed_content)).setText("第三关怎么过");
        View menu = panel(activity, R.id.iv_feed_tag);
        RecyclerView tags = menu.findViewById(R.id.rv_feed_tag_list);
        tags.getChildAt(1).findViewById(R.id.tag_view).performClick();
        menu.findViewById(R.id.tv_feed_sure).performClick();
        assertTrue(texts(activity.findViewById(R.id.ll_tag_container)).contains("求助"));

        activity.findViewById(R.id.tv_publish_feed).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tv_sure).performClick();
        View screen = activity.getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("鲜花"));
        clickable(screen, "鲜花").performClick();
        activity.findViewById(R.id.tv_donate_gift).performClick();
        waitFor(() -> texts(screen).contains("*1"));

        activity.findViewById(R.id.tv_publish_feed).performClick();
        waitFor(() -> server.lastRequest("postDynamic") != null && "卡关求助".equals(server.lastRequest("postDynamic").get("title").getAsString()));
        assertEquals("1", server.lastRequest("postDynamic").get("xuanshangGiftId").getAsString());
        assertEquals(2002, server.lastRequest("postDynamic").getAsJsonArray("tagIds").get(0).getAsInt());
    }

    @Test
    public void aVerifiedUserAttachesAModFileThatIsUploadedAndPublished() throws Throwable {
        server.user(19).addProperty("isV", true);
        try {
            signIn("otto", "secret");
            File mod = TestApks.mod(new File(RuntimeEnvironment.getApplication().getCacheDir(), "mods"), "com.example.pixel.mod.hd", "高清材质包", "com.example.pixel");
            PublishFeedActivity activity = openPublish("r-files");
            ((EditText) activity.findViewById(R.id.et_feed_title)).setText("材质包分享");
            assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_feed_file).getVisibility());
            View menu = panel(activity, R.id.iv_feed_file);
            menu.findViewById(R.id.tv_feed_file_title).performClick();
            ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(PluginListActivity.class.getName(), picker.intent.getComponent().getClassName());
            // the picker browses the device's /storage; it answers with the file chosen there
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("filePath", mod.getAbsolutePath()));
            assertTrue(texts(menu).contains(mod.getName()));
            RecyclerView cards = activity.findViewById(R.id.rv_feed_content);
            // "sure" takes the file once its upload has finished
            waitFor(() -> {
                menu.findViewById(R.id.tv_feed_sure).performClick();
                return cards.getAdapter().getItemCount() == 1;
            });

            server.forgetRequest("postDynamic");
            activity.findViewById(R.id.tv_publish_feed).performClick();
            waitFor(activity::isFinishing);
            JsonObject card = server.lastRequest("postDynamic").getAsJsonArray("content").get(0).getAsJsonObject();
            assertEquals(4, card.get("id").getAsInt());
            assertEquals("com.example.pixel.mod.hd", card.getAsJsonObject("value").get("modPkgName").getAsString());
            assertEquals("com.example.pixel", card.getAsJsonObject("value").get("modGamePkgName").getAsString());
            HttpURLConnection file = (HttpURLConnection) new URL(card.getAsJsonObject("value").get("modDownloadUrl").getAsString()).openConnection();
            assertEquals(mod.length(), file.getContentLengthLong());
        } finally {
            server.user(19).remove("isV");
        }
    }

    @Test
    public void aChannelCardIsKeptInTheDraft() throws Throwable {
        signIn("dave", "dave123");
        PublishFeedActivity activity = openPublish("r101");
        ((EditText) activity.findViewById(R.id.et_feed_title)).setText("开黑频道");
        FeedChannelListActivity channels = pickThroughLinkPanel(activity, "频道", "", FeedChannelListActivity.class);
        waitFor(() -> texts(channels.getWindow().getDecorView()).contains("像素冒险交流"));
        clickable(channels.getWindow().getDecorView(), "像素冒险交流").performClick();
        shadowOf(activity).receiveResult(new Intent(activity, FeedChannelListActivity.class), shadowOf(channels).getResultCode(), shadowOf(channels).getResultIntent());
        RecyclerView cards = activity.findViewById(R.id.rv_feed_content);
        waitFor(() -> cards.getAdapter().getItemCount() == 1);
        for (int press = 0; press < 3 && !activity.isFinishing(); press++) {
            activity.onBackPressed();
        }

        PublishFeedActivity again = openPublish("r101");
        RecyclerView restored = again.findViewById(R.id.rv_feed_content);
        assertEquals(1, restored.getAdapter().getItemCount());
    }

    @Test
    public void aChannelListTheServerRefusesShowsItsMessage() throws Throwable {
        signIn("dave", "dave123");
        PublishFeedActivity activity = openPublish("r101");
        server.setReply("mucGetUserRooms", 1, "频道列表维护中");
        try {
            pickThroughLinkPanel(activity, "频道", "", FeedChannelListActivity.class);
            waitFor(() -> "频道列表维护中".equals(latestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server.clearReply("mucGetUserRooms");
        }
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
