/*
 * Every item is cast to MessageDetail, so this observer suits only streams of that type; any other
 * item fails with ClassCastException inside onNext. The Disposable passed to onSubscribe is not
 * kept, so the observer cannot cancel its own subscription.
 */
package com.ixtatec.assistant;

import com.belradex.im.bean.MessageDetail;
import com.belradex.im.manager.ChatSessionManager;
import com.belradex.im.manager.MessageDispatcher;

/**
 * Forwards each MessageDetail to MessageDispatcher for ChatSessionManager.getCurrent(). Errors and
 * completion are ignored.
 */
public class MessageDetailObserver implements io.reactivex.Observer<Object> {

    public void saveMessage(MessageDetail messageObj) {
        // The current session is read for each message, so if the session changes between items,
        // later items go to the new target.
        MessageDispatcher.getInstance().dispatchMessage(ChatSessionManager.getInstance().getCurrent(), messageObj);
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable b) {

    }

    @Override
    public void onNext(Object o) {
        MessageDetail messageDetail = (MessageDetail) o;

        saveMessage(messageDetail);
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
