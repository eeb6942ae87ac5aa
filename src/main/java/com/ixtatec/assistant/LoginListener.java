/*
 * Passes a login request's outcome from HttpReqTask to an AuthRepository.AuthCallback. A non-null
 * result goes to onSuccess and a non-null error to onFail. A null object is dropped, so the
 * callback never hears of it.
 */
package com.ixtatec.assistant;

import com.iapppay.network.IHttpReqTaskListener;
import com.iapppay.ui.widget.IPayLoadingDialog;

import org.json.JSONObject;

class LoginListener implements IHttpReqTaskListener {
    final AuthRepository.AuthCallback callback;
    final AuthRepository owner;

     LoginListener(final AuthRepository owner, final AuthRepository.AuthCallback authCallback) {
        this.owner = owner;
        this.callback = authCallback;
    }

    /**
     * Unlike the other request listeners, this one closes the shared loading dialog when asked.
     */
    @Override
    public void dismissPD() {
        IPayLoadingDialog.dismissDialog();
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onPostExecute(JSONObject jsonObject) {
        if (jsonObject != null) {
            callback.onSuccess(jsonObject);
        }
    }

    @Override
    public void onError(JSONObject object) {
        if (object != null) {
            callback.onFail(object);
        }
    }
}
