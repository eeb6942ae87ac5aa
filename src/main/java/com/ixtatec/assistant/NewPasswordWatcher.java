package com.ixtatec.assistant;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * Recomputes the hint and submit state whenever the first password field changes.
 */
class NewPasswordWatcher implements TextWatcher {
    final SetNewPasswordPage page;

    NewPasswordWatcher(SetNewPasswordPage setnewpasswordpage) {
        page = setnewpasswordpage;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        String s = page.passwordInput.getText().toString();
        String s1 = page.confirmInput.getText().toString();
        // Enables submit for 6 or more characters equal to the confirm field. Any other value
        // disables submit.
        if (!TextUtils.isEmpty(s) && s.length() >= 6 && s.equals(s1)) {
            page.errorHint4.setVisibility(View.GONE);
            page.submitButton.setEnabled(true);
        } else {
            page.submitButton.setEnabled(false);
        }
        // A non-empty value under 6 characters, e.g. "abc", shows the length hint and disables
        // submit. Any other value, including empty, hides the hint.
        if (!TextUtils.isEmpty(s) && s.length() < 6) {
            page.errorHint4.setVisibility(View.VISIBLE);
            page.errorHint4.setText(page.context.getString(ResourceUtil.getStringId(page.context, "ipay_ui_input_at_least_six")));
            page.submitButton.setEnabled(false);
        } else {
            page.errorHint4.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(s) && s.length() < 6) {
            page.errorHint4.setVisibility(View.VISIBLE);
            page.errorHint4.setText(page.context.getString(ResourceUtil.getStringId(page.context, "ipay_ui_input_at_least_six")));
            page.submitButton.setEnabled(false);
        } else {
            page.errorHint4.setVisibility(View.GONE);
        }
    }
}
