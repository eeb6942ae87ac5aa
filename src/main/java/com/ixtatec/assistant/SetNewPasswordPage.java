/*
 * Page for entering a new password twice, drawn inside the login page's shared root view. show
 * switches the root view to this layout, binds two inputs, a hint and a submit button, and
 * attaches NewPasswordWatcher and ConfirmPasswordWatcher, which read these package-private fields.
 * Submit shows a loading dialog and compares both inputs. On a match it stores the password in the
 * RegisterBean and calls AuthRepository.resetPassword with a ResetPasswordResultCallback. The
 * close icon calls AuthFacade.initRegister.
 */
package com.ixtatec.assistant;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iapppay.interfaces.bean.RegisterBean;
import com.iapppay.interfaces.callback.IAuthCallback;
import com.iapppay.ui.widget.IPayLoadingDialog;

public class SetNewPasswordPage
        extends BaseAuthView
        implements View.OnClickListener {
    /**
     * TAG is built from SetPasswordView, not this class, so log lines using it carry that name.
     */
    public static final String TAG = SetPasswordView.class.getSimpleName();
    /**
     * These four fields stay null until show binds them. The watchers and onClick dereference
     * them, so show must run before any input or click.
     */
    EditText passwordInput;
    EditText confirmInput;
    TextView submitButton;
    TextView errorHint;
    private RegisterBean registerBean;

    public SetNewPasswordPage(Context context, RegisterBean registerbean, IAuthCallback iauthcallback) {
        this.context = context;
        // The root view and dialog come from the LoginPage singleton, so this page draws into the
        // same view as the other auth layouts.
        rootView = LoginPage.getInstance().getRootView();
        dialog = LoginPage.getInstance().getDialog();
        registerBean = registerbean;
        callback = iauthcallback;
    }

    /**
     * oldPassword holds the first input and registerPassword holds the confirm input passed in by
     * onClick, so this checks that the two entries match.
     */
    private void verifyAndSetPassword(String registerPassword) {
        String oldPassword = passwordInput.getText().toString();
        // An empty first input fails even when the confirm input is also empty. Only the failure
        // path dismisses the loading dialog opened by onClick; on a match the dialog stays up
        // while the reset request runs.
        if (!TextUtils.isEmpty(oldPassword) && oldPassword.equals(registerPassword)) {
            // The password is set on the RegisterBean before the request, so the bean passed to
            // resetPassword carries the new value.
            this.registerBean.setPwd(registerPassword);
            AuthRepository.getInstance().resetPassword(registerPassword, this.registerBean, new ResetPasswordResultCallback(this));
        } else {
            IPayLoadingDialog.dismissDialog();
            com.iapppay.utils.ab.b(context, context.getString(ResourceUtil.getStringId(context, "ipay_ui_new_old_pwd_wrong")));
        }
    }

    @Override
    public void show() {
        // Without a root view nothing is bound, and the fields stay null.
        if (rootView != null) {
            // All auth layouts share the root view, so every sibling layout is hidden and only
            // this one is shown.
            rootView.findViewById(ResourceUtil.getId(context, "rl_login_layout")).setVisibility(View.GONE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_register_layout")).setVisibility(View.GONE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_set_password_layout")).setVisibility(View.GONE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_modify_password_layout")).setVisibility(View.GONE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_retrieve_password_layout")).setVisibility(View.GONE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_set_new_password_layout")).setVisibility(View.VISIBLE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_set_password_modify_layout")).setVisibility(View.GONE);
            rootView.findViewById(ResourceUtil.getId(context, "iv_set_new_password_ui_close")).setOnClickListener(this);
            ((TextView) rootView.findViewById(ResourceUtil.getId(context, "tv_set_new_password_ui_title"))).setText(context.getString(ResourceUtil.getStringId(context, "ipay_ui_reset_pwd")));
            passwordInput = ((EditText) rootView.findViewById(ResourceUtil.getId(context, "et_set_new_password_ui_input_password")));
            passwordInput.setHint(context.getString(ResourceUtil.getStringId(context, "ipay_ui_pwd_set")));
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            InputFilter arrayOfInputFilter1 [] = new InputFilter[1];
            // Both inputs are capped at 24 characters, and the watchers require at least 6, so an
            // accepted password has 6 to 24 characters.
            arrayOfInputFilter1[0] = new android.text.InputFilter.LengthFilter(24);
            passwordInput.setFilters(arrayOfInputFilter1);
            focusInput(passwordInput);
            confirmInput = ((EditText) rootView.findViewById(ResourceUtil.getId(context, "et_set_new_password_ui_input_confirm_password")));
            confirmInput.setHint(context.getString(ResourceUtil.getStringId(context, "ipay_ui_login_input_pwd_again")));
            confirmInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            InputFilter arrayOfInputFilter [] = new InputFilter[1];
            arrayOfInputFilter[0] = new android.text.InputFilter.LengthFilter(24);
            confirmInput.setFilters(arrayOfInputFilter);
            errorHint = ((TextView) rootView.findViewById(ResourceUtil.getId(context, "tv_set_new_password_ui_error_hint")));
            errorHint.setVisibility(View.GONE);
            submitButton = ((TextView) rootView.findViewById(ResourceUtil.getId(context, "tv_set_new_password_ui_submit")));
            submitButton.setText(context.getString(ResourceUtil.getStringId(context, "ipay_sub_game_pay_finish")));
            // Submit starts disabled, and only the watchers enable it.
            submitButton.setEnabled(false);
            submitButton.setOnClickListener(this);
            // Each input gets its own watcher, and both watchers read both inputs. Whichever input
            // was edited last sets the hint and the button state.
            watchInput(passwordInput, new NewPasswordWatcher(this));
            watchInput(confirmInput, new ConfirmPasswordWatcher(this));
        }
    }

    @Override
    protected void release() {
        super.release();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // IDs are resolved by name at runtime, so they are not compile-time constants and are
        // compared with if/else rather than a switch.
        if (viewId == ResourceUtil.getId(context, "iv_set_new_password_ui_close")) {
            AuthFacade.initRegister(context);
        } else if (viewId == ResourceUtil.getId(context, "tv_set_new_password_ui_submit")) {
            // Casts context to Activity, so the page must be built with an Activity context or
            // this throws ClassCastException.
            IPayLoadingDialog.showDialog((Activity) context, context.getString(ResourceUtil.getStringId(context, "ipay_ui_setting_pwd")));
            verifyAndSetPassword(confirmInput.getText().toString());
            // Runs after verifyAndSetPassword returns, whether or not the two inputs matched.
            com.iapppay.utils.w.a("forgetpw_submit");
        }
    }
}
