package com.belradex.im.manager;

import com.belradex.im.ImAccount;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the chat session up: every 30 s, when an account is set and no session is ready, it
 * reconnects with the stored account.
 */
public class XmppReconnectionManager {

    private ScheduledExecutorService executor;
    private ScheduledFuture<?> task;

    public synchronized void start() {
        if (task != null) {
            return;
        }
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "xmpp-reconnect");
                t.setDaemon(true);
                return t;
            });
        }
        task = executor.scheduleWithFixedDelay(this::check, 30, 30, TimeUnit.SECONDS);
    }

    public synchronized void stop() {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
    }

    private void check() {
        ImAccount account = ChatSessionManager.getInstance().getAccount();
        if (account != null && account.jid != null && !XmppManager.getInstance().isSessionReady()) {
            XmppManager.getInstance().reconnect(account.jid, account.password, account.versionCode);
        }
    }
}
