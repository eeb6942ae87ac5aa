package com.belradex.im.defines;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;

/**
 * How a received stanza is to be read: private chat, channel message (fanned out by the channel
 * service) or system message.
 */
public class XmppType {

    public enum Type {chat, groupchat, systemchat, unknow}

    public static Type typeOf(Message message) {
        StandardExtensionElement element = message.getExtension(ExtensionKeys.ELEMENT_NAME, ExtensionKeys.NAMESPACE);
        if (element != null && element.getFirstElement(ExtensionKeys.TYPE) != null) {
            String text = element.getFirstElement(ExtensionKeys.TYPE).getText();
            for (Type t : Type.values()) {
                if (t.name().equals(text)) {
                    return t;
                }
            }
            return Type.unknow;
        }
        if (message.getType() == Message.Type.chat || message.getType() == Message.Type.normal) {
            return Type.chat;
        }
        if (message.getType() == Message.Type.groupchat) {
            return Type.groupchat;
        }
        return Type.unknow;
    }

    public static boolean isSupported(int messageType) {
        return MessageType.of(messageType) != null;
    }
}
