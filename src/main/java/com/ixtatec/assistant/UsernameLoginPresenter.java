/*
 * Logs in with a username and password. Both must be non-empty, and the password is sent as the
 * MD5 hex of its bytes. A server rc of 0 or 1 stores and broadcasts the account and shows its
 * profile. Any other rc shows the server message. Loading is dismissed after every result.
 */
package com.ixtatec.assistant;

import android.text.TextUtils;

import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.server.BaseResultObserver;
import com.ixtatec.assistant.common.utils.Md5Utils;
import com.melvabex.login.ApiProvider;
import com.melvabex.login.R;
import com.melvabex.login.account.model.ProfileData;

public class UsernameLoginPresenter {

    private ProfileView view;

    public UsernameLoginPresenter(ProfileView view) {
        this.view = view;
    }

    private void onLoginResult(BaseResult<ProfileData> result) {
        final int rc = result.getRc();
        String msg = result.getMsg();
        if (rc == 0 || 1 == rc) {
            AccountManager.getInstance().updateAccount(result.getData());
            AccountManager.getInstance().notifyLogin(result.getData().getProfile());
            view.showProfile(result.getData().getProfile());
        } else {
            CustomToast.showText(msg);
        }
        view.dismissLoading();
    }

    public void release() {
    }

    // 用户名登录
    public void login(String username, String pwd) {
        if (TextUtils.isEmpty(username)) {
            CustomToast.showResource(R.string.account_str_please_input_username);
        } else if (TextUtils.isEmpty(pwd)) {
            CustomToast.showResource(R.string.account_str_please_input_psw);
        } else {
            view.showLoading();
            // getBytes() uses the platform default charset, so the MD5 input for non-ASCII
            // passwords depends on it.
            ApiProvider.getInstance().getApi().login("username", username, Md5Utils.md5Hex(pwd.getBytes())).subscribe(new BaseResultObserver<ProfileData>() {

                @Override
                public void onResult(BaseResult<ProfileData> result) {
                    onLoginResult(result);
                }

            });
        }
    }
}
