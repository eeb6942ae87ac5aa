/*
 * Receives chat messages from Smack, parses each with MessageConverter.parseMessage, and posts the
 * result as a ReceiveMessage MessageEvent on the shared bus in ComponentHub. A message that fails
 * to parse is logged and dropped. Carbon copies received on another session use the same event
 * type.
 */
package com.ixtatec.assistant;

import android.util.Log;

import com.belradex.dao.MessageModel;
import com.belradex.im.MessageConverter;
import com.belradex.im.bean.MessageEvent;
import com.belradex.im.defines.EventType;
import com.belradex.im.manager.ComponentHub;

import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jxmpp.jid.EntityBareJid;

import io.reactivex.functions.Consumer;
public class IncomingMessageListener implements IncomingChatMessageListener {

    @Override
    public void newIncomingMessage(EntityBareJid entityBareJid, Message message, Chat chat) {
        Log.e("<XMPP_Incoming>", "newIncomingMessage : from = " + entityBareJid.toString() + " Message = " + message.toXML(null).toString() + " Chat = " + chat.toString());
        // The sender jid and Chat object are only logged; the event carries only what the parser
        // extracts from the stanza.
        MessageConverter.parseMessage(message).subscribe(new Consumer() {

            @Override
            public void accept(Object o) throws Exception {
                MessageModel messageObj = (MessageModel) o;

                MessageEvent messageEvent = new MessageEvent(EventType.ReceiveMessage, messageObj);

                ComponentHub.getInstance().messageBus.getMessageSubject().onNext(messageEvent);
            }
        }, throwable -> Log.e("<XMPP_Incoming>", "message not parsed", throwable));
    }
}
