package com.melvabex.login;

import android.app.Application;

import com.ixtatec.assistant.AccountManager;
import com.ixtatec.assistant.ResultFilters;
import com.melvabex.service.BaseComponent;
import com.melvabex.service.market.IPayListener;
import com.melvabex.service.market.MarketModule;

public class AccountComponent implements BaseComponent {

    public static final int LOGOUT = 13;

    @Override
    public void onComponentCreate(Application application) {
        AccountManager.getInstance().init(application.getApplicationContext());
    }

    @Override
    public void onComponentLoaded() {
        if (AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().refreshProfile();
        }

        ResultFilters.addFilter(result -> {
            if (LOGOUT == result.getRc()) {
                result.showMsg();
                AccountManager.getInstance().logout();
            }
            return false;
        });

        MarketModule.getInstance().registerPayListener(new IPayListener(){

            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess() {
                if(AccountManager.getInstance().isLoggedIn()){
                    AccountManager.getInstance().refreshProfile();
                }
            }
        });
    }
}
