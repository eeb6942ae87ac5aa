package com.belradex.im.manager;

import com.belradex.dao.DatabaseManager;
import com.belradex.dao.MessageDao;
import com.belradex.dao.ThreadModel;
import com.belradex.dao.User;
import com.belradex.im.ImAccount;
import com.belradex.im.MessageSender;
import com.belradex.im.MessageSenderImpl;

/**
 * The chat session: the account, its user, the conversation on screen and the sender.
 */
public class ChatSessionManager {

    private static final ChatSessionManager instance = new ChatSessionManager();

    public static ChatSessionManager getInstance() {
        return instance;
    }

    /** Who is logged in to chat. */
    public static class Session {
        public User currentUser;
    }

    /** The same account data under the names ChatSender reads. */
    public static class Config {
        public String account;
        public String password;
        public int port;
    }

    private final Session session = new Session();
    private final MessageSender sender = new MessageSenderImpl();
    private ImAccount account = new ImAccount();
    private ThreadModel currentThread;

    public Session getSession() {
        return session;
    }

    public ImAccount getAccount() {
        return account;
    }

    /** Sets the account; its user (jid = the account jid) is stored as the current user. */
    public void setAccount(ImAccount account) {
        this.account = account == null ? new ImAccount() : account;
        if (this.account.jid == null) {
            session.currentUser = null;
            return;
        }
        User user = this.account.user != null ? this.account.user : new User();
        if (user.getEntityID() == null) {
            user.setEntityID(this.account.jid);
        }
        if (DatabaseManager.getInstance().isOpen()) {
            MessageDao.saveUser(user);
        }
        session.currentUser = user;
    }

    public Config getConfig() {
        Config config = new Config();
        config.account = account.jid;
        config.password = account.password;
        config.port = account.versionCode;
        return config;
    }

    public ThreadModel getCurrentThread() {
        return currentThread;
    }

    public ThreadModel getCurrent() {
        return currentThread;
    }

    public ThreadModel getCurrentThreadId() {
        return currentThread;
    }

    public void setThread(ThreadModel thread) {
        this.currentThread = thread;
        Constants.currentEntityId = thread == null ? null : thread.getEntityID();
    }

    public MessageSender getSender() {
        return sender;
    }

    public MessageSender getMessageSender() {
        return sender;
    }
}
