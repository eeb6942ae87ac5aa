package com.ixtatec.assistant;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.iapppay.interfaces.bean.RegisterBean;
import com.iapppay.interfaces.callback.IAuthCallback;
import com.iapppay.interfaces.network.HttpReqTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {

    @After
    public void release() {
        AuthFacade.clearAll();
    }

    @Test
    public void loginIsRefusedAndNotGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> granted = new ArrayList<>();
        AuthFacade.authenticate(activity, ViewGroup.LayoutParams.MATCH_PARENT, "login_ui", new IAuthCallback() {
            @Override
            public void onSuccess(Object result) {
                granted.add(result);
            }

            @Override
            public void onFail(JSONObject error) {
            }
        });

        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        assertEquals("登录", ((TextView) page.findViewById(R.id.tv_login_ui_title)).getText().toString());
        TextView login = (TextView) page.findViewById(R.id.tv_login_ui_click_btn);
        assertFalse(login.isEnabled());
        ((EditText) page.findViewById(R.id.et_login_ui_input_account)).setText("player01");
        ((EditText) page.findViewById(R.id.et_login_ui_input_password)).setText("secret123");
        assertTrue(login.isEnabled());

        login.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(HttpReqTask.MSG_REFUSED, ShadowToast.getTextOfLatestToast());
        assertTrue(granted.isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(page.isShowing());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_login_layout).getVisibility());
    }

    @Test
    public void editingTheFirstPasswordAfterAMatchDisablesSubmit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IAuthCallback callback = new IAuthCallback() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFail(JSONObject error) {
            }
        };
        AuthFacade.authenticate(activity, ViewGroup.LayoutParams.MATCH_PARENT, "login_ui", callback);
        Dialog page = ShadowDialog.getLatestDialog();
        AuthFacade.setPassword(activity, new RegisterBean(), callback);

        TextView submit = (TextView) page.findViewById(R.id.tv_set_password_ui_submit);
        EditText password = (EditText) page.findViewById(R.id.et_set_password_ui_input_password);
        password.setText("secret123");
        ((EditText) page.findViewById(R.id.et_set_password_ui_input_confirm_password)).setText("secret123");
        assertTrue(submit.isEnabled());
        password.setText("secret124");
        assertFalse(submit.isEnabled());
    }
}
