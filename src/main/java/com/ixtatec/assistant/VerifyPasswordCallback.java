/*
 * Handles the server reply that checks a password for ModifyPasswordPage. The loading dialog is
 * closed and the JSON logged before the reply is decoded into VerifyPasswordResponse. RetCode 0
 * continues with AuthFacade.verifyAccount, using the text of owner.oldPasswordInput and the
 * owner's callback. Code 6004 hands the whole response to the owner's callback, shows any ErrMsg
 * and dismisses the owner's dialog. Other codes only show ErrMsg.
 */
package com.ixtatec.assistant;

import android.text.TextUtils;

import com.iapppay.interfaces.network.protocol.response.VerifyPasswordResponse;
import com.iapppay.ui.widget.IPayLoadingDialog;
import com.iapppay.utils.ab;

import org.json.JSONObject;

/**
 * [修改密码时,校验密码]
 */
class VerifyPasswordCallback implements AuthRepository.AuthCallback {

    final ModifyPasswordPage owner;

    VerifyPasswordCallback(ModifyPasswordPage owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject json) {
        IPayLoadingDialog.dismissDialog();
        AppLogger.log(ModifyPasswordPage.TAG, "success--->" + json.toString());
        VerifyPasswordResponse response = VerifyPasswordResponse.decodeJson(VerifyPasswordResponse.class, json);
        if (response != null) {
            // The header is read once here; both values feed the branches below.
            String errmsg = response.getmHeader().ErrMsg;
            int code = response.getmHeader().RetCode;
            if (code == 0) {
                // 校验成功
                AuthFacade.verifyAccount(owner.context,
                        owner.oldPasswordInput.getText().toString(), owner.callback);
            } else if (6004 == code) {
                if (owner.callback != null) {
                    owner.callback.onSuccess(response);
                }
                if (!TextUtils.isEmpty(errmsg)) {
                    ab.c(owner.context, errmsg);
                }
                owner.dismissDialog(owner.dialog);
            } else if (!TextUtils.isEmpty(errmsg)) {
                ab.c(owner.context, errmsg);
            }

        } else {
            // When decoding fails, a top-level Msg field in the raw JSON is used; if it is absent
            // or empty, the no-network string is shown instead.
            String error = json.optString("Msg");
            if (TextUtils.isEmpty(error)) {
                error = ResourceUtil.getString(DeviceInfo.getInstance()
                        .getContext(), "ipay_network_unconnent");

            }
            ab.c(owner.context, error);
        }

    }

    @Override
    public void onFail(JSONObject json) {
        IPayLoadingDialog.dismissDialog();
        AppLogger.log(ModifyPasswordPage.TAG, "fail--->" + json.toString());
        // Transport failures go to the owner's callback when one is set; otherwise a generic
        // network-failure message is shown.
        if (owner.callback != null) {
            owner.callback.onFail(json);
        } else {

            ab.c(owner.context,
                    owner.context.getString(ResourceUtil.getStringId(owner.context, "ipay_ui_net_failed")));
        }
    }

}
