/*
 * Static entry points for the login, registration and password screens. Each method either hands
 * its arguments to a singleton page (LoginPage, RegisterPage, RetrievePasswordPage) or builds a
 * new page object and calls show() on it. The singletons are reused across calls, so clearAll() is
 * the step that releases them. Pages created with new are not kept here and clearAll() does not
 * touch them.
 */
package com.ixtatec.assistant;

import android.app.Activity;
import android.content.Context;

import com.iapppay.interfaces.bean.RegisterBean;
import com.iapppay.interfaces.callback.IAuthCallback;

/**
 * 登录注册业务处理类
 */

public class AuthFacade {

    // 登录
    public static void login(final Activity activity, int loginType, final IAuthCallback callback){
        // The login page is opened with an empty token and no callback. The caller's callback goes
        // only to the ModifyPasswordPage shown right after.
        authenticate(activity,loginType,"",null);
        new ModifyPasswordPage(activity,callback).show();
    }

    // 登录
    public static void authenticate(Activity activity, int loginType, String token, IAuthCallback callback){
        LoginPage.getInstance().open(activity,loginType,token, callback);
    }

    // 登录
    public static void authenticateWithToken(Activity activity, int loginType, String token, IAuthCallback callback){
        // Same call as authenticate(): both pass the token to LoginPage.open() unchanged.
        LoginPage.getInstance().open(activity,loginType, token,callback);
    }

    public static void initLogin(Context context){
        RegisterPage.getInstance().attach(context);
    }

    public static void initRegister(Context context){
        RetrievePasswordPage.getInstance().attach(context);
    }

    public static void registerAccount(Context context, RegisterBean registerBean, IAuthCallback callback){
       new SetNewPasswordPage(context, registerBean, callback).show();
    }

    public static void verifyAccount(Context context,String username, IAuthCallback callback){
        new ChangePasswordPage(context,username, callback).show();
    }

    // 设置密码
    public static void setPassword(Context context, RegisterBean registerBean, IAuthCallback callback){
        new SetPasswordView(context, registerBean, callback).show();
    }

    // 释放页面
    public static void clearAll(){
        LoginPage.getInstance().release();
        RegisterPage.getInstance().release();
        RetrievePasswordPage.getInstance().release();
    }
}
