// Stand-in for the iapppay SDK's logged-in account record (shrunk name, not served).
package com.iapppay.utils;

public class s {

    public static class Account {
        private final String id;

        Account(String id) {
            this.id = id;
        }

        public String a() {
            return id;
        }
    }

    private final Account account;

    public s(String accountId) {
        account = new Account(accountId);
    }

    public Account c() {
        return account;
    }
}
