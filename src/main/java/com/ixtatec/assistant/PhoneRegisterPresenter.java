/*
 * Runs phone-number sign-in in two steps: it requests an SMS code and then logs in with the phone
 * number, that code, a password and an optional profile. Input is checked locally first, and a
 * failed check only shows a toast. A passing check shows loading and starts an API call whose
 * result handler dismisses the loading state. After a code is sent, a 60-second CountDownTimer
 * feeds the remaining seconds to the view. That timer is the only shared state, and cancelTimer
 * stops it.
 */
package com.ixtatec.assistant;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.login.ApiProvider;
import com.melvabex.login.Profile;
import com.melvabex.login.R;
import com.melvabex.login.account.model.ProfileData;
import com.melvabex.login.account.model.SmsVerCode;

public class PhoneRegisterPresenter {

    private LoginView view;

    /**
     * Stays null until the first successful SMS send, and each later successful send assigns a new
     * timer here.
     */
    private CountDownTimer smsTimer;

    public PhoneRegisterPresenter(LoginView view) {
        this.view = view;
    }

    /**
     * Does nothing if no code has been sent yet, because the timer is only created in onSmsResult.
     */
    public void cancelTimer() {
        if (smsTimer != null) {
            smsTimer.cancel();
        }
    }

    /**
     * rc 0 stores the returned account, broadcasts the login and hands the profile to the view. rc
     * 9 ends the login flow in the view and shows the server message. Any other rc only shows the
     * message. Loading is dismissed in every branch.
     */
    private void onProfileResult(BaseResult<ProfileData> result) {
        int rc = result.getRc();
        String msg = result.getMsg();
        if (rc == 0) {
            AccountManager.getInstance().updateAccount(result.getData());
            AccountManager.getInstance().notifyLogin(result.getData().getProfile());
            // 登录成功
            view.onLoginSuccess(result.getData().getProfile());
        } else if (9 == rc) {
            view.onLoginFinish();
            CustomToast.showText(msg);
        } else {
            CustomToast.showText(msg);
        }
        view.dismissLoading();
    }

    private void onSmsResult(BaseResult<SmsVerCode> result) {
        final int rc = result.getRc();
        String msg = result.getMsg();
        if (rc == 0) {
            CustomToast.showResource(R.string.account_str_message_sended);
            // Runs for 60 000 ms and ticks every 990 ms. The interval is just under a second, so
            // the displayed count still moves about once per second.
            smsTimer = new CountDownTimer(60 * 1000, 990) {

                @Override
                public void onFinish() {
                    view.onLoginStart();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // The +15 lifts values just under a whole second before integer division. For
                    // example, 59 985 ms left gives (59985+15)/1000 = 60, and 59 000 ms gives 59.
                    view.onLoginError((millisUntilFinished + 15) / 1000 + "");
                }
            };
            smsTimer.start();
        } else {
            CustomToast.showText(msg);
        }
        view.dismissLoading();
    }

    /**
     * An empty number shows a prompt and also calls view.onLogoutSuccess. An invalid number only
     * shows a toast. The request goes out only when both checks pass.
     */
    public void sendSmsCode(CharSequence telephone, CharSequence mark) {
        if (TextUtils.isEmpty(telephone)) {
            CustomToast.showResource(R.string.account_register_error_please_fill_in_phone_number);
            view.onLogoutSuccess();
        } else {
            String inputPhone = telephone.toString();
            if (!DateUtils.isValidPhone(inputPhone)) {
                CustomToast.showResource(R.string.account_register_error_please_fill_in_correct_phone_number);
            } else {
                view.showLoading();
                ApiProvider.getInstance().getApi().sendAuthCode(inputPhone)
                        .subscribe(new BaseResultObserver<SmsVerCode>() {

                            @Override
                            public void onResult(BaseResult<SmsVerCode> result) {
                                onSmsResult(result);
                            }
                        });
            }
        }
    }

    /**
     * Checks run in order: phone present, phone valid, verification code present. The password is
     * not checked before password.toString() is called.
     */
    public void register(CharSequence telephone, CharSequence verCode, CharSequence password, int loginType, String info) {
        if (TextUtils.isEmpty(telephone)) {
            CustomToast.showResource(R.string.account_register_error_please_fill_in_phone_number);
        } else {
            CharSequence inputPhone = telephone.toString();
            if (!DateUtils.isValidPhone(inputPhone.toString())) {
                CustomToast.showResource(R.string.account_register_error_please_fill_in_correct_phone_number);
            } else if (TextUtils.isEmpty(verCode)) {
                CustomToast.showResource(R.string.account_register_error_please_fill_in_sms_captcha);
            } else {
                view.showLoading();
                Profile profile = null;
                // profile stays null when info is empty, and null is then passed to
                // loginWithProfile. Otherwise info must be JSON that Gson can map to Profile.
                if (!TextUtils.isEmpty(info)) {
                    profile = new Gson().fromJson(info, Profile.class);
                }
                // The first argument, "telephone", selects phone-based login on the server. Its
                // result follows the same rc handling as onProfileResult.
                ApiProvider.getInstance().getApi()
                        .loginWithProfile("telephone", inputPhone.toString(), verCode.toString(), password.toString(), loginType, profile)
                        .subscribe(new BaseResultObserver<ProfileData>() {

                            @Override
                            public void onResult(BaseResult<ProfileData> result) {
                                onProfileResult(result);
                            }

                        });
            }
        }
    }
}
