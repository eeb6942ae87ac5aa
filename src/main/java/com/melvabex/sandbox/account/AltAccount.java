package com.melvabex.sandbox.account;

import android.accounts.Account;
import android.os.Parcel;

import java.util.HashMap;
import java.util.Map;

/**
 * An account of a sandbox user, as kept in the config file (see AltAccountManager.saveAccounts).
 * Config version 1 adds the per-package visibility.
 */
public class AltAccount {
    public int vuid;
    public String name;
    public String type;
    public String password;
    public String previousName;
    public long lastAuthenticated;
    public Map<String, String> extras = new HashMap<>();
    public Map<String, String> authTokens = new HashMap<>();
    public Map<String, Integer> packageVisibility;

    public AltAccount(int userId, Account account) {
        this.vuid = userId;
        this.name = account.name;
        this.type = account.type;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(vuid);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(password);
        dest.writeString(previousName);
        dest.writeLong(lastAuthenticated);
        dest.writeMap(extras);
        dest.writeMap(authTokens);
        dest.writeMap(packageVisibility);
    }

    @SuppressWarnings("unchecked")
    public static AltAccount readFromParcel(Parcel in, int version) {
        int vuid = in.readInt();
        AltAccount account = new AltAccount(vuid, new Account(in.readString(), in.readString()));
        account.password = in.readString();
        account.previousName = in.readString();
        account.lastAuthenticated = in.readLong();
        in.readMap(account.extras, AltAccount.class.getClassLoader());
        in.readMap(account.authTokens, AltAccount.class.getClassLoader());
        if (version >= 1) {
            Map<String, Integer> visibility = new HashMap<>();
            in.readMap(visibility, AltAccount.class.getClassLoader());
            account.packageVisibility = visibility;
        }
        return account;
    }
}
