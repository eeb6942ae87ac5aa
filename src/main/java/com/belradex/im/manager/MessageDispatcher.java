/*
 * Lazily created singleton that subscribes once to the shared message bus and passes each event on
 * to registered listeners. Events on system threads only make the status listeners refresh. Events
 * on any other thread go to the message listeners as a MessageDetail together with their thread.
 * Listeners are called in registration order, and each is registered at most once.
 */
package com.belradex.im.manager;

import android.annotation.SuppressLint;

import com.ixtatec.assistant.ThreadMessageSink;
import com.ixtatec.assistant.Refreshable;
import com.belradex.dao.ThreadModel;
import com.belradex.dao.ThreadType;
import com.belradex.im.bean.MessageDetail;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;
public class MessageDispatcher {
    private List<ThreadMessageSink> messageListeners = new ArrayList<>();
    private List<Refreshable> statusListeners = new ArrayList<>();

    @SuppressLint("CheckResult")
    private MessageDispatcher() {
        // The bus subscription is never disposed, so it lives as long as the singleton. Events
        // missing their message or thread are ignored.
        ComponentHub.getInstance().messageBus.observeMessages().subscribe(new Consumer() {
            public void onEvent(com.belradex.im.bean.MessageEvent result) {
                if (result != null && result.message != null && result.thread != null) {
                    if (ThreadType.SYSTEM==result.thread.getThreadType()) {
                        notifyStatusChanged();
                    } else {
                        dispatchMessage(result.thread, new MessageDetail(result.message));
                    }
                }
            }

            @Override
            public void accept(Object o) throws Exception {
                onEvent((com.belradex.im.bean.MessageEvent) o);
            }
        });
    }


    /**
     * Volatile for double-checked locking: the lock is taken only while no instance exists yet.
     * The second null check stops two threads that both saw null from building two dispatchers and
     * two bus subscriptions.
     */
    private static volatile MessageDispatcher instance;

    public static MessageDispatcher getInstance() {
        if (instance == null) {
            synchronized (MessageDispatcher.class) {
                if (instance == null) {
                    instance = new MessageDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Null and already registered listeners are ignored, so adding a listener twice still gives
     * one callback per event.
     */
    public void addMessageListener(ThreadMessageSink listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void addStatusListener(Refreshable listener) {
        if (listener != null && !statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public void dispatchMessage(ThreadModel thread, MessageDetail message) {
        for (ThreadMessageSink listener : messageListeners) {
            listener.addMessage(thread, message);
        }
    }

    public void notifyStatusChanged() {
        for (Refreshable listener : statusListeners) {
            listener.refresh();
        }
    }

    public void removeMessageListener(ThreadMessageSink listener) {
        if (listener != null && messageListeners.contains(listener)) {
            messageListeners.remove(listener);
        }
    }

    public void removeStatusListener(Refreshable listener) {
        if (listener != null && statusListeners.contains(listener)) {
            statusListeners.remove(listener);
        }
    }

}
