/*
 * Handles the server reply to the retrieve-password SMS-code request from
 * RetrievePasswordPage.sendSmsCode. Both paths close the loading dialog and log the raw JSON
 * first. A decoded SendSmsCodeRep with RetCode 0 and Result OK or Wait posts message 1 to the page
 * handler, with the server's Wait value in arg1. A non-zero RetCode shows the header's ErrMsg, and
 * a failed decode shows a no-network string.
 */
package com.ixtatec.assistant;

import android.os.Message;
import android.text.TextUtils;

import com.iapppay.interfaces.network.protocol.response.SendSmsCodeRep;
import com.iapppay.ui.widget.IPayLoadingDialog;
import com.iapppay.utils.ab;

import org.json.JSONObject;

/**
 * [忘记密码，获取验证码]
 */
class RetrieveSendSmsCallback implements AuthRepository.AuthCallback {

    final RetrievePasswordPage page;

    RetrieveSendSmsCallback(RetrievePasswordPage page) {
        this.page = page;
    }

    @Override
    public void onSuccess(JSONObject json) {
        IPayLoadingDialog.dismissDialog();
        AppLogger.log(RetrievePasswordPage.TAG, "smsCode_json" + json.toString());
        SendSmsCodeRep smsCode = SendSmsCodeRep.decodeJson(
                SendSmsCodeRep.class, json);
        // Testing for null before reading getmHeader keeps a failed decode out of the RetCode
        // check.
        if (smsCode != null) {
            if (smsCode.getmHeader().RetCode == 0) {
                // When RetCode is 0 but Result is another value, nothing is posted and only Msg,
                // if present, is shown.
                if ("OK".equals(smsCode.Result) || "Wait".equals(smsCode.Result)) {
                    Message msg = page.handler.obtainMessage(1);
                    msg.arg1 = smsCode.Wait;
                    page.handler.sendMessage(msg);
                }
                // Msg is shown whenever it is non-empty, alongside the handler message when one
                // was posted.
                if (!TextUtils.isEmpty(smsCode.Msg)) {
                    ab.b(page.context, smsCode.Msg);
                }

            } else {
                ab.c(page.context, smsCode.getmHeader().ErrMsg);
            }

        } else {
            String errMsg = ResourceUtil.getString(DeviceInfo
                    .getInstance().getContext(), "ipay_network_unconnent");
            ab.c(page.context, errMsg);
        }
    }

    @Override
    public void onFail(JSONObject json) {
        IPayLoadingDialog.dismissDialog();
        AppLogger.log(RetrievePasswordPage.TAG, "smsCode_json" + json.toString());
        // Transport failures go to the LoginPage callback if one is attached; otherwise a generic
        // network-failure message is shown.
        if (page.callback != null) {
            page.callback.onFail(json);
        } else {
            ab.c(page.context,
                    page.context.getString(ResourceUtil.getStringId(page.context, "ipay_ui_net_failed")));
        }
    }

}
