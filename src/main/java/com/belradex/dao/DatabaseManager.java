package com.belradex.dao;

import android.content.Context;

/**
 * Opens one chat database per account ("chat_<jid>.db") and keeps its session.
 */
public class DatabaseManager {

    private static final DatabaseManager instance = new DatabaseManager();

    private DaoSession daoSession;
    private String jid;

    public static DatabaseManager getInstance() {
        return instance;
    }

    public static synchronized void init(Context context, String jid) {
        if (instance.daoSession != null && jid != null && jid.equals(instance.jid)) {
            return;
        }
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context.getApplicationContext(),
                "chat_" + jid + ".db");
        instance.daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        instance.jid = jid;
    }

    public DaoSession getDaoSession() {
        if (daoSession == null) {
            throw new IllegalStateException("chat database not opened");
        }
        return daoSession;
    }

    public boolean isOpen() {
        return daoSession != null;
    }

    /** Forgets the open session (logout); the next init opens the account's file again. */
    public static synchronized void close() {
        instance.daoSession = null;
        instance.jid = null;
    }
}
