/*
 * Turns a login response into an outcome on a LoginPage. Every path dismisses the loading dialog
 * first. The cases are: a decoded success; two specific codes that close the dialog and pass the
 * raw JSON to the caller as a failure; other codes, whose message goes to ab.c; and responses that
 * cannot be decoded.
 */
package com.ixtatec.assistant;

import android.text.TextUtils;

import com.iapppay.interfaces.network.protocol.response.LoginResponse;
import com.iapppay.ui.widget.IPayLoadingDialog;
import com.iapppay.utils.ab;

import org.json.JSONObject;

class LoginResultCallback implements AuthRepository.AuthCallback {
    final LoginPage page;

    LoginResultCallback(LoginPage target) {
        page = target;
    }

    @Override
    public void onSuccess(JSONObject response) {
        IPayLoadingDialog.dismissDialog();
        AppLogger.info(LoginPage.TAG, "onLoginSuccessListener--> ", response.toString());
        LoginResponse res = LoginResponse.decodeJson(LoginResponse.class, response);
        if (res != null) {
            int retCode = res.getmHeader().RetCode;
            // RetCode 0 notifies the caller with the decoded LoginResponse, passes the success
            // string to ab.b and closes the login dialog.
            if (retCode == 0) {
                if (page.callback != null) {
                    page.callback.onSuccess(res);
                }
                ab.b(
                        page.context,
                        page.context
                                .getString(ResourceUtil.getStringId(page.context,
                                        "ipay_ui_login_success")));
                page.dismissDialog(page.dialog);
            } else if (retCode == 5515
                    || retCode == 5521) {
                // Codes 5515 and 5521 go to the caller as onFail with the raw response JSON, and
                // the login dialog still closes.
                if (page.callback != null) {
                    page.callback.onFail(response);
                }
                page.dismissDialog(page.dialog);
            } else {
                // Any other code leaves the dialog open for another attempt. An empty ErrMsg falls
                // back to the "ipay_network_unconnent" string.
                String errMsg = res.getmHeader().ErrMsg;
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = ResourceUtil.getString(DeviceInfo.getInstance().getContext(),
                            "ipay_network_unconnent");
                }
                ab.c(page.context, errMsg);
            }
        } else {
            // When decoding fails, the top-level "Msg" field of the raw JSON is tried. If it is
            // absent or empty, the same fallback string is used.
            String errMsg = response.optString("Msg");
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = ResourceUtil.getString(DeviceInfo.getInstance().getContext(), "ipay_network_unconnent");
            }
            ab.c(page.context, errMsg);
        }
    }

    @Override
    public void onFail(JSONObject errorResponse) {
        IPayLoadingDialog.dismissDialog();
        AppLogger.info(LoginPage.TAG, "onLogin Error", errorResponse.toString());
        // 回调
        if (page.callback != null) {
            page.callback.onFail(errorResponse);
        } else {
            ab.c(
                    page.context,
                    page.context.getString(ResourceUtil.getStringId(page.context,
                            "ipay_ui_net_failed")));
        }
    }
}
