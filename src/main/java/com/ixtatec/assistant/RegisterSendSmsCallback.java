/*
 * Handles the server reply to the registration SMS-code request sent by RegisterPage.sendSmsCode.
 * Both paths first close the loading dialog and log the raw JSON. On success the reply is decoded
 * into SendSmsCodeRep. A zero RetCode with Result OK or Wait posts message 1 to the page handler,
 * carrying the server's Wait value in arg1; any other outcome shows an error instead.
 */
package com.ixtatec.assistant;

import android.os.Message;
import android.text.TextUtils;

import com.iapppay.interfaces.network.protocol.response.SendSmsCodeRep;
import com.iapppay.ui.widget.IPayLoadingDialog;
import com.iapppay.utils.ab;

import org.json.JSONObject;

/**
 * [发送短信验证码]
 */
class RegisterSendSmsCallback implements AuthRepository.AuthCallback {

    final RegisterPage page;

    RegisterSendSmsCallback(RegisterPage page) {
        this.page = page;
    }

    @Override
    public void onSuccess(JSONObject jsobject) {
        IPayLoadingDialog.dismissDialog();
        AppLogger.log(RegisterPage.TAG, "smsCode_json" + jsobject.toString());
        SendSmsCodeRep smsCode = SendSmsCodeRep.decodeJson(
                SendSmsCodeRep.class, jsobject);
        // The null check must come first, because getmHeader is read in the same condition.
        if (smsCode != null && smsCode.getmHeader().RetCode == 0) {
            // When RetCode is 0 but Result is neither OK nor Wait, no message is posted and only
            // Msg, if present, is shown.
            if ("OK".equals(smsCode.Result) || "Wait".equals(smsCode.Result)) {
                Message msg = page.handler.obtainMessage(1);
                msg.arg1 = smsCode.Wait;
                page.handler.sendMessage(msg);
            }
            if (!TextUtils.isEmpty(smsCode.Msg)) {
                ab.b(page.context, smsCode.Msg);
            }

        } else {
            // A failed decode falls back to the ipay_network_unconnent string; a non-zero RetCode
            // shows the header's ErrMsg.
            String errMsg = null;
            if (smsCode != null) {
                errMsg = smsCode.getmHeader().ErrMsg;
            } else {
                errMsg = ResourceUtil.getString(DeviceInfo
                        .getInstance().getContext(), "ipay_network_unconnent");
            }
            ab.c(page.context, errMsg);
        }
    }

    @Override
    public void onFail(JSONObject jsobject) {
        IPayLoadingDialog.dismissDialog();
        AppLogger.log(RegisterPage.TAG, "smsCode_json" + jsobject.toString());
        // Transport failures go to the LoginPage callback when one was attached; otherwise a
        // generic network-failure message is shown.
        if (page.callback != null) {
            page.callback.onFail(jsobject);
        } else {
            ab.c(page.context,
                    page.context.getString(ResourceUtil.getStringId(page.context, "ipay_ui_net_failed")));
        }
    }

}
