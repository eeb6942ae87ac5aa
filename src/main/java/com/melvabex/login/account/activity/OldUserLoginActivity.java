/*
 * Signs in an existing user by name and password through a UsernameLoginPresenter and closes when
 * the presenter delivers a profile through the ProfileView callback. onCreate builds the views
 * before creating the presenter, and onDestroy releases it, so the presenter lives as long as the
 * screen.
 */
package com.melvabex.login.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtatec.assistant.UsernameLoginPresenter;
import com.ixtatec.assistant.ProfileView;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.login.Profile;
import com.melvabex.login.R;

public class OldUserLoginActivity extends BaseActivity implements View.OnClickListener, ProfileView {

    private EditText userNameInput;
    private EditText passwordInput;
    private UsernameLoginPresenter loginPresenter;

    private void initPresenter() {
        loginPresenter = new UsernameLoginPresenter(this);
    }

    /**
     * loginType becomes the request code, so the caller's onActivityResult receives it back when
     * this screen returns.
     */
    public static void start(Activity context, int loginType, String fromPage) {
        Intent intent = new Intent(context, OldUserLoginActivity.class);
        intent.putExtra("fromPage", fromPage);
        context.startActivityForResult(intent, loginType);
    }

    private void initViews() {

        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.account_str_sign_in));

        Button loginBtn = (Button) findViewById(R.id.btn_login);
        loginBtn.setOnClickListener(this);
        userNameInput = (EditText) findViewById(R.id.et_user_name);
        passwordInput = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    /**
     * ProfileView callback; receiving any profile closes this screen without setting a result.
     */
    @Override
    public void showProfile(Profile profile) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK is forwarded: this screen sets RESULT_OK and
        // closes, passing the OK to whoever started it; other codes are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    setResult(RESULT_OK);
                    finish();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_login) {
            // The raw field text, untrimmed and possibly empty, goes straight to the presenter.
            String userName = userNameInput.getText().toString();
            String password = passwordInput.getText().toString();

            loginPresenter.login(userName, password);

        } else if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_old_user_login);
        initViews();
        initPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter created in onCreate, which must have run first.
        loginPresenter.release();
    }
}
