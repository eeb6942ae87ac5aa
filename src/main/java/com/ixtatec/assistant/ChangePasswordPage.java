/*
 * Shows the set-new-password panel inside the dialog and view tree owned by the LoginPage
 * singleton, after hiding every sibling panel. show wires two masked inputs, the error hint and
 * the cancel and confirm buttons. onClick requires both fields to be non-empty and at least six
 * characters long, then opens the loading dialog. verifyOldPassword then requires the two entries
 * to match before AuthRepository.setPassword is called with a ChangePasswordResultCallback. The
 * loading dialog is closed here on a mismatch, or by the result callback otherwise. LoginPage must
 * already have opened its dialog before this page is built; if not, rootView is null and show does
 * nothing.
 */
package com.ixtatec.assistant;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iapppay.interfaces.callback.IAuthCallback;
import com.iapppay.ui.widget.IPayLoadingDialog;
import com.iapppay.utils.ab;

/**
 * 修改密码
 *
 */
public class ChangePasswordPage extends BaseAuthView implements View.OnClickListener {
    /**
     * Hint under the inputs, assigned in show. Its text is set once to the "ipay_ui_pwd_not_null"
     * string, and the watchers and onClick only toggle its visibility.
     */
    TextView errorHint;
    /**
     * Assigned in show and read by onClick, verifyOldPassword and both watchers, so show must run
     * before any click reaches this page.
     */
    EditText newPasswordInput;
    EditText repeatPasswordInput;
    /**
     * Account name from the constructor, forwarded unchanged to AuthRepository.setPassword.
     */
    private String userName;
    /**
     * Log tag, also used by ChangePasswordResultCallback.
     */
    public static final String TAG = ChangePasswordPage.class.getSimpleName();

    /**
     * 构造函数
     */
    public ChangePasswordPage(Context context, String userName,
                              IAuthCallback callback) {
        this.context = context;
        // Borrows the view tree and dialog from the LoginPage singleton instead of inflating its
        // own, so this page only switches panels inside that existing dialog.
        rootView = LoginPage.getInstance().getRootView();
        dialog = LoginPage.getInstance().getDialog();
        this.userName=userName;
        this.callback = callback;
    }

    /**
     * 两次输入一致时提交新密码
     */
    private void verifyOldPassword(String password) {
        // Compares the new-password field with the repeated value passed in by onClick. For
        // example, "abc123" against "abc123" submits, while "abc123" against "abc124" goes to the
        // else branch.
        String newPwd = newPasswordInput.getText().toString();
        if (!TextUtils.isEmpty(newPwd) && newPwd.equals(password)) {
            // The callback keeps a reference to this page so it can read callback, context and
            // dialog when the response arrives.
            AuthRepository.getInstance().setPassword(password, userName, new ChangePasswordResultCallback(this));
        } else {
            // The loading dialog opened in onClick must be closed here, because no request is sent
            // on this path and no callback will close it.
            IPayLoadingDialog.dismissDialog();
            // Passes the mismatch string to ab.b; the page stays open so both fields can be edited
            // again.
            ab.b(context,
                    context.getString(ResourceUtil
                            .getStringId(context, "ipay_ui_new_old_pwd_wrong")));
        }
    }

    @Override
    public void show() {

        // rootView is null when LoginPage has not built its dialog; in that case nothing is shown
        // or wired.
        if (rootView != null) {
            // The seven panels share one layout. All of them are hidden except
            // rl_set_password_modify_layout, which becomes visible below.
            rootView.findViewById(ResourceUtil.getId(context, "rl_login_layout"))
                    .setVisibility(View.GONE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_register_layout"))
                    .setVisibility(View.GONE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_set_password_layout"))
                    .setVisibility(View.GONE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_modify_password_layout"))
                    .setVisibility(View.GONE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_retrieve_password_layout"))
                    .setVisibility(View.GONE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_set_new_password_layout"))
                    .setVisibility(View.GONE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_set_password_modify_layout"))
                    .setVisibility(View.VISIBLE);
            // Cancel and confirm both route to onClick, which tells them apart by their resolved
            // view id.
            rootView.findViewById(ResourceUtil.getId(context,
                    "tv_set_password_modify_ui_cancel")).setOnClickListener(this); // 取消
            rootView.findViewById(ResourceUtil.getId(context,
                    "tv_set_password_modify_ui_confirm")).setOnClickListener(this); // 确认

            TextView ui_title = (TextView) rootView.findViewById(ResourceUtil
                    .getId(context, "tv_set_password_modify_title"));
            ui_title.setText(context.getString(ResourceUtil.getStringId(context,
                    "ipay_person_center_change_pwd")));

            // 设置密码输入框
            newPasswordInput = (EditText) rootView.findViewById(ResourceUtil
                    .getId(context, "et_set_password_modify_ui_input_password"));
            newPasswordInput
                    .setHint(context.getString(ResourceUtil.getStringId(context,
                            "ipay_ui_pwd_new_set")));
            newPasswordInput
                    .setTransformationMethod(PasswordTransformationMethod.getInstance());

            // 密码长度限制
            InputFilter[] filters1 = {new InputFilter.LengthFilter(
                    24)};
            // Caps input at 24 characters. onClick separately requires at least 6, so an accepted
            // password is 6 to 24 characters long.
            newPasswordInput.setFilters(filters1);
            this.focusInput(newPasswordInput); // 对焦密码输入框，显示软键盘

            //再次确定输入框
            repeatPasswordInput = (EditText) rootView.findViewById(ResourceUtil
                    .getId(context, "et_set_password_modify_ui_input_password_repeat"));
            repeatPasswordInput
                    .setHint(context.getString(ResourceUtil.getStringId(context,
                            "ipay_ui_login_input_pwd_again")));
            repeatPasswordInput
                    .setTransformationMethod(PasswordTransformationMethod.getInstance());

            InputFilter[] filters2 = {new InputFilter.LengthFilter(
                    24)};
            // The repeat field gets the same 24-character cap, so the two fields can hold the same
            // values.
            repeatPasswordInput.setFilters(filters2);

            errorHint = (TextView) rootView
                    .findViewById(ResourceUtil.getId(context, "tv_set_password_modify_error_hint"));
            errorHint.setText(context.getString(ResourceUtil.getStringId(context,
                    "ipay_ui_pwd_not_null")));
            // Hidden until a watcher or onClick finds an empty field.
            errorHint.setVisibility(View.INVISIBLE);

            // Shows the hint when the repeat field has text but the new field is empty, for
            // example after the new field is cleared. Any non-empty new field hides it again. When
            // both are empty, visibility is left as it was.
            watchInput(newPasswordInput, new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    if (!TextUtils.isEmpty(repeatPasswordInput.getText().toString()) && TextUtils.isEmpty(newPasswordInput.getText().toString())) {
                        errorHint.setVisibility(View.VISIBLE);
                    }

                    if (!TextUtils.isEmpty(newPasswordInput.getText().toString()))
                        errorHint.setVisibility(View.INVISIBLE);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Mirror of the watcher above, with the roles of the two fields swapped.
            watchInput(repeatPasswordInput, new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    if (!TextUtils.isEmpty(newPasswordInput.getText().toString()) && TextUtils.isEmpty(repeatPasswordInput.getText().toString())) {
                        errorHint.setVisibility(View.VISIBLE);
                    }

                    if (!TextUtils.isEmpty(repeatPasswordInput.getText().toString()))
                        errorHint.setVisibility(View.INVISIBLE);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved at run time through ResourceUtil, so each branch compares against the
        // resolved int.
        int id = v.getId();
        if (id == ResourceUtil
                .getId(context, "tv_set_password_modify_ui_cancel")) {
            this.dismissDialog(dialog);
        } else if (id == ResourceUtil.getId(context,
                "tv_set_password_modify_ui_confirm")) {
            String new1 = newPasswordInput.getText().toString();
            String new2 = repeatPasswordInput.getText().toString();
            // Either field empty shows the hint and returns before the loading dialog opens.
            if (TextUtils.isEmpty(new1) || TextUtils.isEmpty(new2)) {
                errorHint.setVisibility(View.VISIBLE);
                return;
            }
            // Only length is checked here; matching is checked in verifyOldPassword. For example,
            // "abc12" (5 characters) with "abc123" goes to the else branch and the at-least-six
            // string is passed to ab.c.
            if (new1.length() >= 6 && new2.length() >= 6) {
                // The cast requires context to be an Activity. This dialog stays up until the
                // mismatch branch or the result callback dismisses it.
                IPayLoadingDialog
                        .showDialog(
                                (Activity) context,
                                context.getString(ResourceUtil.getStringId(
                                        context,
                                        "ipay_ui_setting_new_pwd")));
                errorHint.setVisibility(View.INVISIBLE);
                // Passes the repeat value; verifyOldPassword compares it against the new-password
                // field.
                verifyOldPassword(new2);
            } else {
                ab.c(
                        context,
                        context.getString(ResourceUtil.getStringId(context,
                                "ipay_ui_input_at_least_six")));
            }

        }

    }
}
