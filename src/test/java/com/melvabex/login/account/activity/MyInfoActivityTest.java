package com.melvabex.login.account.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ixtatec.assistant.AccountManager;
import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.DateUtils;
import com.ixtatec.assistant.R;
import com.ixtatec.stubs.BackendServer;
import com.melvabex.login.AccountTests;
import com.melvabex.login.Profile;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.account.IAccountInfo;
import com.melvabex.service.account.IAccountListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.melvabex.login.AccountTests.signIn;
import static com.melvabex.login.AccountTests.waitFor;
import static com.melvabex.login.AccountTests.latestToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.resetSingletons();
    }

    @Test
    public void editedNicknameComesBackOnTheProfile() throws Throwable {
        signIn("carol", "carol123");
        MyInfoActivity activity = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        activity.findViewById(R.id.rl_nickname).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_nickname)).setText("Neo");
        dialog.findViewById(R.id.tv_ok).performClick();
        waitFor(() -> "Neo".equals(AccountModule.getInstance().getNickname()));

        assertEquals("Neo", server.user(8).get("nickname").getAsString());
        AccountModule.getInstance().updateProfile();
        waitFor(() -> "Neo".equals(AccountModule.getInstance().getNickname()));
        // the row shows the new name, and 保存 sends it
        assertEquals("Neo", ((TextView) activity.findViewById(R.id.tv_nickname)).getText().toString());
        server.forgetRequest("forumUserSaveUserInfo");
        activity.findViewById(R.id.btn_right).performClick();
        waitFor(() -> server.lastRequest("forumUserSaveUserInfo") != null);
        assertEquals("Neo", server.lastRequest("forumUserSaveUserInfo").get("nickname").getAsString());
    }

    @Test
    public void newAvatarIsUploadedAndAPickedCityIsSaved() throws Throwable {
        signIn("dave", "dave123");
        MyInfoActivity activity = Robolectric.buildActivity(MyInfoActivity.class).setup().get();

        // The avatar: gallery, then the crop screen, whose answer is the cropped picture's file.
        activity.findViewById(R.id.rl_user_head).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.jpg");
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, 5, (byte) 0xFF, (byte) 0xD9};
        Files.write(picture.toPath(), jpeg);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult clip = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ClipPictureActivity.class.getName(), clip.intent.getComponent().getClassName());
        assertEquals(119, clip.requestCode);
        shadowOf(activity).receiveResult(clip.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> server.user(9).get("avatarUrl").getAsString().endsWith(".jpg"));
        String avatarUrl = server.user(9).get("avatarUrl").getAsString();
        waitFor(() -> avatarUrl.equals(AccountModule.getInstance().getAvatarUrl()));
        try (InputStream in = new URL(avatarUrl).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            assertArrayEquals(jpeg, out.toByteArray());
        }

        // The city: the first visit fetches the list from the stand-in, the next one shows it.
        activity.findViewById(R.id.rl_location).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        Robolectric.buildActivity(SelCitysActivity.class, pick.intent).setup();
        assertEquals("位置信息错误,请稍后再试", latestToast());
        waitFor(() -> AccountManager.getInstance().getCityData() != null);
        SelCitysActivity cities = Robolectric.buildActivity(SelCitysActivity.class, pick.intent).setup().get();
        java.util.List<String> shown = AccountTests.screenTexts(cities);
        assertTrue(shown.toString(), shown.contains("保定"));
        GridView hot = cities.findViewById(R.id.gv_hot_city);
        hot.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        TextView location = activity.findViewById(R.id.tv_location);
        waitFor(() -> "上海".equals(location.getText().toString()));
        assertEquals("上海", server.user(9).get("location").getAsString());
    }

    @Test
    public void theOtherGenderIsSentAndShown() throws Throwable {
        signIn("dave", "dave123");
        List<Integer> notified = new ArrayList<>();
        IAccountListener listener = new IAccountListener() {
            public void onLogin(IAccountInfo info) {}
            public void onLogout() {}
            public void onChangeed(IAccountInfo info) { notified.add(((Profile) info).getGender()); }
        };
        AccountModule.getInstance().registerLoginListener(listener);
        try {
            MyInfoActivity activity = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
            activity.findViewById(R.id.rl_gener).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.rb_woman).performClick();
            dialog.findViewById(R.id.btn_update_gener_confirm).performClick();
            TextView gender = activity.findViewById(R.id.tv_gener);
            waitFor(() -> "女".equals(gender.getText().toString()));
            assertEquals(1, server.user(9).get("gender").getAsInt());
            // like the other fields: the dialog closes and the profile's listeners hear of it
            assertFalse(dialog.isShowing());
            assertEquals(Collections.singletonList(1), notified);
        } finally {
            AccountModule.getInstance().unregisterLoginListener(listener);
            server.user(9).addProperty("gender", 0);
        }
    }

    @Test
    public void confirmingTheGenderAlreadySetSendsNothing() throws Throwable {
        signIn("carol", "carol123");
        MyInfoActivity activity = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        server.forgetRequest("forumUserEditProfile");
        try {
            activity.findViewById(R.id.rl_gener).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.btn_update_gener_confirm).performClick();
            assertFalse(dialog.isShowing());
            assertNull(server.lastRequest("forumUserEditProfile"));
        } finally {
            server.user(8).addProperty("gender", 1);
        }
    }

    @Test
    public void aPickedBirthdayIsSaved() throws Throwable {
        signIn("carol", "carol123");
        MyInfoActivity activity = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        activity.findViewById(R.id.rl_birthday).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.dp_birthday)).updateDate(1995, 4, 20);
        dialog.findViewById(R.id.tv_ok).performClick();
        long birthday = DateUtils.parseDate("1995-05-20");
        waitFor(() -> AccountManager.getInstance().getProfile().getBirthday() == birthday);
        assertEquals(birthday, server.user(8).get("birthday").getAsLong());
        assertEquals("1995-05-20", ((TextView) activity.findViewById(R.id.tv_birthday)).getText().toString());
    }

    @Test
    public void aRefusedBirthdayTakesTheLoadingAway() throws Throwable {
        signIn("carol", "carol123");
        MyInfoActivity activity = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        server.forgetRequest("forumUserEditProfile");
        server.setReply("forumUserEditProfile", 1, "服务器维护中");
        try {
            activity.findViewById(R.id.rl_birthday).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            waitFor(() -> server.lastRequest("forumUserEditProfile") != null);
            waitFor(() -> !loading.isShowing());
        } finally {
            server.clearReply("forumUserEditProfile");
        }
    }

    @Test
    public void aBoundPhoneHidesItsBindIcon() throws Throwable {
        signIn("erin", "erin123");
        try {
            MyInfoActivity activity = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
            View phoneIcon = activity.findViewById(R.id.iv_phone);
            phoneIcon.performClick();
            ShadowActivity.IntentForResult bind = shadowOf(activity).getNextStartedActivityForResult();
            BindTelActivity tel = Robolectric.buildActivity(BindTelActivity.class, bind.intent).setup().get();
            ((EditText) tel.findViewById(R.id.et_tel_no)).setText("13900000010");
            TextView getCode = tel.findViewById(R.id.tv_get_code);
            getCode.performClick();
            waitFor(() -> !getCode.isEnabled());
            ((EditText) tel.findViewById(R.id.et_input_message_code)).setText(server.smsCode("13900000010"));
            tel.findViewById(R.id.btn_login).performClick();
            waitFor(tel::isFinishing);
            assertEquals("13900000010", server.user(10).get("telephone").getAsString());

            shadowOf(activity).receiveResult(bind.intent, shadowOf(tel).getResultCode(), shadowOf(tel).getResultIntent());
            assertEquals(View.GONE, phoneIcon.getVisibility());
        } finally {
            server.user(10).remove("telephone"); // erin has no phone in the other tests
        }
    }

    @Test
    public void touchingALetterOfTheIndexPicksThatLetter() throws Throwable {
        Robolectric.buildActivity(SelCitysActivity.class).setup();
        waitFor(() -> AccountManager.getInstance().getCityData() != null);
        SelCitysActivity cities = Robolectric.buildActivity(SelCitysActivity.class).setup().get();
        AccountTests.screenTexts(cities);
        View bar = cities.findViewById(R.id.sidrbar);
        java.util.Map<String, Float> baselines = new java.util.HashMap<>();
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                baselines.put(text, y);
            }
        });
        // halfway between the baselines of B and S: on the glyph of S, which is drawn above its baseline
        float y = (baselines.get("B") + baselines.get("S")) / 2;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        TextView shown = cities.findViewById(R.id.dialog);
        assertEquals("S", shown.getText().toString());
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 5, y, 0));
        assertEquals(View.INVISIBLE, shown.getVisibility());
    }
}
