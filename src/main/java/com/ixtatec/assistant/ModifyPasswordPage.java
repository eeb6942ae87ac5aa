/*
 * Shows the old-password panel inside the LoginPage singleton's dialog and sends the typed
 * password to AuthRepository.verifyPassword. show hides the other panels and wires one masked
 * input plus cancel and confirm. onClick rejects an empty entry; otherwise it opens the loading
 * dialog and starts verification with a VerifyPasswordCallback that receives this page. LoginPage
 * must have opened its dialog before construction, or rootView is null and show does nothing.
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

import com.iapppay.interfaces.callback.IAuthCallback;
import com.iapppay.ui.widget.IPayLoadingDialog;
import com.iapppay.utils.ab;

/**
 * 修改密码
 *
 */
public class ModifyPasswordPage extends BaseAuthView implements View.OnClickListener {

    static final String TAG = ModifyPasswordPage.class.getSimpleName();
    /**
     * Assigned in show and read in onClick, so show must run before confirm is clicked.
     */
    EditText oldPasswordInput;

    /**
     * 构造函数
     */
    public ModifyPasswordPage(Context context, IAuthCallback callback) {
        this.context = context;
        // Reuses the singleton's dialog and view tree instead of building its own.
        dialog = LoginPage.getInstance().getDialog();
        rootView = LoginPage.getInstance().getRootView();
        this.callback = callback;
    }

    /**
     * 校验原密码
     */
    private void verifyOldPassword(String password) {
        // The result is handled by VerifyPasswordCallback, which keeps this page.
        AuthRepository.getInstance().verifyPassword(password, new VerifyPasswordCallback(this));
    }

    @Override
    public void show() {

        if (rootView != null) {
            rootView.findViewById(ResourceUtil.getId(context, "rl_login_layout"))
                    .setVisibility(View.GONE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_register_layout"))
                    .setVisibility(View.GONE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_set_password_layout"))
                    .setVisibility(View.GONE);
            // Of the seven shared panels, only rl_modify_password_layout is visible.
            rootView.findViewById(ResourceUtil.getId(context, "rl_modify_password_layout"))
                    .setVisibility(View.VISIBLE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_retrieve_password_layout"))
                    .setVisibility(View.GONE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_set_new_password_layout"))
                    .setVisibility(View.GONE);
            rootView.findViewById(ResourceUtil.getId(context, "rl_set_password_modify_layout"))
                    .setVisibility(View.GONE);
            TextView ui_title = (TextView) rootView.findViewById(ResourceUtil
                    .getId(context, "tv_modify_password_title"));
            ui_title.setText(context.getString(ResourceUtil.getStringId(context,
                    "ipay_person_center_change_pwd")));

            // 设置密码输入框
            oldPasswordInput = (EditText) rootView.findViewById(ResourceUtil
                    .getId(context, "et_modify_password_ui_input_password"));
            oldPasswordInput
                    .setHint(context.getString(ResourceUtil.getStringId(context,
                            "ipay_ui_input_original_pwd")));
            oldPasswordInput
                    .setTransformationMethod(PasswordTransformationMethod.getInstance());
            // 密码长度限制
            InputFilter[] filters = {new InputFilter.LengthFilter(
                    24)};
            // Capped at 24 characters. Unlike ChangePasswordPage, there is no 6-character minimum
            // here; onClick only rejects an empty entry.
            oldPasswordInput.setFilters(filters);

            this.focusInput(oldPasswordInput); // 对焦密码输入框，显示软键盘

            rootView.findViewById(ResourceUtil.getId(context,
                    "tv_modify_password_ui_cancel")).setOnClickListener(this); // 取消
            rootView.findViewById(ResourceUtil.getId(context,
                    "tv_modify_password_ui_confirm")).setOnClickListener(this); // 确认
        }
    }

    @Override
    protected void release() {
        // Only delegates to BaseAuthView.release.
        super.release();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtil.getId(context,
                "tv_modify_password_ui_cancel")) { // 返回
            this.dismissDialog(dialog);
        } else if (id == ResourceUtil.getId(context,
                "tv_modify_password_ui_confirm")) { // 确认
            String password = oldPasswordInput.getText().toString();
            // An empty entry passes the "ipay_ui_pwd_not_null" string to ab.c and sends no
            // request.
            if (TextUtils.isEmpty(password)) {
                ab.c(
                        context,
                        context.getString(ResourceUtil.getStringId(context,
                                "ipay_ui_pwd_not_null")));
            } else {
                // The cast requires context to be an Activity. This dialog stays up until the
                // verification callback closes it.
                IPayLoadingDialog
                        .showDialog(
                                (Activity) context,
                                context.getString(ResourceUtil.getStringId(
                                        context,
                                        "ipay_ui_jiaoyan_old_pwd")));
                // 校验原密码
                verifyOldPassword(password);
            }
        }
    }
}
