/*
 * Recomputes the login button's state on every password change. The button is enabled only when
 * the password has at least 6 characters and the account at least 4.
 */
package com.ixtatec.assistant;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class LoginPasswordWatcher implements TextWatcher {
    final LoginPage page;

    LoginPasswordWatcher(LoginPage target) {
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
        String account = page.accountInput.getText().toString();
        int passwordLength = page.passwordInput.getText().toString().length();
        // Unlike the account watcher, both branches set the state. For example, account "abcd"
        // with "12345" disables the button and with "123456" enables it.
        if (passwordLength >= 6 && !TextUtils.isEmpty(account)
                && account.length() >= 4) {
            page.loginButton.setEnabled(true);
        } else {
            page.loginButton.setEnabled(false);
        }
    }
}
