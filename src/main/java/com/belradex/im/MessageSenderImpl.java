/*
 * Implements each send operation by preparing a MessageModel, optionally uploading a file, and
 * handing the model to ChatSender, whose emissions are forwarded to the caller's Observable.
 * sendText, sendPrivateText, sendDiamond and shareMessage build a model with createSender, add it
 * to the thread and send at once; sendMessage, sendWithExtras and resendMessage send a caller's
 * model after setting it to Sending. The file and image methods add the model to the thread and
 * emit it, upload the file through ComponentHub's fileUploader to the connection's default HTTP
 * upload service, attach the returned url as ImageUrl, and only then send; upload failure goes
 * through uploadFailed. Outer work subscribes on the io scheduler and observes on the Android main
 * thread.
 */
package com.belradex.im;

import com.belradex.dao.MessageModel;
import com.belradex.dao.ThreadModel;
import com.belradex.im.bean.MessageDetail;
import com.belradex.im.bean.UploadResult;
import com.belradex.im.defines.MessageBodyFormatter;
import com.belradex.im.defines.MessageState;
import com.belradex.im.defines.MessageType;
import com.belradex.im.manager.ComponentHub;
import com.belradex.im.manager.XmppManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.jivesoftware.smackx.httpfileupload.HttpFileUploadManager;
import org.jivesoftware.smackx.httpfileupload.UploadProgressListener;
import org.jxmpp.jid.DomainBareJid;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
public class MessageSenderImpl implements MessageSender {

    /**
     * Sends the caller's model as it is apart from the Sending state; each detail ChatSender emits
     * is passed straight on, and the outer stream is not completed here.
     */
    @Override
    public Observable<MessageDetail> sendMessage(final ThreadModel threadModel,
                                                 final MessageModel messageModel) {
        return Observable.create(new ObservableOnSubscribe<MessageDetail>() {
            @Override
            public void subscribe(final ObservableEmitter<MessageDetail> emitter) {
                messageModel.setMessageState(MessageState.Sending.getState());
                // ChatSender already observes on the main thread, so this consumer and the
                // forwarded onNext run there; the outer observeOn then delivers on the main thread
                // again.
                ChatSender.sendMessage(messageModel).subscribe(new Consumer() {
                    public void onMessage(MessageDetail messageDetail) {
                        emitter.onNext(messageDetail);
                    }

                    // The Consumer is raw, so accept receives Object and casts; the cast holds
                    // because ChatSender's stream is typed MessageDetail, and onMessage is only
                    // the typed body of accept.
                    @Override
                    public void accept(Object o) throws Exception {
                        onMessage((MessageDetail) o);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * The caller first receives the detail in state Sending with the local ResourcePath, added to
     * the thread before any upload starts; later updates come from ChatSender after a successful
     * upload, or a SendFail detail and then onError from uploadFailed.
     */
    @Override
    public Observable<MessageDetail> sendFile(final ThreadModel threadModel,
                                              final MessageModel messageModel1,
                                              final File file) {
        return Observable.create(new ObservableOnSubscribe<MessageDetail>() {
            @Override
            public void subscribe(final ObservableEmitter<MessageDetail> emitter) {
                messageModel1.setMessageState(MessageState.Sending.getState());
                // ResourcePath is set before the detail is built, so the first emission already
                // carries the absolute local path.
                messageModel1.setExtensionElement("ResourcePath", file.getAbsolutePath());
                final MessageDetail detail1 = new MessageDetail(messageModel1);
                threadModel.addMessage(messageModel1);
                emitter.onNext(detail1);

                // The upload target is the default HTTP File Upload service Smack holds for the
                // current connection, looked up again on every send.
                DomainBareJid uploadService = HttpFileUploadManager.getInstanceFor(XmppManager.getInstance().getConnection()).getDefaultUploadService().getAddress();
                // The progress callback is empty, so upload progress never reaches the caller;
                // only the result or the error does.
                ComponentHub.getInstance().fileUploader.upload(file, new UploadProgressListener() {
                    @Override
                    public void onUploadProgress(long uploadedBytes, long totalBytes) {
                    }

                }, uploadService).subscribe(new io.reactivex.Observer<UploadResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(UploadResult uploadResult) {
                        // ImageUrl is attached only when the upload succeeded. A result with no url
                        // fails the message as an upload error does, and nothing is sent.
                        if (uploadResult.isSuccess()) {
                            messageModel1.setExtensionElement("ImageUrl", uploadResult.url);
                        } else {
                            uploadFailed(messageModel1, detail1, emitter, new IOException("Upload gave no url"));
                            return;
                        }
                        // Sending starts only once the url is on the model, so the extension map
                        // ChatSender hands to MessageBuilder already holds ImageUrl.
                        ChatSender.sendMessage(messageModel1).subscribe(new Consumer() {
                            public void onMessage(MessageDetail messageDetail) {
                                messageModel1.setMessageState(MessageState.SendSuccess.getState());
                                messageModel1.update();
                                emitter.onNext(messageDetail);
                            }

                            @Override
                            public void accept(Object o) throws Exception {
                                onMessage((MessageDetail) o);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An upload error ends the outer stream with onError after the SendFail
                        // detail, and ChatSender is never called for this message.
                        uploadFailed(messageModel1, detail1, emitter, e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same upload-then-send flow as sendFile, but the caller's extras map is applied instead of
     * the single ResourcePath entry.
     */
    @Override
    public Observable<MessageDetail> sendFileWithExtras(final ThreadModel threadModel, final MessageModel messageModel,
                                                        final File file, final Map<String, Object> extras) {
        return Observable.create(new ObservableOnSubscribe<MessageDetail>() {
            @Override
            public void subscribe(final ObservableEmitter<MessageDetail> emitter) {
                messageModel.setMessageState(MessageState.Sending.getState());
                messageModel.setExtensionElement(extras);
                // The detail is built after the extras are applied, so the first emission already
                // reflects them.
                final MessageDetail detail = new MessageDetail(messageModel);
                threadModel.addMessage(messageModel);
                emitter.onNext(detail);
                DomainBareJid uploadService = HttpFileUploadManager.getInstanceFor(XmppManager.getInstance().getConnection()).getDefaultUploadService().getAddress();
                ComponentHub.getInstance().fileUploader.upload(file, new UploadProgressListener() {
                    @Override
                    public void onUploadProgress(long uploadedBytes, long totalBytes) {
                    }

                }, uploadService).subscribe(new io.reactivex.Observer<UploadResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(UploadResult uploadResult) {
                        // ImageUrl is attached only when the upload succeeded. A result with no url
                        // fails the message as an upload error does, and nothing is sent.
                        if (uploadResult.isSuccess()) {
                            messageModel.setExtensionElement("ImageUrl", uploadResult.url);
                        } else {
                            uploadFailed(messageModel, detail, emitter, new IOException("Upload gave no url"));
                            return;
                        }
                        ChatSender.sendMessage(messageModel).subscribe(new Consumer() {
                            public void onMessage(MessageDetail messageDetail) {
                                messageModel.setMessageState(MessageState.SendSuccess.getState());
                                messageModel.update();
                                emitter.onNext(messageDetail);
                            }

                            @Override
                            public void accept(Object o) throws Exception {
                                onMessage((MessageDetail) o);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        uploadFailed(messageModel, detail, emitter, e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Applies extras to a caller-built model and sends without any upload or early emission, so
     * the first detail the caller sees is ChatSender's.
     */
    @Override
    public Observable<MessageDetail> sendWithExtras(final ThreadModel threadModel, final MessageModel messageModel,
                                                    final Map<String, Object> extras) {
        return Observable.create(new ObservableOnSubscribe<MessageDetail>() {
            @Override
            public void subscribe(final ObservableEmitter<MessageDetail> emitter) {
                messageModel.setMessageState(MessageState.Sending.getState());
                messageModel.setExtensionElement(extras);
                ChatSender.sendMessage(messageModel).subscribe(new Consumer() {
                    public void onMessage(MessageDetail messageDetail) {
                        emitter.onNext(messageDetail);
                    }

                    @Override
                    public void accept(Object o) throws Exception {
                        onMessage((MessageDetail) o);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds a fresh outgoing model of type IMAGE whose body is formatted from that type alone, so
     * the body text does not depend on the file.
     */
    @Override
    public Observable<MessageDetail> sendImage(final ThreadModel threadModel, final File imageFile) {
        return Observable.create(new ObservableOnSubscribe<MessageDetail>() {
            @Override
            public void subscribe(final ObservableEmitter<MessageDetail> emitter) {
                final MessageModel messageModel = MessageModel.createSender();
                messageModel.setType(MessageType.IMAGE.getType());
                messageModel.setBody(MessageBodyFormatter.format(
                        MessageType.IMAGE.getType())
                );
                messageModel.setMessageState(MessageState.Sending.getState());
                messageModel.setExtensionElement("ResourcePath", imageFile.getAbsolutePath());

                final MessageDetail detail = new MessageDetail(messageModel);
                // The model joins the thread and is emitted before the upload, so the image is
                // visible in state Sending while the file transfers.
                threadModel.addMessage(messageModel);
                emitter.onNext(detail);

                DomainBareJid uploadService = HttpFileUploadManager.getInstanceFor(XmppManager.getInstance().getConnection()).getDefaultUploadService().getAddress();
                ComponentHub.getInstance().fileUploader.upload(imageFile, new UploadProgressListener() {
                    @Override
                    public void onUploadProgress(long uploadedBytes, long totalBytes) {
                    }

                }, uploadService).subscribe(new io.reactivex.Observer<UploadResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(UploadResult uploadResult) {
                        // ImageUrl is attached only when the upload succeeded. A result with no url
                        // fails the message as an upload error does, and nothing is sent.
                        if (uploadResult.isSuccess()) {
                            messageModel.setExtensionElement("ImageUrl", uploadResult.url);
                        } else {
                            // The message stays in the thread with state SendFail, and the thread
                            // has it because addMessage ran before the upload began.
                            uploadFailed(messageModel, detail, emitter, new IOException("Upload gave no url"));
                            return;
                        }
                        ChatSender.sendMessage(messageModel).subscribe(new Consumer() {
                            public void onMessage(MessageDetail messageDetail) {
                                messageModel.setMessageState(MessageState.SendSuccess.getState());
                                messageModel.update();
                                emitter.onNext(messageDetail);
                            }

                            @Override
                            public void accept(Object o) throws Exception {
                                onMessage((MessageDetail) o);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        uploadFailed(messageModel, detail, emitter, e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds a PRIVATE_IMAGE model; ResourcePath is set first and the caller's extras map is
     * applied after it.
     */
    @Override
    public Observable<MessageDetail> sendImageWithExtras(final ThreadModel threadModel, final File imageFile, final Map<String, Object> extras) {
        return Observable.create(new ObservableOnSubscribe<MessageDetail>() {
            @Override
            public void subscribe(final ObservableEmitter<MessageDetail> emitter) {
                final MessageModel messageModel = MessageModel.createSender();
                messageModel.setType(MessageType.PRIVATE_IMAGE.getType());
                messageModel.setExtensionElement("ResourcePath", imageFile.getAbsolutePath());
                messageModel.setExtensionElement(extras);
                final MessageDetail detail = new MessageDetail(messageModel);
                threadModel.addMessage(messageModel);
                // As in sendImage, this first emission happens before the upload service is even
                // looked up.
                emitter.onNext(detail);

                DomainBareJid uploadService = HttpFileUploadManager.getInstanceFor(XmppManager.getInstance().getConnection()).getDefaultUploadService().getAddress();
                ComponentHub.getInstance().fileUploader.upload(imageFile, new UploadProgressListener() {
                    @Override
                    public void onUploadProgress(long uploadedBytes, long totalBytes) {
                    }

                }, uploadService).subscribe(new io.reactivex.Observer<UploadResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(UploadResult uploadResult) {
                        // ImageUrl is attached only when the upload succeeded. A result with no url
                        // fails the message as an upload error does, and nothing is sent.
                        if (uploadResult.isSuccess()) {
                            messageModel.setExtensionElement("ImageUrl", uploadResult.url);
                        } else {
                            uploadFailed(messageModel, detail, emitter, new IOException("Upload gave no url"));
                            return;
                        }
                        ChatSender.sendMessage(messageModel).subscribe(new Consumer() {
                            public void onMessage(MessageDetail messageDetail) {
                                messageModel.setMessageState(MessageState.SendSuccess.getState());
                                messageModel.update();
                                emitter.onNext(messageDetail);
                            }

                            @Override
                            public void accept(Object o) throws Exception {
                                onMessage((MessageDetail) o);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        uploadFailed(messageModel, detail, emitter, e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Text goes out without any upload; the model is added to the thread but not emitted first, so
     * the caller's first detail comes from ChatSender.
     */
    @Override
    public Observable<MessageDetail> sendText(final ThreadModel threadModel, final String content,
                                              final String atJid) {

        return Observable.create(new ObservableOnSubscribe<MessageDetail>() {
            @Override
            public void subscribe(final ObservableEmitter<MessageDetail> e) {
                final MessageModel messageModel = MessageModel.createSender();
                messageModel.setBody(content);
                messageModel.setType(MessageType.TEXT.getType());
                // atJid is stored as given under AtJid; it is not checked or parsed here.
                messageModel.setExtensionElement("AtJid", atJid);
                threadModel.addMessage(messageModel);
                ChatSender.sendMessage(messageModel).subscribe(new Consumer() {
                    public void onMessage(MessageDetail messageDetail) {
                        e.onNext(messageDetail);
                    }

                    @Override
                    public void accept(Object o) throws Exception {
                        onMessage((MessageDetail) o);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Follows sendText, with type PRIVATE_TEXT and the caller's extras map in place of AtJid.
     */
    @Override
    public Observable<MessageDetail> sendPrivateText(final ThreadModel threadModel, final String content,
                                                     final Map<String, Object> extras) {
        return Observable.create(new ObservableOnSubscribe<MessageDetail>() {
            @Override
            public void subscribe(final ObservableEmitter<MessageDetail> e) {
                final MessageModel messageModel = MessageModel.createSender();
                messageModel.setBody(content);
                messageModel.setType(MessageType.PRIVATE_TEXT.getType());
                messageModel.setExtensionElement(extras);
                threadModel.addMessage(messageModel);
                ChatSender.sendMessage(messageModel).subscribe(new Consumer() {
                    public void onMessage(MessageDetail messageDetail) {
                        e.onNext(messageDetail);
                    }

                    @Override
                    public void accept(Object o) throws Exception {
                        onMessage((MessageDetail) o);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The body is formatted from the Diamond type alone, so the only caller data this message
     * carries is the extras map.
     */
    @Override
    public Observable<MessageDetail> sendDiamond(final ThreadModel threadModel, final Map<String, Object> extras) {
        return Observable.create(new ObservableOnSubscribe<MessageDetail>() {
            @Override
            public void subscribe(final ObservableEmitter<MessageDetail> e) {
                final MessageModel messageModel = MessageModel.createSender();
                messageModel.setBody(MessageBodyFormatter.format(
                        MessageType.Diamond.getType())
                );
                messageModel.setType(MessageType.Diamond.getType());
                messageModel.setExtensionElement(extras);
                threadModel.addMessage(messageModel);
                ChatSender.sendMessage(messageModel).subscribe(new Consumer() {
                    public void onMessage(MessageDetail messageDetail) {
                        e.onNext(messageDetail);
                    }

                    @Override
                    public void accept(Object o) throws Exception {
                        onMessage((MessageDetail) o);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reuses a model the caller already holds: it is set back to Sending and sent again without
     * addMessage, so this method does not add it to the thread a second time.
     */
    @Override
    public Observable<MessageDetail> resendMessage(final ThreadModel threadModel, final MessageModel messageModel) {
        return Observable.create(new ObservableOnSubscribe<MessageDetail>() {
            @Override
            public void subscribe(final ObservableEmitter<MessageDetail> emitter) {
                messageModel.setMessageState(MessageState.Sending.getState());
                ChatSender.sendMessage(messageModel).subscribe(new Consumer() {
                    public void onMessage(MessageDetail messageDetail) {
                        emitter.onNext(messageDetail);
                    }

                    @Override
                    public void accept(Object o) throws Exception {
                        onMessage((MessageDetail) o);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Like sendDiamond with type SHARE: a body formatted from the type alone plus the caller's
     * extras.
     */
    @Override
    public Observable<MessageDetail> shareMessage(final ThreadModel threadModel, final Map<String, Object> extras) {
        return Observable.create(new ObservableOnSubscribe<MessageDetail>() {
            @Override
            public void subscribe(final ObservableEmitter<MessageDetail> e) {
                final MessageModel messageModel = MessageModel.createSender();
                messageModel.setBody(MessageBodyFormatter.format(
                        MessageType.SHARE.getType())
                );
                messageModel.setType(MessageType.SHARE.getType());
                messageModel.setExtensionElement(extras);
                threadModel.addMessage(messageModel);
                ChatSender.sendMessage(messageModel).subscribe(new Consumer() {
                    public void onMessage(MessageDetail messageDetail) {
                        e.onNext(messageDetail);
                    }

                    @Override
                    public void accept(Object o) throws Exception {
                        onMessage((MessageDetail) o);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A failed upload ends the send as ChatSender ends a failed one: the message is saved as
     * SendFail and shown so, then the error is passed on.
     */
    private static void uploadFailed(MessageModel model, MessageDetail detail,
                                     ObservableEmitter<MessageDetail> emitter, Throwable e) {
        // Saving before emitting keeps the stored state the same as the state the subscriber is
        // shown.
        model.setMessageState(MessageState.SendFail.getState());
        model.update();
        emitter.onNext(detail);
        // onError comes last because the create emitter drops onNext after a terminal event; in
        // the other order the SendFail detail would never reach the subscriber.
        emitter.onError(e);
    }
}
