package com.melvabex.login;

import android.content.Context;

import com.ixtatec.assistant.AccountManager2;
import com.melvabex.service.account.IAccountInfo;
import com.melvabex.service.account.IAccountListener;
import com.melvabex.service.account.IAccountService;

public class AccountServiceImpl implements IAccountService {

    @Override
    public void init(Context context) {

    }

    @Override
    public IAccountInfo getAccountInfo() {
        return AccountManager2.getInstance().getProfile2();
    }

    @Override
    public void changeAccount(IAccountInfo info) {
        AccountManager2.getInstance().setProfileAndNotify((Profile) info);
    }

    @Override
    public void changeAccount() {
        AccountManager2.getInstance().refreshProfile();
    }

    @Override
    public String getToken() {
        return AccountManager2.getInstance().getToken();
    }

    @Override
    public boolean isLogined() {
        return AccountManager2.getInstance().isLoggedIn();
    }

    @Override
    public void logout() {
        AccountManager2.getInstance().logout();
    }

    @Override
    public void registerLoginListener(IAccountListener listener) {
        AccountManager2.getInstance().addListener(listener);
    }

    @Override
    public void unregisterLoginListener(IAccountListener listener) {
        AccountManager2.getInstance().removeListener(listener);
    }
}
