/*
 * Checks the confirm-password field of SetNewPasswordPage on each text change. It reads both input
 * fields from the page and updates the page's shared error hint and submit button. The three
 * checks run in order, so a later one can overwrite the hint text set by an earlier one.
 */
package com.ixtatec.assistant;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class ConfirmPasswordWatcher implements TextWatcher {
    final SetNewPasswordPage page;

    ConfirmPasswordWatcher(SetNewPasswordPage setnewpasswordpage) {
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
        // Submit is enabled only when the confirmation is non-empty, has at least 6 characters and
        // equals the password field. Any other value, including an empty one, shows the mismatch
        // text and disables submit.
        if (!TextUtils.isEmpty(confirmPassword) && confirmPassword.length() >= 6 && confirmPassword.equals(password)) {
            page.errorHint.setVisibility(View.GONE);
            page.submitButton.setEnabled(true);
        } else {
            page.errorHint.setVisibility(View.VISIBLE);
            page.errorHint.setText(page.context.getString(ResourceUtil.getStringId(page.context, "ipay_ui_input_different")));
            page.submitButton.setEnabled(false);
        }
        if (!TextUtils.isEmpty(confirmPassword) && !confirmPassword.equals(password)) {
            page.errorHint.setVisibility(View.VISIBLE);
            page.errorHint.setText(page.context.getString(ResourceUtil.getStringId(page.context, "ipay_ui_input_different")));
            page.submitButton.setEnabled(false);
        }
        // A short confirmation replaces the mismatch text with the at-least-six text, and submit
        // stays disabled. Example: password "abc" and confirm "abc" fail the first check on
        // length, skip the second because they match, and end here with the at-least-six text.
        if (!TextUtils.isEmpty(confirmPassword) && confirmPassword.length() < 6) {
            page.errorHint.setVisibility(View.VISIBLE);
            page.errorHint.setText(page.context.getString(ResourceUtil.getStringId(page.context, "ipay_ui_input_at_least_six")));
        }
    }
}
