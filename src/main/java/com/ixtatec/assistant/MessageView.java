package com.ixtatec.assistant;

import android.content.Context;

/**
 * Screen of the profile editor: what the presenter reports back (gender text, location, new
 * avatar URL) and the loading state.
 */
public interface MessageView {
    void showError(String msg);

    void showToast(String msg);

    void showWarning(String msg);

    void showLoading();

    void dismissLoading();

    Context getContext();
}
