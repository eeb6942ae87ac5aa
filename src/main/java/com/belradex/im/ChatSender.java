/*
 * Sends one stored message over XMPP as a cold Observable that reports progress by emitting the
 * same MessageDetail again as the model's state changes. On subscription the model is tagged with
 * its chat type; if the session is ready a Smack Message is built and routed by thread type, CHAT
 * through a ChatManager chat and SINGLE and GROUP as raw stanzas on the connection. Each route
 * registers a stanza-id acknowledgement listener before sending, so a later ack marks the model
 * SendSuccess and emits again. A send exception or an unready session marks it SendFail, emits,
 * and asks XmppManager to reconnect with the configured account, password and port. Work runs on a
 * new thread and results arrive on the Android main thread; the code itself calls neither
 * onComplete nor onError.
 */
package com.belradex.im;

import com.belradex.dao.MessageDao;
import com.belradex.dao.MessageModel;
import com.belradex.dao.ThreadType;
import com.belradex.im.bean.MessageDetail;
import com.belradex.im.defines.ExtensionKeys;
import com.belradex.im.defines.MessageBodyFormatter;
import com.belradex.im.defines.MessageState;
import com.belradex.im.defines.XmppType;
import com.belradex.im.manager.ChatSessionManager;
import com.belradex.im.manager.Constants;
import com.belradex.im.manager.XmppManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jxmpp.jid.impl.JidCreate;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
public class ChatSender {

    /**
     * Nothing happens until subscription, and each subscription repeats the whole send: tagging,
     * the CHAT save, a new ack listener and a new stanza.
     */
    public static Observable<MessageDetail> sendMessage(final MessageModel messageModel) {
        return Observable.create(new ObservableOnSubscribe<MessageDetail>() {
            @Override
            public void subscribe(final ObservableEmitter<MessageDetail> emitter) throws Exception {
                // The type extension is written before the detail and the builder read the model,
                // so it travels in the stanza's extension map: GROUP threads get RoomId plus
                // groupchat, every other thread type gets chat.
                if (messageModel.getThreadModel().getThreadType() == ThreadType.GROUP) {
                    messageModel.setExtensionElement("RoomId", messageModel.getThreadModel().getEntityID());
                    messageModel.setExtensionElement(ExtensionKeys.TYPE, XmppType.Type.groupchat.toString());
                } else {
                    messageModel.setExtensionElement(ExtensionKeys.TYPE, XmppType.Type.chat.toString());
                }
                final MessageDetail detail = new MessageDetail(messageModel);
                // When the session is not ready, the final else branch fails the message at once
                // instead of queueing it for later.
                if (XmppManager.getInstance().isSessionReady()) {
                    // The builder's recipient is the model's own entity id; SINGLE and GROUP set
                    // their own recipient below, while the CHAT branch does not set one itself.
                    Message message = new MessageBuilder().withExtensions(messageModel.getExtensionElementMap())
                            .to(messageModel.getEntityID()).withBody(messageModel.getBody())
                            .withType(Integer.valueOf(messageModel.getType()))
                            .build();
                    // A thread type other than CHAT, SINGLE or GROUP matches no branch, so nothing
                    // is sent and nothing is emitted.
                    if (ThreadType.CHAT == messageModel.getThreadModel().getThreadType()) {
                        // The body is formatted from the model's type and the builder's body, then
                        // added under a null language.
                        final String body = MessageBodyFormatter.format(
                                messageModel.getType(), message.getBody()
                        );

                        message.setFrom(messageModel.getUser().getEntityID());
                        message.addBody(null, body);
                        message.setType(Message.Type.chat);

                        // CHAT is the only branch that marks the model read and saves it through
                        // MessageDao before sending, so its subscriber gets a first emission
                        // before any network result, then one more on ack or on failure.
                        messageModel.setIsRead(true);
                        MessageDao.save(messageModel);
                        messageModel.update();
                        emitter.onNext(detail);

                        // The listener is keyed by stanza id and registered before the send, so an
                        // acknowledgement that arrives right after sending still finds it; it
                        // captures the emitter and detail and emits that same detail again.
                        XmppManager.getInstance().getConnection().addStanzaIdAcknowledgedListener(
                                message.getStanzaId(), new StanzaListener() {

                                    @Override
                                    public void processStanza(Stanza stanza) {
                                        messageModel.setMessageState(MessageState.SendSuccess.getState());
                                        messageModel.update();
                                        emitter.onNext(detail);
                                    }
                                }
                        );
                        // The chat partner is the thread's bare entity id, which can differ from
                        // the model's own entity id used by the builder.
                        Chat chat = XmppManager.getInstance().getChatManager().chatWith(
                                JidCreate.entityBareFrom(messageModel.getThreadModel().getEntityID())
                        );
                        try {
                            chat.send(message);
                        } catch (Exception ex) {
                            messageModel.setMessageState(MessageState.SendFail.getState());
                            messageModel.update();
                            emitter.onNext(detail);
                            XmppManager.getInstance().reconnect(
                                    ChatSessionManager.getInstance().getConfig().account,
                                    ChatSessionManager.getInstance().getConfig().password,
                                    ChatSessionManager.getInstance().getConfig().port
                            );
                        }
                    } else if (ThreadType.SINGLE == messageModel.getThreadModel().getThreadType()) {
                        // SINGLE addresses the stanza straight to the thread's JID and sends it on
                        // the raw connection, with no save or read mark.
                        message.setTo(JidCreate.from(messageModel.getThreadModel().getEntityID()));
                        message.setType(Message.Type.chat);
                        XmppManager.getInstance().getConnection().addStanzaIdAcknowledgedListener(
                                message.getStanzaId(), new StanzaListener() {

                                    @Override
                                    public void processStanza(Stanza stanza) {
                                        messageModel.setMessageState(MessageState.SendSuccess.getState());
                                        messageModel.update();
                                        emitter.onNext(detail);
                                    }
                                }
                        );
                        try {
                            XmppManager.getInstance().getConnection().sendStanza(message);
                        } catch (Exception ex) {
                            messageModel.setMessageState(MessageState.SendFail.getState());
                            messageModel.update();
                            emitter.onNext(detail);
                            XmppManager.getInstance().reconnect(
                                    ChatSessionManager.getInstance().getConfig().account,
                                    ChatSessionManager.getInstance().getConfig().password,
                                    ChatSessionManager.getInstance().getConfig().port
                            );
                        }
                    } else if (ThreadType.GROUP == messageModel.getThreadModel().getThreadType()) {
                        // GROUP stanzas all go to the fixed Constants.GROUP_ROOM address; the
                        // thread they belong to is carried by the RoomId extension set at the top.
                        message.addBody(null, MessageBodyFormatter.format(
                                messageModel.getType(), message.getBody())
                        );
                        message.setFrom(messageModel.getUser().getEntityID());
                        message.setTo(JidCreate.bareFrom(Constants.GROUP_ROOM));
                        message.setType(Message.Type.groupchat);
                        XmppManager.getInstance().getConnection().addStanzaIdAcknowledgedListener(
                                message.getStanzaId(), new StanzaListener() {

                                    @Override
                                    public void processStanza(Stanza stanza) {
                                        messageModel.setMessageState(MessageState.SendSuccess.getState());
                                        messageModel.update();
                                        emitter.onNext(detail);
                                    }
                                }
                        );
                        try {
                            XmppManager.getInstance().getConnection().sendStanza(message);
                        } catch (Exception ex) {
                            messageModel.setMessageState(MessageState.SendFail.getState());
                            messageModel.update();
                            emitter.onNext(detail);
                            XmppManager.getInstance().reconnect(
                                    ChatSessionManager.getInstance().getConfig().account,
                                    ChatSessionManager.getInstance().getConfig().password,
                                    ChatSessionManager.getInstance().getConfig().port
                            );
                        }
                    }
                } else {
                    // No stanza is built and no listener registered on this path, so the SendFail
                    // detail is the only emission before the reconnect.
                    messageModel.setMessageState(MessageState.SendFail.getState());
                    messageModel.update();
                    emitter.onNext(detail);
                    XmppManager.getInstance().reconnect(
                            ChatSessionManager.getInstance().getConfig().account,
                            ChatSessionManager.getInstance().getConfig().password,
                            ChatSessionManager.getInstance().getConfig().port
                    );
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
