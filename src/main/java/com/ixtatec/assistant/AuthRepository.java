/*
 * Sends the account requests through the shared HttpReqTask: login, registration, SMS codes, and
 * setting, resetting and checking passwords. Each public method forwards to a private send method,
 * which builds the matching request object and passes it with a dedicated listener. That listener
 * reports a non-null response JSON to AuthCallback.onSuccess and a non-null error JSON to onFail.
 * Per the class comment, the callers are the UI pages that AuthFacade opens. The one instance
 * holds no per-request state.
 */
package com.ixtatec.assistant;

import android.text.TextUtils;

import com.iapppay.interfaces.Cryptor.AesKeyCryptor;
import com.iapppay.interfaces.authentactor.LoginBean;
import com.iapppay.interfaces.bean.RegisterBean;
import com.iapppay.interfaces.network.HttpReqTask;
import com.iapppay.interfaces.network.protocol.request.LoginReq;
import com.iapppay.interfaces.network.protocol.request.ModifyPasswordReq;
import com.iapppay.interfaces.network.protocol.request.RegisterReq;
import com.iapppay.interfaces.network.protocol.request.SendSmsCodeReq;
import com.iapppay.interfaces.network.protocol.request.SetPasswordReq;
import com.iapppay.interfaces.network.protocol.request.VerifyPasswordReq;
import com.iapppay.interfaces.network.protocol.request.VerifyPhoneSmsCodeReq;

import org.json.JSONObject;

/**
 * 登录、注册请求类
 * 调用关系：AuthFacade->UI->AuthRepository
 */

public class AuthRepository {
    /**
     * Created lazily by getInstance(). The class has no other fields, so each request's state
     * lives only in its request and listener objects.
     */
    private static AuthRepository instance;


    private AuthRepository(){

    }

    /**
     * synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized AuthRepository getInstance(){
        if(null==instance){
            instance = new AuthRepository();
        }
        return instance;
    }

    /**
     * Result contract for every request here: onSuccess receives the server JSON and onFail the
     * error JSON. Neither is called when the listener gets null.
     */
    public interface AuthCallback{
        void onSuccess(JSONObject object);
        void onFail(JSONObject object);
    }

    public void login(LoginBean loginBean, final AuthCallback authCallback){
        sendLoginRequest(loginBean,authCallback);
    }

    /**
     * The password is replaced on the caller's LoginBean itself, so the bean holds the encoded
     * value after this call. An empty password is sent as is, and if encoding returns empty the
     * plain value stays. A second login with the same bean passes the already encoded value to
     * encodePwd again.
     */
    private void sendLoginRequest(LoginBean loginBean, final AuthCallback authCallback){
        if(!TextUtils.isEmpty(loginBean.getPwd())) {
            String encodePwd = AesKeyCryptor.encodePwd(loginBean.getPwd());
            if (!TextUtils.isEmpty(encodePwd)) {
                loginBean.setPwd(encodePwd);
            }
        }
        LoginReq loginReq = new LoginReq(loginBean);
        // LoginListener also closes the shared loading dialog when HttpReqTask calls dismissPD.
        // The other listeners used here leave dismissPD empty.
        HttpReqTask.getInstance().userAuth(loginReq,new LoginListener(this, authCallback));
    }

    public void register(RegisterBean registerBean, AuthCallback authCallback){
        sendRegisterRequest(registerBean,authCallback);
    }

    /**
     * With a null callback no request is built or sent, so register() does nothing. The other send
     * methods have no such check.
     */
    private void sendRegisterRequest(RegisterBean registerBean, AuthCallback authCallback){
        if(null!=authCallback) {
            RegisterReq registerReq = new RegisterReq(registerBean);
            HttpReqTask.getInstance().userRegister(registerReq,new RegisterListener(this,authCallback));
        }
    }

    public void resetPassword(String phone, RegisterBean registerBean, AuthCallback authCallback){
        sendResetPasswordRequest(phone,registerBean,authCallback);
    }

    private void sendResetPasswordRequest(String phone, RegisterBean registerBean, AuthCallback authCallback){
        // The phone number is given to the request separately from the bean rather than read from
        // it.
        ModifyPasswordReq modifyPasswordReq = new ModifyPasswordReq(phone, registerBean);
        HttpReqTask.getInstance().setPasswordRetrievePassword(modifyPasswordReq,new ResetPasswordListener(this, authCallback));
    }

    public void sendSmsCode(String phone, AuthCallback authCallback){
        sendSmsCodeRequest(phone,authCallback);
    }

    private void sendSmsCodeRequest(String phone, AuthCallback authCallback){
        SendSmsCodeReq sendSmsCodeReq = new SendSmsCodeReq(phone);
        HttpReqTask.getInstance().sendSmsCode(sendSmsCodeReq,new SendSmsCodeListener(this, authCallback));
    }

    public void setPassword(String token, String pwd, AuthCallback authCallback){
        sendSetPasswordRequest(token, pwd, authCallback);
    }

    private void sendSetPasswordRequest(String token, String pwd, AuthCallback authCallback){
        // The token and password go into the request as given. Unlike the login path, nothing here
        // runs the password through AesKeyCryptor.
        SetPasswordReq setPasswordReq = new SetPasswordReq(token,pwd);
        HttpReqTask.getInstance().setPassword(setPasswordReq,new SetPasswordListener(this, authCallback));
    }

    public void verifyPhoneSmsCode(RegisterBean registerBean, AuthCallback authCallback){
        sendVerifyPhoneSmsCodeRequest(registerBean, authCallback);
    }

    private void sendVerifyPhoneSmsCodeRequest(RegisterBean registerBean, AuthCallback authCallback){
        VerifyPhoneSmsCodeReq verifyPhoneSmsCodeReq = new VerifyPhoneSmsCodeReq(registerBean);
        HttpReqTask.getInstance().verifyPhoneSmsCode(verifyPhoneSmsCodeReq,new VerifyPhoneSmsCodeListener(this,authCallback));
    }

    public void verifyPassword(String pwd, AuthCallback authCallback){
        sendVerifyPasswordRequest(pwd, authCallback);
    }

    private void sendVerifyPasswordRequest(String pwd, AuthCallback authCallback){
        // As with setPassword, the password is placed in the request without the encoding step
        // that login applies.
        VerifyPasswordReq verifyPasswordReq = new VerifyPasswordReq(pwd);
        HttpReqTask.getInstance().verifyPassword(verifyPasswordReq,new VerifyPasswordListener(this, authCallback));
    }

    public void verifyPhoneForRetrieve(RegisterBean registerBean, AuthCallback authCallback){
        sendVerifyPhoneForRetrieveRequest(registerBean, authCallback);
    }

    private void sendVerifyPhoneForRetrieveRequest(RegisterBean registerBean, AuthCallback authCallback){
        // Same request type as sendVerifyPhoneSmsCodeRequest, but sent to the retrieve-password endpoint
        // with its own listener.
        VerifyPhoneSmsCodeReq verifyPhoneSmsCodeReq = new VerifyPhoneSmsCodeReq(registerBean);
        HttpReqTask.getInstance().verifyPhoneSmsCodeRetrievePassword(verifyPhoneSmsCodeReq,new VerifyRetrieveSmsCodeListener(this, authCallback));
    }

    public void sendRetrieveSmsCode(String phone, AuthCallback authCallback){
        sendRetrieveSmsCodeRequest(phone,authCallback);
    }

    private void sendRetrieveSmsCodeRequest(String phone, AuthCallback authCallback){
        // Same request type as sendSmsCodeRequest, but sent to the retrieve-password endpoint with its
        // own listener.
        SendSmsCodeReq sendSmsCodeReq = new SendSmsCodeReq(phone);
        HttpReqTask.getInstance().sendRetrievePasswordSmsCode(sendSmsCodeReq,new SendRetrieveSmsCodeListener(this, authCallback));
    }
}
