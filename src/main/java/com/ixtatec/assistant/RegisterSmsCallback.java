/*
 * Receives the verify-SMS-code reply for registration, sent by RegisterPage.verifySmsCode with the
 * phone and code already stored in registerBean. It closes the loading dialog, logs the JSON and
 * decodes a VerifyPhoneSmsCodeRep. Only RetCode 0 with a VerifySchema whose Result is OK moves on,
 * calling AuthFacade.setPassword with the same bean and the LoginPage callback. FAIL and Expired
 * show the schema's Msg; other failures show the header error or a no-network string.
 */
package com.ixtatec.assistant;

import com.iapppay.interfaces.network.protocol.response.VerifyPhoneSmsCodeRep;
import com.iapppay.interfaces.network.protocol.schemas.VerifySchema;
import com.iapppay.ui.widget.IPayLoadingDialog;
import com.iapppay.utils.ab;

import org.json.JSONObject;

class RegisterSmsCallback implements AuthRepository.AuthCallback {

    final RegisterPage page;

    RegisterSmsCallback(RegisterPage page) {
        this.page = page;
    }

    @Override
    public void onSuccess(JSONObject json) {
        IPayLoadingDialog.dismissDialog();
        AppLogger.log(RegisterPage.TAG, json.toString());
        VerifyPhoneSmsCodeRep rep = VerifyPhoneSmsCodeRep
                .decodeJson(VerifyPhoneSmsCodeRep.class, json);
        if (rep != null) {
            // Checked before the schema, so a non-zero RetCode never reaches the Result branches.
            if (rep.getmHeader().RetCode == 0) {
                VerifySchema verifySchema = rep.getVerifySchema();
                if (verifySchema != null) {
                    String result = verifySchema.Result;
                    // Any Result other than OK, FAIL or Expired falls through silently, with no
                    // message and no next step.
                    if ("OK".equals(result)) {
                        AuthFacade.setPassword(page.context,
                                page.registerBean, LoginPage.getInstance().getCallback());
                    } else if ("FAIL".equals(result)) {
                        ab.b(page.context, verifySchema.Msg);
                    } else if ("Expired".equals(result)) {
                        ab.b(page.context, verifySchema.Msg);
                    }
                } else {
                    // RetCode 0 without a schema is treated as an error and shows the header's
                    // ErrMsg.
                    ab.c(page.context, rep.getmHeader().ErrMsg);
                }
            } else {
                ab.c(page.context, rep.getmHeader().ErrMsg);
            }
        } else {
            // A null decode is reported with the ipay_network_unconnent string, read through the
            // DeviceInfo context rather than the page context.
            String errMsg = ResourceUtil.getString(DeviceInfo
                    .getInstance().getContext(), "ipay_network_unconnent");
            ab.c(page.context, errMsg);
        }
    }

    @Override
    public void onFail(JSONObject json) {
        IPayLoadingDialog.dismissDialog();
        AppLogger.log(RegisterPage.TAG, json.toString());
        // Transport failures go to the LoginPage callback if one is set; otherwise a generic
        // network-failure message is shown.
        if (page.callback != null) {
            page.callback.onFail(json);
        } else {
            ab.c(page.context,
                    page.context.getString(ResourceUtil.getStringId(page.context, "ipay_ui_net_failed")));
        }
    }
}
