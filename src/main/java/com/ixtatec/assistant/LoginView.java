package com.ixtatec.assistant;

import com.melvabex.login.Profile;

/**
 * Screen of the phone login: the get-code button's states, the result and the loading state.
 */
public interface LoginView {
    void showLoading();

    void dismissLoading();

    /** The get-code button is usable again. */
    void onLoginStart();

    /** The get-code button is counting down; the text is what it shows. */
    void onLoginError(String errorMsg);

    void onLoginSuccess(Profile profile);

    /** An attempt ended: the typed SMS code is cleared. */
    void onLoginFinish();

    /** The phone number is missing: focus goes back to it. */
    void onLogoutSuccess();
}
