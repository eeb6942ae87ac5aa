// Stand-in for the iapppay account SDK's request task (not served). There is no iapppay account
// server here, so no login, registration or password change is ever granted: every request is
// answered, on the main thread, with a failure header (network unavailable, request refused).
package com.iapppay.interfaces.network;

import android.os.Handler;
import android.os.Looper;

import com.iapppay.interfaces.network.protocol.request.LoginReq;
import com.iapppay.interfaces.network.protocol.request.ModifyPasswordReq;
import com.iapppay.interfaces.network.protocol.request.RegisterReq;
import com.iapppay.interfaces.network.protocol.request.SendSmsCodeReq;
import com.iapppay.interfaces.network.protocol.request.SetPasswordReq;
import com.iapppay.interfaces.network.protocol.request.VerifyPasswordReq;
import com.iapppay.interfaces.network.protocol.request.VerifyPhoneSmsCodeReq;
import com.iapppay.network.IHttpReqTaskListener;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpReqTask {
    public static final int RET_REFUSED = 9001;
    public static final String MSG_REFUSED = "网络不可用，爱贝账户服务拒绝了请求";

    private static HttpReqTask instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private HttpReqTask() {
    }

    public static synchronized HttpReqTask getInstance() {
        if (instance == null) {
            instance = new HttpReqTask();
        }
        return instance;
    }

    public void userAuth(LoginReq req, IHttpReqTaskListener listener) {
        refuse(listener);
    }

    public void userRegister(RegisterReq req, IHttpReqTaskListener listener) {
        refuse(listener);
    }

    public void setPasswordRetrievePassword(ModifyPasswordReq req, IHttpReqTaskListener listener) {
        refuse(listener);
    }

    public void sendSmsCode(SendSmsCodeReq req, IHttpReqTaskListener listener) {
        refuse(listener);
    }

    public void sendRetrievePasswordSmsCode(SendSmsCodeReq req, IHttpReqTaskListener listener) {
        refuse(listener);
    }

    public void setPassword(SetPasswordReq req, IHttpReqTaskListener listener) {
        refuse(listener);
    }

    public void verifyPhoneSmsCode(VerifyPhoneSmsCodeReq req, IHttpReqTaskListener listener) {
        refuse(listener);
    }

    public void verifyPhoneSmsCodeRetrievePassword(VerifyPhoneSmsCodeReq req, IHttpReqTaskListener listener) {
        refuse(listener);
    }

    public void verifyPassword(VerifyPasswordReq req, IHttpReqTaskListener listener) {
        refuse(listener);
    }

    private void refuse(final IHttpReqTaskListener listener) {
        listener.onPreExecute();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.dismissPD();
                listener.onPostExecute(refusal());
            }
        });
    }

    private static JSONObject refusal() {
        try {
            JSONObject header = new JSONObject();
            header.put("RetCode", RET_REFUSED);
            header.put("ErrMsg", MSG_REFUSED);
            return new JSONObject().put("Header", header);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
