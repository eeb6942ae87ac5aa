/*
 * Shared PublishSubject through which listeners post MessageEvents and screens receive them;
 * subscribers see only events posted after they subscribe.
 */
package com.ixtatec.assistant;

import com.belradex.im.bean.MessageEvent;

import io.reactivex.subjects.PublishSubject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
public class MessageBus {

    private final PublishSubject<MessageEvent> messageSubject;

    public MessageBus() {
        messageSubject = PublishSubject.create();
        messageSubject.subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Exposed so that producers can call onNext directly; onNext runs on the caller's thread.
     */
    public PublishSubject<MessageEvent> getMessageSubject() {
        return messageSubject;
    }

    /**
     * Delivers every event on the main thread, whatever thread posted it.
     */
    public io.reactivex.Observable<MessageEvent> observeMessages() {
        return messageSubject.observeOn(AndroidSchedulers.mainThread());
    }
}
