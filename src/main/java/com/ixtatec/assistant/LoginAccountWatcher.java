/*
 * Recomputes the login button's enabled state whenever the account field changes, using the
 * 4-character account and 6-character password minimums.
 */
package com.ixtatec.assistant;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * 监听账户输入
 */
class LoginAccountWatcher implements TextWatcher {
    final LoginPage page;

    LoginAccountWatcher(LoginPage target) {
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
        if (!TextUtils.isEmpty(account)) {
            if (account.length() < 4) {
                page.loginButton.setEnabled(false);
            }
            String password = page.passwordInput.getText().toString();
            // An account of 4 or more characters with a password under 6 matches neither branch,
            // so the button keeps its previous state. For example, "abcd" with "abc" leaves it
            // unchanged.
            if (account.length() >= 4 && password.length() >= 6) {
                page.loginButton.setEnabled(true);
            }
        } else {
            page.loginButton.setEnabled(false);
        }
    }
}
