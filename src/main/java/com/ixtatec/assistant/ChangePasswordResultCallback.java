/*
 * Handles the setPassword response for a ChangePasswordPage, using that page's callback, context
 * and dialog fields. Both paths dismiss the loading dialog first.
 */
package com.ixtatec.assistant;

import com.iapppay.interfaces.network.protocol.response.RegisterResponse;
import com.iapppay.ui.widget.IPayLoadingDialog;
import com.iapppay.utils.ab;

import org.json.JSONObject;

/**
 * 解析修改密码
 *
 */
class ChangePasswordResultCallback implements AuthRepository.AuthCallback {
    final ChangePasswordPage page;

    ChangePasswordResultCallback(ChangePasswordPage target) {
        page = target;
    }

    @Override
    public void onSuccess(JSONObject response) {
        IPayLoadingDialog.dismissDialog();
        RegisterResponse registerResponse = RegisterResponse.decodeJson(RegisterResponse.class, response);
        AppLogger.info(ChangePasswordPage.TAG, response.toString());
        // Success needs a decoded RegisterResponse with RetCode 0. A null decode or a non-zero
        // code takes the else branch, where the page dialog is not dismissed.
        if (registerResponse != null
                && registerResponse.getmHeader().RetCode == 0) {
            if (page.callback != null) {
                page.callback.onSuccess(registerResponse);
            }
            ab.b(page.context, page.context.getString(ResourceUtil.getStringId(
                    page.context, "ipay_ui_modify_success")));
            page.dismissDialog(page.dialog);
        } else {
            // When decoding returned null, the "ipay_network_unconnent" string, read through
            // DeviceInfo's context, is used instead of ErrMsg.
            String errMsg = registerResponse != null ? registerResponse.getmHeader().ErrMsg : ResourceUtil.getString(DeviceInfo.getInstance().getContext(), "ipay_network_unconnent");
            ab.c(page.context, errMsg);
        }
    }

    @Override
    public void onFail(JSONObject errorResponse) {
        IPayLoadingDialog.dismissDialog();
        AppLogger.debug(ChangePasswordPage.TAG, errorResponse.toString());
        // 回调
        if (page.callback != null) {
            page.callback.onFail(errorResponse);
        } else {
            ab.c(page.context,
                    page.context.getString(ResourceUtil.getStringId(page.context,
                            "ipay_ui_net_failed")));
        }
    }
}
