/*
 * Drives the registration form inside a root view that it shares with LoginPage. attach copies the
 * dialog, bean, root view and callback from LoginPage, then show makes only the register layout
 * visible, wires the fields and buttons, and installs the two watchers. Tapping the code button
 * sends an SMS code through AuthRepository with RegisterSendSmsCallback. Tapping next writes the
 * phone and code into registerBean and verifies them with RegisterSmsCallback. A single lazily
 * built instance is shared, and release clears it so the next getInstance builds a fresh page.
 */
package com.ixtatec.assistant;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iapppay.interfaces.bean.RegisterBean;
import com.iapppay.ui.widget.IPayLoadingDialog;
import com.iapppay.utils.ab;
import com.iapppay.utils.c_2;
import com.iapppay.utils.w;

public class RegisterPage extends BaseAuthView implements View.OnClickListener {

    static final String TAG = RegisterPage.class.getSimpleName();
    /**
     * Lazily created by getInstance and set back to null by release.
     */
    private static RegisterPage instance;
    /**
     * Package-private so the watchers and callbacks can read the field text and switch these
     * buttons.
     */
    EditText phoneInput;
    EditText codeInput;
    TextView nextButton;
    /**
     * The reference LoginPage returns at attach time; onClick writes the phone and code into it
     * before each verification.
     */
    RegisterBean registerBean;
    private TextView titleView;

    private RegisterPage() {
        super();
    }

    /**
     * Synchronized so that two callers cannot each build a page; the same object comes back until
     * release nulls it.
     */
    public static synchronized RegisterPage getInstance() {
        if (instance == null) {
            instance = new RegisterPage();
        }
        return instance;
    }

    /**
     * [得到校验码时的验证]
     */
    private void verifySmsCode() {
        // Sends the bean exactly as onClick last filled it; the callback gets this page so it can
        // reach context, bean and callback.
        AuthRepository.getInstance().verifyPhoneSmsCode(registerBean,
                new RegisterSmsCallback(this));
    }

    @Override
    protected void show() {
        // Without a root view nothing is wired, so the fields and buttons stay null and the
        // watchers are never installed.
        if (rootView != null) {
            // Hides every sibling layout in the shared root and shows only the register one, so
            // switching pages is just a matter of which show ran last.
            rootView.findViewById(ResourceUtil.getId(context, "rl_login_layout"))
                    .setVisibility(View.GONE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_register_layout"))
                    .setVisibility(View.VISIBLE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_set_password_layout"))
                    .setVisibility(View.GONE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_modify_password_layout"))
                    .setVisibility(View.GONE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_retrieve_password_layout"))
                    .setVisibility(View.GONE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_set_new_password_layout"))
                    .setVisibility(View.GONE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_set_password_modify_layout"))
                    .setVisibility(View.GONE);

            rootView.findViewById(ResourceUtil.getId(context, "iv_register_ui_close"))
                    .setOnClickListener(this);
            // title
            titleView = (TextView) rootView
                    .findViewById(ResourceUtil.getId(context, "tv_register_ui_title"));
            titleView.setText(context
                    .getString(ResourceUtil.getStringId(context, "ipay_ui_login_regist")));

            phoneInput = (EditText) rootView
                    .findViewById(ResourceUtil.getId(context, "et_register_ui_input_phone_number"));
            phoneInput.setHint(context.getString(ResourceUtil.getStringId(context,
                    "ipay_ui_login_input_phone_num")));
            // 限制手机长度
            phoneInput.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(11)
            });
            // The 11-character filter above means the watchers' length == 11 checks become true
            // exactly when the last allowed digit is typed.
            focusInput(phoneInput);

            codeInput = (EditText) rootView
                    .findViewById(ResourceUtil.getId(context, "et_register_ui_input_verification_code"));
            codeInput
                    .setHint(context.getString(ResourceUtil.getStringId(context, "ipay_ui_login_input_sms_num")));
            codeInput.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(6)
            });

            getCodeButton = (TextView) rootView
                    .findViewById(ResourceUtil.getId(context, "tv_register_ui_verification_code"));
            // Starts disabled with the idle label; RegisterPhoneWatcher re-enables it only while
            // this exact label is shown, so countdown text keeps it locked.
            getCodeButton.setText("点击获取");
            getCodeButton.setEnabled(false);
            getCodeButton.setOnClickListener(this);

            nextButton = (TextView) rootView
                    .findViewById(ResourceUtil.getId(context, "tv_register_ui_next_step"));

            // 输入内容检测

            String inputPhone = phoneInput.getText().toString();
            String inputText = codeInput.getText().toString();
            // Returning to the page with a full phone number re-enables the code button, unless
            // dismissable is false.
            if (!TextUtils.isEmpty(inputPhone) && inputPhone.length() == 11) {
                // The label is enabled only when dismissable is true. Otherwise the countdown text
                // built from resendNumber[0] replaces it.
                if (dismissable) {
                    getCodeButton.setText("点击获取");
                    getCodeButton.setEnabled(true);
                }
            }

            // The countdown text is built by formatting resendNumber[0] into the
            // ipay_sms_code_countdown string.
            if (!dismissable) {
                getCodeButton.setText(context.getString(ResourceUtil.getStringId(context, "ipay_sms_code_countdown"),
                        String.valueOf(resendNumber[0])));
                nextButton.setEnabled(dismissable);
            }

            // This initial check tests lengths only and does not call c_2.a, unlike the watchers;
            // it decides the next button's final state here.
            if (!TextUtils.isEmpty(inputPhone) && inputPhone.length() == 11
                    && !TextUtils.isEmpty(inputText) && inputText.length() == 6) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }

            nextButton.setOnClickListener(this);

            // Installed last so the first change event starts from the state set above; release
            // passes null to the same helper for both fields.
            watchInput(phoneInput, new RegisterPhoneWatcher(this));
            watchInput(codeInput, new RegisterCodeWatcher(this));
        }
    }

    /**
     * Must run before show or any click, because both read context and rootView, which are only
     * set here.
     */
    public void attach(Context context) {
        this.context = context;
        this.dialog = LoginPage.getInstance().getDialog();
        this.registerBean = LoginPage.getInstance().getRegisterBean();
        this.rootView = LoginPage.getInstance().getRootView();
        this.callback = LoginPage.getInstance().getCallback();
        show();
    }

    @Override
    public void release() {
        // phoneInput and codeInput are set in the same block of show, so one null check covers
        // both.
        if (phoneInput != null) {
            watchInput(phoneInput, null);
            watchInput(codeInput, null);
        }
        super.release();
        // After this, getInstance builds a new page whose fields are null until attach runs again.
        instance = null;
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode(String mobile) {
        // Calls the repository only when c_2.a accepts the number; otherwise it shows the error
        // and closes the loading dialog that onClick opened, since no callback will run to close
        // it.
        if (c_2.a(mobile)) {
            AuthRepository.getInstance().sendSmsCode(mobile, new RegisterSendSmsCallback(this));
        } else {
            ab.b(context,
                    context.getString(ResourceUtil.getStringId(context, "ipau_ui_phone_number_wrong")));
            IPayLoadingDialog.dismissDialog();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Ids are looked up by name on each click; the close icon hands control back to
        // LoginPage.show.
        if (id == ResourceUtil.getId(context, "iv_register_ui_close")) {
            LoginPage.getInstance().show();
        } else if (id == ResourceUtil.getId(context, "tv_register_ui_verification_code")) {
            // 获取短信验证码
            IPayLoadingDialog.showDialog((Activity) context,
                    context.getString(ResourceUtil.getStringId(context, "ipay_ui_sending_request")));
            sendSmsCode(phoneInput.getText().toString());
            w.a("register_get_code");
        } else if (id == ResourceUtil.getId(context, "tv_register_ui_next_step")) {
            // 下一步（校验短信验证码）
            IPayLoadingDialog.showDialog((Activity) context,
                    context.getString(ResourceUtil.getStringId(context, "ipau_ui_check_sms_code")));
            String phone = phoneInput.getText().toString();
            String inputText = codeInput.getText().toString();
            // Both setters must run before verifySmsCode, which sends registerBean as it stands.
            registerBean.setLName(phone);
            registerBean.setVCode(inputText);
            verifySmsCode();
            w.a("register_check_phonenum");
        }
    }

}
