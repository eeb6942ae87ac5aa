package com.ixtatec.assistant;

import com.belradex.im.manager.Constants;

import org.jivesoftware.smack.Manager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Asks the chat service (Constants.CHANNEL_SERVICE) for a user's profile.
 */
public class UserInfoManager extends Manager {

    private static final Map<XMPPConnection, UserInfoManager> INSTANCES = new WeakHashMap<>();

    public static synchronized UserInfoManager getInstanceFor(XMPPConnection connection) {
        UserInfoManager manager = INSTANCES.get(connection);
        if (manager == null) {
            manager = new UserInfoManager(connection);
            INSTANCES.put(connection, manager);
        }
        return manager;
    }

    private UserInfoManager(XMPPConnection connection) {
        super(connection);
    }

    /** Sends the query and waits for the reply; an error reply or a timeout throws. */
    public UserInfo getUserInfo(Jid jid) throws Exception {
        UserInfo request = new UserInfo(jid.asBareJid().toString());
        request.setType(IQ.Type.get);
        request.setTo(JidCreate.domainBareFrom(Constants.CHANNEL_SERVICE));
        return connection().createStanzaCollectorAndSend(request).nextResultOrThrow();
    }
}
