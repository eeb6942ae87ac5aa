/*
 * Relays the result of a registration SMS-code request to an AuthCallback. A non-null response
 * reaches onSuccess and a non-null error reaches onFail. A null one is ignored, and the dismissPD
 * and onPreExecute hooks are empty.
 */
package com.ixtatec.assistant;

import com.iapppay.network.IHttpReqTaskListener;

import org.json.JSONObject;

class SendSmsCodeListener implements IHttpReqTaskListener {
    final AuthRepository.AuthCallback callback;
    final AuthRepository owner;

    SendSmsCodeListener(final AuthRepository owner, final AuthRepository.AuthCallback authCallback) {
        this.owner = owner;
        this.callback = authCallback;
    }

    @Override
    public void dismissPD() {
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
