/*
 * Binds a phone number: the user enters the phone number, an image code and an SMS code, and taps
 * are passed to PhoneRegisterPresenter, which reports back through the LoginView callbacks. start
 * launches the screen for a result with request code 100, and onLoginSuccess returns RESULT_OK and
 * finishes. onCreate builds the views first, then the presenter and the intent values, and
 * onDestroy cancels the presenter's timer.
 */
package com.melvabex.login.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtatec.assistant.PhoneRegisterPresenter;
import com.ixtatec.assistant.LoginView;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.login.Profile;
import com.melvabex.login.R;

/**
 * 绑定手机号
 */
public class BindTelActivity extends BaseActivity implements View.OnClickListener, LoginView {
  private EditText phoneEdit;
  private EditText codeEdit;
  private LinearLayout imageCodeLayout;
  private ImageView imageCodeView;
  private EditText imageCodeEdit;
  private TextView getCodeText;
  private ImageView inputTypeIcon;

  private PhoneRegisterPresenter presenter;
  /**
   * Bind state from the intent, or -1 when missing; it is passed unchanged to register.
   */
  private int isBind;
  /**
   * Profile string from the intent, passed unchanged to register.
   */
  private String profile;
  private String fromPage;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.account_activity_bind_tel);
    initViews();
    initData();
  }

  /**
   * The caller receives request code 100 with RESULT_OK only after a successful bind; other exits
   * finish without setting a result.
   */
  public static void start(Activity activity, int bindState, String profile, String fromPage) {
    Intent intent = new Intent(activity, BindTelActivity.class);
    intent.putExtra("is_bind", bindState);
    intent.putExtra("profile", profile);
    intent.putExtra("fromPage", fromPage);
    activity.startActivityForResult(intent, 100);
  }

  /**
   * Runs after initViews, so the presenter's callbacks can use the views.
   */
  private void initData() {
    presenter = new PhoneRegisterPresenter(this);
    isBind = getIntent().getIntExtra("is_bind", -1);
    profile = getIntent().getStringExtra("profile");
    fromPage = getIntent().getStringExtra("fromPage");
  }

  private void initViews() {
    findViewById(R.id.iv_back).setOnClickListener(this);
    phoneEdit = (EditText) findViewById(R.id.et_tel_no);
    codeEdit = (EditText) findViewById(R.id.et_input_message_code);
    imageCodeLayout = (LinearLayout) findViewById(R.id.ll_img_code);
    imageCodeView = (ImageView) findViewById(R.id.iv_img_code);
    imageCodeEdit = (EditText) findViewById(R.id.et_input_image_code);

    getCodeText = (TextView) findViewById(R.id.tv_get_code);
    getCodeText.setOnClickListener(this);

    Button loginButton = (Button) findViewById(R.id.btn_login);
    loginButton.setOnClickListener(this);
    inputTypeIcon = (ImageView) findViewById(R.id.iv_input_type);
    // The phone and image-code fields show the name icon when focused; the SMS code field shows
    // the password icon.
    phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          inputTypeIcon.setImageResource(R.drawable.account_login_input_name);
        }
      }
    });
    codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          inputTypeIcon.setImageResource(R.drawable.account_login_input_password);
        }
      }
    });
    imageCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          inputTypeIcon.setImageResource(R.drawable.account_login_input_name);
        }
      }
    });
  }

  /**
   * Sends the phone number and image code, then moves focus to the SMS code field for the code
   * that arrives.
   */
  private void requestCode() {
    String phone = phoneEdit.getText().toString();
    String code = imageCodeEdit.getText().toString();
    presenter.sendSmsCode(phone, code);
    codeEdit.requestFocus();
  }

  /**
   * Restores the get-code button to its enabled, default-text state.
   */
  @Override public void onLoginStart() {
    getCodeText.setBackgroundDrawable(getResources().getDrawable(R.drawable.account_shape_theme_bg));
    getCodeText.setTextColor(getResources().getColor(R.color.account_white));
    getCodeText.setEnabled(true);
    getCodeText.setText(R.string.account_str_get_code);
  }

  @Override public void onLoginSuccess(Profile profile) {
    setResult(RESULT_OK);
    finish();
  }

  /**
   * Disables the get-code button and shows the presenter's message in it until onLoginStart
   * enables it again.
   */
  @Override public void onLoginError(String errorMsg) {
    getCodeText.setBackgroundDrawable(getResources().getDrawable(R.drawable.account_shape_send_sms));
    getCodeText.setTextColor(getResources().getColor(R.color.account_theme_green_color));
    getCodeText.setEnabled(false);
    getCodeText.setText(errorMsg);
  }

  @Override public void onLogoutSuccess() {
    phoneEdit.requestFocus();
  }

  @Override public void onLoginFinish() {
    codeEdit.setText(null);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Cancels the presenter's timer so it does not keep updating this screen after it is gone.
    presenter.cancelTimer();
  }

  /**
   * Acts like the back icon: finishes without setting a result.
   */
  @Override public void onBackPressed() {
    finish();
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.iv_back) {//返回
      finish();
    } else if (v.getId() == R.id.tv_get_code) {//获取验证码
      requestCode();
    } else if (v.getId() == R.id.btn_login) {//登录
      // Sends all three fields with isBind and profile; fromPage is not passed.
      String phone = phoneEdit.getText().toString();
      String code = codeEdit.getText().toString();
      String imgCode = imageCodeEdit.getText().toString();
      presenter.register(phone, code, imgCode, isBind, profile);
    }
  }
}
