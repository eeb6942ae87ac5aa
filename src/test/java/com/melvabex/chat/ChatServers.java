package com.melvabex.chat;

import android.os.Looper;

import com.belradex.dao.DatabaseManager;
import com.belradex.im.manager.ChatSessionManager;
import com.belradex.im.manager.MessageDispatcher;
import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.ImBootstrap;
import com.ixtatec.stubs.BackendServer;
import com.ixtatec.stubs.ChannelService;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;

/**
 * Test helper: the chat server (stubs/xmpp/start.sh, which installs and starts ejabberd when
 * needed), its settings as system properties, the backend stand-in and its channel service.
 */
public final class ChatServers {
    private static final String SERVICE_KEY = "chat.test.channelService";

    public static synchronized ChannelService start() throws Exception {
        Process p = new ProcessBuilder("bash", "stubs/xmpp/start.sh").redirectErrorStream(false).start();
        Properties props = new Properties();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            props.load(r);
        }
        if (p.waitFor() != 0 || props.getProperty("assistant.xmpp.domain") == null) {
            throw new IllegalStateException("stubs/xmpp/start.sh failed");
        }
        for (String name : props.stringPropertyNames()) {
            System.setProperty(name, props.getProperty(name));
        }
        if (Looper.getMainLooper() != null) {
            // an earlier test ran in this sandbox (before the first one there is no main looper yet)
            endEarlierSession();
        }
        BackendServer backend = Backend.start();
        Object previous = System.getProperties().get(SERVICE_KEY);
        if (previous instanceof ChannelService && ((ChannelService) previous).isReady()) {
            return (ChannelService) previous;
        }
        if (previous != null) {
            previous.getClass().getMethod("stop").invoke(previous);
        }
        ChannelService service = new ChannelService(backend, System.getProperty("assistant.xmpp.host"),
                Integer.getInteger("assistant.xmpp.component.port"), System.getProperty("assistant.xmpp.domain"),
                System.getProperty("assistant.xmpp.component.secret"));
        service.start();
        System.getProperties().put(SERVICE_KEY, service);
        return service;
    }

    /**
     * Robolectric keeps statics between tests while each test gets a fresh application, and no
     * test destroys its pages: a chat session an earlier test left signed in (account, connection,
     * database of the earlier application) is ended, and the earlier pages' message listeners,
     * which would take this test's messages, are dropped with the dispatcher holding them.
     */
    private static void endEarlierSession() throws Exception {
        ImBootstrap.start();
        ChatSessionManager.getInstance().setThread(null);
        DatabaseManager.close();
        Field instance = MessageDispatcher.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object previous = instance.get(null);
        if (previous != null) {
            for (String name : new String[]{"messageListeners", "statusListeners"}) {
                Field listeners = MessageDispatcher.class.getDeclaredField(name);
                listeners.setAccessible(true);
                ((List<?>) listeners.get(previous)).clear();
            }
            instance.set(null, null);
        }
    }

    public static String jid(long uid) {
        return uid + "@" + System.getProperty("assistant.xmpp.domain");
    }

    /** Another user's client (a second device), logged in with the stand-in's chat password. */
    public static XMPPTCPConnection peer(long uid) throws Exception {
        return peer(String.valueOf(uid), "im" + uid);
    }

    /** A client of another chat account (e.g. the customer service, "service"/"service"). */
    public static XMPPTCPConnection peer(String user, String password) throws Exception {
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(System.getProperty("assistant.xmpp.domain"))
                .setHostAddress(InetAddress.getByName(System.getProperty("assistant.xmpp.host")))
                .setPort(Integer.getInteger("assistant.xmpp.port"))
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .setCustomSSLContext(com.belradex.im.manager.TrustStore.sslContext())
                .setUsernameAndPassword(user, password)
                .setResource("peer")
                .build());
        connection.connect().login();
        return connection;
    }
}
