package com.melvabex.sandbox.account;

import android.accounts.Account;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountManagerResponse;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * The sandbox's account service for its users (the engine side is AltAccountManager, the guest
 * side AccountHooks): the calls of the framework's account manager, each for a sandbox user id.
 */
public interface AccountService extends IInterface {
    boolean accountAuthenticated(int userId, Account account) throws RemoteException;

    AccountWrapper[] getAccountWrappers(int userId, String accountType) throws RemoteException;

    AuthenticatorDescription[] getAuthenticatorTypes(int userId) throws RemoteException;

    boolean hasAuthenticator(int userId, String accountType) throws RemoteException;

    Account[] getAccountsByType(int userId, String accountType) throws RemoteException;

    Map getAccountPackageVisibility(int userId, Account account) throws RemoteException;

    boolean addAccountExplicitly(int userId, Account account, String password, Bundle extras) throws RemoteException;

    boolean addAccountExplicitlyWithVisibility(int userId, Account account, String password, Bundle extras, Map visibilityValues) throws RemoteException;

    Map getAccountsVisibilityForPackage(int userId, String packageName, String accountType) throws RemoteException;

    int getAccountVisibility(int userId, Account account, String packageName) throws RemoteException;

    boolean setAccountVisibility(int userId, Account account, String packageName, int newVisibility) throws RemoteException;

    void clearPassword(int userId, Account account) throws RemoteException;

    void clearAccountsForPackage(int userId, String packageName) throws RemoteException;

    void clearUserAccounts(int userId) throws RemoteException;

    String getPassword(int userId, Account account) throws RemoteException;

    String getUserData(int userId, Account account, String key) throws RemoteException;

    void setPassword(int userId, Account account, String password) throws RemoteException;

    void setUserData(int userId, Account account, String key, String value) throws RemoteException;

    String peekAuthToken(int userId, Account account, String authTokenType) throws RemoteException;

    void setAuthToken(int userId, Account account, String authTokenType, String authToken) throws RemoteException;

    String getPreviousName(int userId, Account account) throws RemoteException;

    void invalidateAuthToken(int userId, String accountType, String authToken) throws RemoteException;

    void removePackageAccounts(String packageName) throws RemoteException;

    void getAuthTokenLabel(int userId, IAccountManagerResponse response, String accountType, String authTokenType) throws RemoteException;

    void getAuthToken(int userId, IAccountManagerResponse response, Account account, String authTokenType, boolean notifyAuthFailure,
            boolean expectActivityLaunch, Bundle loginOptions) throws RemoteException;

    void confirmCredentials(int userId, IAccountManagerResponse response, Account account, Bundle options, boolean expectActivityLaunch) throws RemoteException;

    void renameAccount(int userId, IAccountManagerResponse response, Account account, String newName) throws RemoteException;

    void hasFeatures(int userId, IAccountManagerResponse response, Account account, String[] features) throws RemoteException;

    boolean removeAccountExplicitly(int userId, Account account) throws RemoteException;

    void removeAccount(int userId, IAccountManagerResponse response, Account account, boolean expectActivityLaunch) throws RemoteException;

    void removeAccountsForPackageAndData(int userId, String packageName, boolean alsoClearData) throws RemoteException;

    void updateCredentials(int userId, IAccountManagerResponse response, Account account, String authTokenType, boolean expectActivityLaunch, Bundle options) throws RemoteException;

    void editProperties(int userId, IAccountManagerResponse response, String accountType, boolean expectActivityLaunch) throws RemoteException;

    void getAccounts(int userId, IAccountManagerResponse response, String accountType, String[] features) throws RemoteException;

    void addAccount(int userId, IAccountManagerResponse response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivityLaunch, Bundle options) throws RemoteException;

    /**
     * The service object that lives in the engine's process.
     */
    abstract class Base extends Binder implements AccountService {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
