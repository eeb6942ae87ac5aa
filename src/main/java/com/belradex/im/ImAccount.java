package com.belradex.im;

import com.belradex.dao.User;
import com.belradex.im.manager.Constants;

/**
 * The chat account of the logged-in user: jid, password and the version code used as presence
 * priority.
 */
public class ImAccount {
    public String jid;
    public String password;
    public int versionCode;
    public User user;

    public ImAccount() {
    }

    public ImAccount(String jid, String password, int versionCode, User user) {
        this.jid = toJid(jid);
        this.password = password;
        this.versionCode = versionCode;
        this.user = user;
    }

    /** A bare name becomes name@XMPP_DOMAIN; a full jid is kept. */
    public static String toJid(String jid) {
        if (jid == null || jid.contains("@")) {
            return jid;
        }
        return jid + "@" + Constants.XMPP_DOMAIN;
    }

    /** The local part, as SASL wants the user name. */
    public static String toUserName(String jid) {
        if (jid == null) {
            return null;
        }
        int at = jid.indexOf('@');
        return at < 0 ? jid : jid.substring(0, at);
    }
}
