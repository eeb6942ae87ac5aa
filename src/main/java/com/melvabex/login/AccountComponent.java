package com.melvabex.login;

import android.app.Application;

import com.ixtatec.assistant.AccountManager2;
import com.ixtatec.assistant.ResultFilters;
import com.melvabex.service.BaseComponent;
import com.melvabex.service.market.IPayListener;
import com.melvabex.service.market.MarketModule;

public class AccountComponent implements BaseComponent {

    public static final int LOGOUT = 13;

    @Override
    public void onComponentCreate(Application application) {
        AccountManager2.getInstance().init(application.getApplicationContext());
    }

    @Override
    public void onComponentLoaded() {
        if (AccountManager2.getInstance().isLoggedIn()) {
            AccountManager2.getInstance().refreshProfile();
        }

        ResultFilters.addFilter(result -> {
            if (LOGOUT == result.getRc()) {
                result.showMsg();
                AccountManager2.getInstance().logout();
            }
            return false;
        });

        MarketModule.getInstance().registerPayListener(new IPayListener(){

            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess() {
                if(AccountManager2.getInstance().isLoggedIn()){
                    AccountManager2.getInstance().refreshProfile();
                }
            }
        });
    }
}
