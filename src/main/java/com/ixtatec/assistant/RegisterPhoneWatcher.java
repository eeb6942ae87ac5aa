/*
 * Recomputes both buttons of the register page whenever the phone field changes, reading the
 * current phone and code text from the page. The code button is enabled only for an 11-character
 * phone that passes c_2.a while the button still shows the idle label "点击获取". Because of that, a
 * running countdown label keeps it disabled. The next button follows the same 6/11 rule as
 * RegisterCodeWatcher.
 */
package com.ixtatec.assistant;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.iapppay.utils.c_2;

class RegisterPhoneWatcher implements TextWatcher {

    final RegisterPage page;

    RegisterPhoneWatcher(RegisterPage page) {
        this.page = page;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String inputPhone = page.phoneInput.getText().toString();
        String inputText = page.codeInput.getText().toString();
        // Compares the button's current label, so the result depends on what show or the countdown
        // last wrote into it.
        if (!TextUtils.isEmpty(inputPhone) && inputPhone.length() == 11 && c_2.a(inputPhone)
                && "点击获取".equals(page.getCodeButton.getText())) {
            // 只需输入手机号后,就可以点击获取验证码
            page.getCodeButton.setEnabled(true);
        } else {
            page.getCodeButton.setEnabled(false);
        }

        // Deleting phone digits while a full code is entered, for example 10 digits with a
        // 6-character code, turns off both buttons.
        if (inputPhone.length() < 11 && !TextUtils.isEmpty(inputText) && inputText.length() == 6) {
            page.nextButton.setEnabled(false);
            page.getCodeButton.setEnabled(false);
        }

        if (!TextUtils.isEmpty(inputText) && inputText.length() == 6
                && !TextUtils.isEmpty(inputPhone) && inputPhone.length() == 11
                && c_2.a(inputPhone)) {
            page.nextButton.setEnabled(true);
        }
        // An 11-character number rejected by c_2.a ends this pass with the code button disabled.
        if (!TextUtils.isEmpty(inputPhone) && inputPhone.length() == 11 && !c_2.a(inputPhone)) {
            page.getCodeButton.setEnabled(true);
            page.getCodeButton.setEnabled(false);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
