/*
 * Handles the registration response for a SetPasswordView, dismissing the loading dialog first on
 * every path.
 */
package com.ixtatec.assistant;

import com.iapppay.interfaces.network.protocol.response.RegisterResponse;
import com.iapppay.ui.widget.IPayLoadingDialog;
import com.iapppay.utils.ab;

import org.json.JSONObject;

/**
 * 响应注册结果
 * */
class RegisterResultCallback implements AuthRepository.AuthCallback {
    final SetPasswordView page;

    RegisterResultCallback(SetPasswordView target) {
        page = target;
    }

    @Override
    public void onSuccess(JSONObject response) {
        IPayLoadingDialog.dismissDialog();
        AppLogger.debug(SetPasswordView.TAG, response.toString());
        RegisterResponse res = RegisterResponse.decodeJson(RegisterResponse.class, response);
        // Success needs a decoded response with RetCode 0. The caller receives the decoded
        // RegisterResponse before the page dialog closes and the success string goes to ab.c.
        if (res != null && res.getmHeader().RetCode == 0) {
            if (page.callback != null) {
                page.callback.onSuccess(res);
            }
            page.dismissDialog(page.dialog);
            ab.c(page.context,
                    page.context.getString(ResourceUtil.getStringId(page.context, "ipay_ui_regist_success")));
        } else {
            // No callback is made on this path. The message goes to ab.c, and the page dialog
            // closes anyway.
            String errMsg = res != null? res.getmHeader().ErrMsg:ResourceUtil.getString(DeviceInfo.getInstance().getContext(), "ipay_network_unconnent");
            ab.c(page.context, errMsg);
            page.dismissDialog(page.dialog);
        }
    }

    @Override
    public void onFail(JSONObject errorResponse) {
        IPayLoadingDialog.dismissDialog();
        AppLogger.debug(SetPasswordView.TAG, errorResponse.toString());
        // 回调
        if (page.callback != null) {
            page.callback.onFail(errorResponse);
        } else {
            ab.c(
                    page.context,
                    page.context
                            .getString(ResourceUtil.getStringId(page.context, "ipay_ui_net_failed")));
        }
    }

}
