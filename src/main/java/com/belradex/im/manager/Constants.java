package com.belradex.im.manager;

/**
 * Where the chat server is. Host, port and domain come from the system properties
 * assistant.xmpp.host, assistant.xmpp.port and assistant.xmpp.domain (see stubs/xmpp/start.sh);
 * the channel service is the component "channel.&lt;domain&gt;".
 */
public class Constants {
    public static final String XMPP_DOMAIN = System.getProperty("assistant.xmpp.domain", "chat.ixtatec.local");
    public static final String SERVER_HOST = System.getProperty("assistant.xmpp.host", "localhost");
    public static final int SERVER_PORT = Integer.getInteger("assistant.xmpp.port", 5222);
    /** The channel service: groupchat messages go to it and it fans them out to the members. */
    public static final String CHANNEL_SERVICE = "channel." + XMPP_DOMAIN;
    public static final String GROUP_ROOM = "rooms@" + CHANNEL_SERVICE;
    public static final String SYSTEM_JID = "system@" + CHANNEL_SERVICE;
    /** Customer service account for the help chat. */
    public static final String SERVICE_THREAD_ID = "service@" + XMPP_DOMAIN;
    /** Entity id of the conversation on screen. */
    public static String currentEntityId;
}
