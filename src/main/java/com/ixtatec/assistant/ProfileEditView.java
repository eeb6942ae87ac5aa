package com.ixtatec.assistant;

import android.content.Context;

/**
 * Screen of the profile editor: what the presenter reports back (gender text, location, new
 * avatar URL) and the loading state.
 */
public interface ProfileEditView {
    void showGender(String msg);

    void showLocation(String msg);

    void showAvatar(String msg);

    void showLoading();

    void dismissLoading();

    Context getContext();
}
