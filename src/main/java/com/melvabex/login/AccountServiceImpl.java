package com.melvabex.login;

import android.content.Context;

import com.ixtatec.assistant.AccountManager;
import com.melvabex.service.account.IAccountInfo;
import com.melvabex.service.account.IAccountListener;
import com.melvabex.service.account.IAccountService;

public class AccountServiceImpl implements IAccountService {

    @Override
    public void init(Context context) {

    }

    @Override
    public IAccountInfo getAccountInfo() {
        return AccountManager.getInstance().getProfile();
    }

    @Override
    public void changeAccount(IAccountInfo info) {
        AccountManager.getInstance().setProfileAndNotify((Profile) info);
    }

    @Override
    public void changeAccount() {
        AccountManager.getInstance().refreshProfile();
    }

    @Override
    public String getToken() {
        return AccountManager.getInstance().getToken();
    }

    @Override
    public boolean isLogined() {
        return AccountManager.getInstance().isLoggedIn();
    }

    @Override
    public void logout() {
        AccountManager.getInstance().logout();
    }

    @Override
    public void registerLoginListener(IAccountListener listener) {
        AccountManager.getInstance().addListener(listener);
    }

    @Override
    public void unregisterLoginListener(IAccountListener listener) {
        AccountManager.getInstance().removeListener(listener);
    }
}
