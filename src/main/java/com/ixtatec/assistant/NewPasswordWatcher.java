/*
 * Checks the new-password field of SetNewPasswordPage on each text change. It reads both input
 * fields and updates the page's shared error hint and submit button. Unlike
 * ConfirmPasswordWatcher, it never shows the mismatch text; its hint only covers the 6-character
 * minimum.
 */
package com.ixtatec.assistant;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class NewPasswordWatcher implements TextWatcher {
    final SetNewPasswordPage page;

    NewPasswordWatcher(SetNewPasswordPage setnewpasswordpage) {
        page = setnewpasswordpage;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String password = page.passwordInput.getText().toString();
        String confirmPassword = page.confirmInput.getText().toString();
        // Enables submit for 6 or more characters equal to the confirm field. Any other value
        // disables submit.
        if (!TextUtils.isEmpty(password) && password.length() >= 6 && password.equals(confirmPassword)) {
            page.errorHint.setVisibility(View.GONE);
            page.submitButton.setEnabled(true);
        } else {
            page.submitButton.setEnabled(false);
        }
        // A non-empty password under 6 characters shows the at-least-six text. Any other value,
        // including empty, hides the hint, which also clears a mismatch hint left by
        // ConfirmPasswordWatcher. Example: password "abcdefg" with confirm "abc" disables submit
        // and hides the hint.
        if (!TextUtils.isEmpty(password) && password.length() < 6) {
            page.errorHint.setVisibility(View.VISIBLE);
            page.errorHint.setText(page.context.getString(ResourceUtil.getStringId(page.context, "ipay_ui_input_at_least_six")));
            page.submitButton.setEnabled(false);
        } else {
            page.errorHint.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(password) && password.length() < 6) {
            page.errorHint.setVisibility(View.VISIBLE);
            page.errorHint.setText(page.context.getString(ResourceUtil.getStringId(page.context, "ipay_ui_input_at_least_six")));
            page.submitButton.setEnabled(false);
        } else {
            page.errorHint.setVisibility(View.GONE);
        }
    }
}
