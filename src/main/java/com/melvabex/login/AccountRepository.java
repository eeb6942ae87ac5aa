package com.melvabex.login;

import com.melvabex.common.server.ApiProxy;
import com.melvabex.common.server.RetrofitClient;

public class AccountRepository extends ApiProxy {

    AccountApi api = RetrofitClient.create(getBaseUrl()).createService(AccountApi.class);
}
