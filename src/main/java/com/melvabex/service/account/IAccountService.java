/*
 * Provider contract that ARouter resolves at /account/provider; AccountModule delegates token,
 * login state, profile access, logout and listener registration to it.
 */
package com.melvabex.service.account;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IAccountService extends IProvider {

    String getToken();

    boolean isLogined();

    IAccountInfo getAccountInfo();

    void logout();

    void changeAccount();

    void changeAccount(IAccountInfo accountInfo);

    void registerLoginListener(IAccountListener listener);

    void unregisterLoginListener(IAccountListener listener);
}
