package com.melvabex.sandbox.account;

/**
 * An account as the sandbox lists it; isSystem marks one of the host device's own accounts.
 */
public class AccountWrapper {
    public String name;
    public String type;
    public boolean isSystem;

    public AccountWrapper(String name, String type) {
        this.name = name;
        this.type = type;
    }
}
