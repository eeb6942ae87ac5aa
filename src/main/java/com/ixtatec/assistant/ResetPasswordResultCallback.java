/*
 * Handles the server reply to a new-password request for its SetNewPasswordPage, and both paths
 * first close the shared loading dialog. A reply whose header RetCode is 0 is passed, decoded, to
 * the page's IAuthCallback; the page dialog is then closed and the success string passed to ab.c.
 * Any other reply passes an error string to ab.c and closes the dialog without calling the
 * callback. A transport failure goes to onFail when a callback is set, else a network-failure
 * string goes to ab.c, and the page stays open.
 */
package com.ixtatec.assistant;

import com.iapppay.interfaces.network.protocol.response.RegisterResponse;
import com.iapppay.ui.widget.IPayLoadingDialog;
import com.iapppay.utils.ab;

import org.json.JSONObject;

class ResetPasswordResultCallback implements AuthRepository.AuthCallback {
    final SetNewPasswordPage owner;

    ResetPasswordResultCallback(SetNewPasswordPage owner) {
        this.owner = owner;
    }
    @Override
    public void onSuccess(JSONObject object) {

        IPayLoadingDialog.dismissDialog();
        AppLogger.debug(SetNewPasswordPage.TAG, object.toString());

        RegisterResponse registerResponse = RegisterResponse.decodeJson(
                RegisterResponse.class, object);

        // A null response from decoding and a non-zero RetCode both take the else branch.
        if(registerResponse!=null && 0 ==registerResponse.getmHeader().RetCode){

            if (owner.callback != null) {
                owner.callback.onSuccess(registerResponse);
            }

            owner.dismissDialog(owner.dialog);

            // 修改密码成功的提示
            ab.c(
                    owner.context,
                    owner.context.getString(ResourceUtil.getStringId(owner.context, "ipay_ui_modify_success")));

        }else{

            // When decoding failed there is no header, so the message comes from a resource looked
            // up through DeviceInfo's stored context, which needs DeviceInfo.init() to have run.
            String msg = registerResponse!=null ? registerResponse.getmHeader().ErrMsg :
                    ResourceUtil.getString(DeviceInfo.getInstance().getContext(),"ipay_network_unconnent");
            ab.c(owner.context,msg);
            owner.dismissDialog(owner.dialog);

        }
    }

    @Override
    public void onFail(JSONObject object) {

        IPayLoadingDialog.dismissDialog();
        AppLogger.debug(SetNewPasswordPage.TAG, object.toString());

        if (owner.callback!=null) {
            owner.callback.onFail(object);
        } else {
            ab.c(owner.context, owner.context
                    .getString(ResourceUtil.getStringId(owner.context, "ipay_ui_net_failed")));
        }
    }
}
