package com.belradex.im.defines;

/**
 * Names of the app's message extension and of the children every message carries. The channel
 * service (stubs/xmpp) uses the same names.
 */
public class ExtensionKeys {
    public static final String ELEMENT_NAME = "extension";
    public static final String NAMESPACE = "urn:ixtatec:chat:extension";
    public static final String TYPE = "Type";
    public static final String FROM_JID = "FromJid";
    public static final String THREAD_ID = "ThreadId";
    public static final String MESSAGE_TYPE = "MessageType";
}
