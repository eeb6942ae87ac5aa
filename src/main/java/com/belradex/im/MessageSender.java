/*
 * Declares the send operations a chat screen can call, each returning an Observable of
 * MessageDetail updates for one message. Some take a prepared MessageModel, others build the
 * message from text, a file or an extras map, and the File variants cover content that is uploaded
 * before the chat message goes out.
 */
package com.belradex.im;

import com.belradex.dao.MessageModel;
import com.belradex.dao.ThreadModel;
import com.belradex.im.bean.MessageDetail;

import io.reactivex.Observable;

import java.io.File;
import java.util.Map;

public interface MessageSender {
    Observable<MessageDetail> sendMessage(ThreadModel threadModel, MessageModel messageModel);

    Observable<MessageDetail> sendFile(final ThreadModel threadModel, final MessageModel messageModel,
                                       final File file);

    Observable<MessageDetail> sendFileWithExtras(final ThreadModel threadModel, final MessageModel messageModel,
                                                 final File file, final Map<String, Object> extras);

    Observable<MessageDetail> sendWithExtras(final ThreadModel threadModel,final MessageModel messageModel,
                                             final Map<String, Object> extras);

    Observable<MessageDetail> sendImage(ThreadModel threadModel, final File imageFile);

    Observable<MessageDetail> sendImageWithExtras(ThreadModel threadModel, File imageFile, Map<String, Object> extras);

    /**
     * atJid is a single string; the implementation stores it as the AtJid extension.
     */
    Observable<MessageDetail> sendText(ThreadModel threadModel, String content, String atJid);

    Observable<MessageDetail> sendPrivateText(ThreadModel threadModel, String content, Map<String, Object> extras);

    Observable<MessageDetail> sendDiamond(ThreadModel topicThreadModel, Map<String, Object> extras);

    /**
     * resendMessage takes an existing model rather than creating one.
     */
    Observable<MessageDetail> resendMessage(ThreadModel objectThreadModel, MessageModel messageModel);

    Observable<MessageDetail> shareMessage(ThreadModel threadModel, Map<String, Object> extras);

}
