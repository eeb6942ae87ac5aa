package com.ixtatec.assistant;

import com.melvabex.login.Profile;

/**
 * Screen of the username login: shows the signed-in profile and the loading state.
 */
public interface ProfileView {
    void showProfile(Profile profile);

    void showLoading();

    void dismissLoading();
}
