package com.ixtatec.assistant;

import android.content.Context;
import android.text.TextUtils;

import com.belradex.dao.DatabaseManager;
import com.belradex.dao.User;
import com.belradex.im.ImAccount;
import com.belradex.im.defines.ImDefines;
import com.belradex.im.manager.ChatSessionManager;
import com.belradex.im.manager.ImInitializer;
import com.belradex.im.manager.XmppManager;

/**
 * Starts and resets the IM session held by ChatSessionManager and XmppManager.
 */
public class ImBootstrap {

    /**
     * The account is reset to an empty ImAccount before the connection is dropped.
     */
    public static void start() {
        ChatSessionManager.getInstance().setAccount(new ImAccount());
        XmppManager.getInstance().disconnect();
    }

    public static void sendMessage(Context context, final String jid, String pwd,
                                   int currentVersionCode,
                                   User parentUser) {
        ImInitializer.init(context);
        // With an empty jid nothing connects and no account is set, but ImInitializer.init has
        // already run.
        // A second start for the account already signed in (the login seen twice) would log the
        // same resource in again and make the server drop the first session.
        ImAccount current = ChatSessionManager.getInstance().getAccount();
        if (current != null && !TextUtils.isEmpty(jid) && TextUtils.equals(current.jid, jid)) {
            return;
        }
        if (!TextUtils.isEmpty(jid)) {
            XmppManager.connect(ImAccount.toJid(jid), pwd, currentVersionCode);
            // The connection and the database both get the jid in its ImAccount.toJid form.
            DatabaseManager.init(context, ImAccount.toJid(jid));
            ChatSessionManager.getInstance().setAccount(new ImAccount(jid, pwd, currentVersionCode, parentUser));

            ImDefines.init();
        }

    }
}
