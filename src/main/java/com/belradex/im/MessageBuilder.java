package com.belradex.im;

import com.belradex.im.defines.ExtensionKeys;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a Smack Message with the app's extension: one child element per extension entry plus the
 * MessageType child.
 */
public class MessageBuilder {

    private final Map<String, Object> extensions = new LinkedHashMap<>();
    private String to;
    private String body;
    private Integer type;

    public MessageBuilder withExtensions(Map<String, Object> extensions) {
        if (extensions != null) {
            this.extensions.putAll(extensions);
        }
        return this;
    }

    public MessageBuilder to(String jid) {
        this.to = jid;
        return this;
    }

    public MessageBuilder withBody(String body) {
        this.body = body;
        return this;
    }

    public MessageBuilder withType(Integer type) {
        this.type = type;
        return this;
    }

    public Message build() {
        Message message = new Message();
        if (to != null) {
            try {
                message.setTo(JidCreate.from(to));
            } catch (XmppStringprepException e) {
                e.printStackTrace();
            }
        }
        if (body != null) {
            message.setBody(body);
        }
        StandardExtensionElement.Builder builder = StandardExtensionElement.builder(
                ExtensionKeys.ELEMENT_NAME, ExtensionKeys.NAMESPACE);
        for (Map.Entry<String, Object> entry : extensions.entrySet()) {
            if (entry.getValue() != null && !ExtensionKeys.MESSAGE_TYPE.equals(entry.getKey())) {
                builder.addElement(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        if (type != null) {
            builder.addElement(ExtensionKeys.MESSAGE_TYPE, String.valueOf(type));
        }
        message.addExtension(builder.build());
        return message;
    }
}
