/*
 * Turns an incoming or sent Smack Message into a stored MessageModel attached to a ThreadModel,
 * delivered as an RxJava Single. parseMessage and parseSentMessage only choose the fallback thread
 * id, which is the sender's or the recipient's bare JID, and then call parseMessageFor.
 * parseMessageFor works out the real sender, the thread id, the message type and the timestamp,
 * then finds or creates the thread under a class-wide lock. The model is filled from the stanza
 * and its custom extension element and linked to the sender's User, which is loaded asynchronously
 * when it is not cached and complete. The model is then added to the thread before the Single
 * succeeds. Stanzas of unknown XMPP type, with no thread id or with an unsupported message type
 * emit nothing.
 */
package com.belradex.im;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.belradex.dao.MessageDao;
import com.belradex.dao.MessageModel;
import com.belradex.dao.ThreadModel;
import com.belradex.dao.ThreadType;
import com.belradex.dao.User;
import com.belradex.im.defines.ExtensionKeys;
import com.belradex.im.defines.MessageRole;
import com.belradex.im.defines.MessageState;
import com.belradex.im.defines.MessageType;
import com.belradex.im.defines.XmppType;
import com.belradex.im.manager.ComponentHub;
import com.belradex.im.manager.Constants;
import com.belradex.im.manager.XmppManager;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.Jid;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import org.jxmpp.jid.impl.JidCreate;
public class MessageConverter {

    /**
     * The sender's bare JID is the default thread, so an incoming one-to-one message without
     * extension overrides lands in the conversation with that sender.
     */
    public static Single<MessageModel> parseMessage(final Message message) {
        BareJid fromJid = message.getFrom().asBareJid();
        return parseMessageFor(message, fromJid.toString());
    }

    /**
     * defaultEntityId is used as the thread id unless the chat or groupchat rules below replace
     * it. The work runs on the io scheduler and the result is delivered on the Android main
     * thread.
     */
    public static Single<MessageModel> parseMessageFor(final Message message, final String defaultEntityId) {
        return Single.create(new SingleOnSubscribe<MessageModel>() {
            @SuppressLint("CheckResult")
            @Override
            public void subscribe(SingleEmitter<MessageModel> emitter) throws Exception {
                XmppType.Type xmppType = XmppType.typeOf(message);
                if (xmppType != XmppType.Type.unknow) {

                    String threadId = defaultEntityId;
                    Jid fromJid = message.getFrom();

                    // The custom extension may carry the real sender in FROM_JID. When it is
                    // present it replaces the stanza's from address for every later check: thread
                    // id, role, system sender and user lookup.
                    StandardExtensionElement element = (StandardExtensionElement) message.getExtension(ExtensionKeys.ELEMENT_NAME, ExtensionKeys.NAMESPACE);
                    if (element != null && element.getFirstElement(ExtensionKeys.FROM_JID) != null) {
                        String fromJidString = element.getFirstElement(ExtensionKeys.FROM_JID).getText();
                        fromJid = JidCreate.from(fromJidString);
                    }
                    // For chat, a message from someone else goes to the thread named after that
                    // sender's bare JID. A message from the logged-in user keeps the default, so
                    // parseSentMessage to bob@domain stays in bob's thread.
                    if (xmppType == XmppType.Type.chat) {
                        if (!TextUtils.equals(XmppManager.getInstance().getConnection().getUser().asEntityBareJid().toString(), fromJid.asBareJid().toString())) {
                            threadId = fromJid.asBareJid().toString();
                        }
                    } else if (xmppType == XmppType.Type.groupchat) {
                        // Group chats take the thread id from the extension's THREAD_ID; without
                        // it the default id is kept.
                        if (element != null && element.getFirstElement(ExtensionKeys.THREAD_ID) != null) {
                            threadId = element.getFirstElement(ExtensionKeys.THREAD_ID).getText();
                        }
                    }
                    // Messages that end up with no thread id are dropped here and the Single emits
                    // nothing.
                    if (TextUtils.isEmpty(threadId)) {
                        return;
                    }

                    final int type;
                    // Without the extension element the message counts as plain text.
                    if (element != null) {
                        type = Integer.valueOf(element.getFirstElement(ExtensionKeys.MESSAGE_TYPE).getText());
                    } else {
                        type = MessageType.TEXT.getType();
                    }
                    if (XmppType.isSupported(type)) {
                        final MessageModel model = new MessageModel();

                        MessageDao.insertMessage(model);
                        model.setType(type);

                        // The timestamp is the receipt time unless the stanza carries an XEP-0203
                        // delay stamp, as offline messages do; in that case the original send time
                        // is used.
                        long offlineTime = System.currentTimeMillis();
                        DelayInformation delayInformation = (DelayInformation) message.getExtension("delay", "urn:xmpp:delay");
                        if (delayInformation != null) {
                            offlineTime = delayInformation.getStamp().getTime();
                        }

                        ThreadModel threadModel;
                        // Messages are parsed on several io threads at once: one lookup-or-create
                        // at a time, so a burst from one peer lands in a single thread.
                        synchronized (MessageConverter.class) {
                            threadModel = MessageDao.findThread(threadId);
                            if (threadModel == null) {
                                threadModel = new ThreadModel();
                                threadModel.setEntityID(threadId);
                                MessageDao.insertEntity(threadModel);
                            }
                        }
                        final ThreadModel finalThreadModel = threadModel;

                        // The thread's timestamp follows the latest parsed message. Its type is
                        // derived again each time: groupchat and systemchat stanzas decide it
                        // first, then a sender equal to Constants.SYSTEM_JID; anything else is a
                        // chat.
                        threadModel.setTimeStamp(offlineTime);
                        if (xmppType == XmppType.Type.groupchat) {
                            threadModel.setThreadType(ThreadType.GROUP);
                        } else if (xmppType == XmppType.Type.systemchat) {
                            threadModel.setThreadType(ThreadType.SYSTEM);
                        } else if (TextUtils.equals(fromJid.asBareJid().toString(), Constants.SYSTEM_JID)) {
                            threadModel.setThreadType(ThreadType.SYSTEM);
                        } else {
                            threadModel.setThreadType(ThreadType.CHAT);
                        }
                        threadModel.setEntityID(threadId);

                        model.setTimeStamp(offlineTime);

                        // The role is Sender when the resolved sender is the logged-in account's
                        // bare JID, as with a copy of one's own message, and Receiver otherwise.
                        // Every parsed message is marked SendSuccess.
                        final boolean isSender = TextUtils.equals(XmppManager.getInstance().getConnection().getUser().asEntityBareJid().toString(), fromJid.asBareJid().toString());
                        model.setMessageRole(isSender ? MessageRole.Sender.getRole() : MessageRole.Receiver.getRole());
                        model.setMessageState(MessageState.SendSuccess.getState());
                        model.setEntityID(message.getStanzaId());
                        // Only join notes are stored as already read.
                        model.setIsRead((type == MessageType.JOIN_NOTE.getType()));

                        // A stanza without an id still gets a unique entity id from a random UUID.
                        if (TextUtils.isEmpty(model.getEntityID())) {
                            model.setEntityID(UUID.randomUUID().toString());
                        }

                        model.setBody(message.getBody());

                        // Every child of the extension element is copied into the model under its
                        // element name, so keys such as the message type land there too.
                        if (element != null) {
                            List<StandardExtensionElement> elements = element.getElements();
                            for (StandardExtensionElement elm : elements) {
                                Log.d("msgdebug", "first text:" + elm.getText() + " key:" + elm.getElementName());
                                model.setExtensionElement(elm.getElementName(), elm.getText());
                            }
                        }

                        // Messages from the system JID skip the user lookup and are added to the
                        // thread straight away.
                        if (!TextUtils.equals(fromJid.asBareJid().toString(), Constants.SYSTEM_JID)) {
                            User user = MessageDao.findUser(fromJid.asBareJid().toString());
                            // A cached, complete user is attached at once. Otherwise the model
                            // waits for the user loader to emit the cached user and only then
                            // succeeds, or it fails with the loader's error.
                            if (user != null && user.isComplete()) {
                                model.setUserId(user.getId());
                                threadModel.addUser(user);
                                threadModel.addMessage(model);
                                emitter.onSuccess(model);
                            } else {
                                ComponentHub.getInstance().userLoader.observeCachedUser(fromJid.asBareJid().toString())
                                        .subscribe(new Consumer() {
                                            // Uses the final copies of the model and the thread
                                            // because this callback runs after subscribe has
                                            // returned.
                                            public void onUserLoaded(User user) {
                                                model.setUserId(user.getId());
                                                finalThreadModel.addUser(user);
                                                finalThreadModel.addMessage(model);
                                                emitter.onSuccess(model);
                                            }

                                            @Override
                                            public void accept(Object o) throws Exception {
                                                onUserLoaded((User) o);
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                emitter.onError(throwable);
                                            }
                                        });
                            }
                        } else {
                            threadModel.addMessage(model);
                            emitter.onSuccess(model);
                        }
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * For messages this account sends, the default thread is the recipient's bare JID. Because the
     * sender is then the account itself, the chat rule keeps that default.
     */
    public static Single<MessageModel> parseSentMessage(Message message) {
        final BareJid toJid = message.getTo().asBareJid();
        return parseMessageFor(message, toJid.toString());
    }

}
