package com.ixtatec.assistant;

import com.belradex.im.bean.MessageEvent;

import io.reactivex.subjects.PublishSubject;

/**
 * Shared stream of MessageEvent: listeners push into the subject and observers read from it.
 */
public class MessageBus {

    private final PublishSubject<MessageEvent> messageSubject;

    public MessageBus() {
        messageSubject = PublishSubject.g();
        messageSubject.b(AppSchedulers.single())
                .a(AndroidSchedulers.mainThread());
    }

    /**
     * The subject itself is returned, so callers can call onNext on it directly.
     */
    public PublishSubject<MessageEvent> getMessageSubject() {
        return messageSubject;
    }

    public io.reactivex.Observable<MessageEvent> observeMessages() {
        return messageSubject.a(AndroidSchedulers.mainThread());
    }
}
