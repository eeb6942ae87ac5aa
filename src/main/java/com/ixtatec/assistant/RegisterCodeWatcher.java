/*
 * Keeps the register page's next button in step with the code field. On each text change it
 * re-reads both fields from the page and enables the button only for a 6-character code and an
 * 11-character phone that also passes c_2.a.
 */
package com.ixtatec.assistant;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.iapppay.utils.c_2;

class RegisterCodeWatcher implements TextWatcher {

    final RegisterPage page;

    RegisterCodeWatcher(RegisterPage page) {
        this.page = page;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads both fields from the page rather than from s, so the result is the same whichever
        // field fired.
        String inputPhone = page.phoneInput.getText().toString();
        String inputText = page.codeInput.getText().toString();
        if (!TextUtils.isEmpty(inputText) && inputText.length() == 6
                && !TextUtils.isEmpty(inputPhone) && inputPhone.length() == 11
                && c_2.a(inputPhone)) {
            page.nextButton.setEnabled(true);
        } else {
            page.nextButton.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
