/*
 * Re-checks the set-password form on every change to the first input. It reads both inputs of its
 * SetPasswordView, so it can only run after show() has filled those fields. Submit is enabled only
 * for a matching pair of at least 6 characters. The error hint ends up visible only while the
 * first input holds 1 to 5 characters.
 */
package com.ixtatec.assistant;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class PasswordWatcher implements TextWatcher {
    final SetPasswordView owner;

    PasswordWatcher(SetPasswordView owner){
        this.owner = owner;
    }

    public void afterTextChanged(Editable s) {

    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Submit is enabled once pwd has at least 6 characters and equals the confirm text, and is
     * disabled otherwise.
     */
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // 新密码
        String pwd = owner.etinputPassword.getText().toString();
        // 确认密码
        String againpwd = owner.etinputConfirm.getText().toString();

        // 确认密码和输入的新密码一致
        if (!TextUtils.isEmpty(pwd) && pwd.length() >= 6
                && pwd.equals(againpwd)) {
           owner.errorHint.setVisibility(View.GONE);
           owner.tvSubmit.setEnabled(true);
        } else {
           // An empty password also lands here, so submit stays disabled until both inputs are
           // filled and match.
           owner.tvSubmit.setEnabled(false);
        }

        // 新密码长度<6
        if (!TextUtils.isEmpty(pwd) && pwd.length() < 6) {
           owner.errorHint.setVisibility(View.VISIBLE);
           owner.errorHint.setText(
                    owner.context.getString(ResourceUtil.getStringId(owner.context, "ipay_ui_input_at_least_six")));
           owner.tvSubmit.setEnabled(false);
        } else {
           owner.errorHint.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(pwd) && pwd.length() < 6) {
           owner.errorHint.setVisibility(View.VISIBLE);
           owner.errorHint.setText(
                    owner.context.getString(ResourceUtil.getStringId(owner.context, "ipay_ui_input_at_least_six")));
           owner.tvSubmit.setEnabled(false);
        } else {
           owner.errorHint.setVisibility(View.GONE);
        }
    }
}
