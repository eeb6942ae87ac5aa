/*
 * Callback for login, logout and account-change events, registered through IAccountService.
 */
package com.melvabex.service.account;

public interface IAccountListener {

    void onLogin(IAccountInfo accountInfo);

    void onLogout();

    void onChangeed(IAccountInfo accountInfo);

}
