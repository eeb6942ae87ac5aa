/*
 * Validates the password and confirmation fields of a SetPasswordView on each keystroke, updating
 * its error hint text, the hint's visibility and the submit button.
 */
package com.ixtatec.assistant;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class RegisterPasswordWatcher implements TextWatcher {
    final SetPasswordView page;

    RegisterPasswordWatcher(SetPasswordView target) {
        page = target;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String password = page.etinputPassword.getText().toString();
        String cPassword = page.etinputConfirm.getText().toString();
        // Three checks run in order, and later ones overwrite the earlier hint text. For example,
        // "abc" with "abc" ends showing the at-least-six string with submit disabled. An empty
        // confirmation goes to the else branch and shows the mismatch text.
        if (TextUtils.isEmpty(cPassword) == false && cPassword.length() >= 6 && cPassword.equals(password)) {
            page.errorHint.setVisibility(View.GONE);
            page.tvSubmit.setEnabled(true);
        } else {
            page.errorHint.setVisibility(View.VISIBLE);
            page.errorHint.setText(page.context.getString(ResourceUtil.getStringId(page.context, "ipay_ui_input_different")));
            page.tvSubmit.setEnabled(false);
        }
        // 显示 两次密码输入不同
        if (TextUtils.isEmpty(cPassword) == false && cPassword.equals(password) == false) {
            page.errorHint.setVisibility(View.VISIBLE);
            page.errorHint.setText(page.context.getString(ResourceUtil.getStringId(page.context, "ipay_ui_input_different")));
            page.tvSubmit.setEnabled(false);
        }
        // 显示密码长度不得低于6位
        if (TextUtils.isEmpty(cPassword) == false && cPassword.length() < 6) {
            page.errorHint.setVisibility(View.VISIBLE);
            page.errorHint.setText(page.context.getString(ResourceUtil.getStringId(page.context, "ipay_ui_input_at_least_six")));
        }
    }
}
