package com.melvabex.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belradex.dao.DatabaseManager;
import com.belradex.dao.MessageDao;
import com.belradex.dao.MessageModel;
import com.belradex.dao.ThreadModel;
import com.belradex.dao.User;
import com.belradex.dao.db.MessageModelDao;
import com.belradex.im.bean.MessageDetail;
import com.belradex.im.bean.MessageEvent;
import com.belradex.im.defines.MessageState;
import com.belradex.im.manager.ChatSessionManager;
import com.belradex.im.manager.ComponentHub;
import com.belradex.im.manager.Constants;
import com.belradex.im.manager.XmppManager;
import com.ixtatec.assistant.ImBootstrap;
import com.ixtatec.assistant.MessageHelper;
import com.ixtatec.assistant.MessageJsonConverter;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.account.IAccountInfo;
import com.melvabex.service.account.IAccountListener;
import com.melvabex.service.chat.ChatDefine;
import com.melvabex.service.chat.ChatModule;
import com.melvabex.service.chat.IChatService;
import com.melvabex.service.chat.IMessageListener;
import com.melvabex.service.chat.ShareGGResultListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.schedulers.Schedulers;

/**
 * The chat service behind "/chat/provider": starts the chat session when the account logs in
 * (ImBootstrap with the profile's chat account) and stops it at logout, and serves the other
 * modules (unread counts, sending for plugins, help chat, sharing).
 */
public class ChatService implements IChatService, IAccountListener {

    public static final String MESSAGE_CENTER = "/chat/messageCenter";

    private Context context;
    private final List<IMessageListener> listeners = new CopyOnWriteArrayList<>();

    @SuppressLint("CheckResult")
    @Override
    public void init(Context context) {
        this.context = context.getApplicationContext();
        ComponentHub.getInstance().messageBus.getMessageSubject().subscribe(this::notifyListeners, Throwable::printStackTrace);
        try {
            AccountModule.getInstance().registerLoginListener(this);
            if (AccountModule.getInstance().isLogined()) {
                onLogin(AccountModule.getInstance().getAccountInfo());
            }
        } catch (RuntimeException e) {
            // no account service in this build: the session starts when onLogin is called
        }
    }

    // ---- session

    @Override
    public void onLogin(IAccountInfo accountInfo) {
        if (accountInfo == null) {
            return;
        }
        User user = new User();
        user.setEntityID(com.belradex.im.ImAccount.toJid(accountInfo.getImJid()));
        user.setNickName(accountInfo.getNickname());
        user.setHeaderIcon(accountInfo.getAvatarUrl());
        user.setUserUid(String.valueOf(accountInfo.getUid()));
        user.setIsBigV(accountInfo.isV());
        ImBootstrap.sendMessage(context, accountInfo.getImJid(), accountInfo.getImPassword(), priority(accountInfo), user);
    }

    @Override
    public void onLogout() {
        logout();
    }

    @Override
    public void onChangeed(IAccountInfo accountInfo) {
    }

    /**
     * The presence priority: the profile's, else the app's version code, kept in XMPP's range
     * (-128..127) so a newer version never ranks below an older one.
     */
    private int priority(IAccountInfo accountInfo) {
        int priority = accountInfo.getImPriority() != 0 ? accountInfo.getImPriority() : versionCode();
        return Math.max(-128, Math.min(127, priority));
    }

    private int versionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    public boolean isXmppConnected() {
        return XmppManager.getInstance().isSessionReady();
    }

    @Override
    public void logout() {
        ImBootstrap.start();
        ChatSessionManager.getInstance().setThread(null);
        DatabaseManager.close();
    }

    // ---- messages

    private void notifyListeners(MessageEvent event) {
        if (event.message == null || event.thread == null) {
            return;
        }
        for (IMessageListener listener : listeners) {
            listener.addMessage(event.thread.getEntityID(),
                    MessageJsonConverter.threadToJson(event.thread).toString(),
                    MessageJsonConverter.messageToJson(event.message).toString());
        }
    }

    private void notifySent(ThreadModel thread, MessageDetail detail) {
        for (IMessageListener listener : listeners) {
            listener.addMessage(thread.getEntityID(), MessageJsonConverter.threadToJson(thread).toString(),
                    MessageJsonConverter.messageToJson(detail.messageModel).toString());
        }
    }

    @Override
    public void registerMessageListener(IMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void sendTextMessage(String threadId, String content, int threadType) {
        if (!DatabaseManager.getInstance().isOpen()) {
            return;
        }
        ThreadModel thread = MessageHelper.getOrCreateThread(threadId, threadType);
        ChatSessionManager.getInstance().getMessageSender().sendText(thread, content, null)
                .subscribe(detail -> notifySent(thread, detail), Throwable::printStackTrace);
    }

    @SuppressLint("CheckResult")
    @Override
    public void resendTextMessage(String threadId, String messageId) {
        if (!DatabaseManager.getInstance().isOpen()) {
            return;
        }
        ThreadModel thread = MessageDao.findThread(threadId);
        MessageModel model = (MessageModel) MessageDao.fetchEntity(MessageModel.class,
                MessageModelDao.Properties.EntityID, messageId);
        if (thread == null || model == null || model.getMessageState() == MessageState.SendSuccess.getState()) {
            return;
        }
        ChatSessionManager.getInstance().getMessageSender().resendMessage(thread, model)
                .subscribe(detail -> notifySent(thread, detail), Throwable::printStackTrace);
    }

    /** A locked private message whose gift was paid (in a plugin) is shown unlocked. */
    @Override
    public void unlockMessage(String msgId) {
        if (!DatabaseManager.getInstance().isOpen()) {
            return;
        }
        MessageModel model = (MessageModel) MessageDao.fetchEntity(MessageModel.class,
                MessageModelDao.Properties.EntityID, msgId);
        if (model != null) {
            model.setExtensionElement("IsPrivate", false);
            model.update();
        }
    }

    @Override
    public int queryUnreadMessageCount(String threadId) {
        if (!DatabaseManager.getInstance().isOpen()) {
            return 0;
        }
        ThreadModel thread = MessageDao.findThread(threadId);
        return thread == null ? 0 : MessageDao.getUnreadCount(thread.getId());
    }

    @Override
    public int getUnreadMessageCount() {
        return DatabaseManager.getInstance().isOpen() ? MessageDao.getUnreadCount() : 0;
    }

    @SuppressLint("CheckResult")
    @Override
    public void createOrUpdateUser(String jid) {
        if (!DatabaseManager.getInstance().isOpen() || !isXmppConnected() || jid == null) {
            return;
        }
        ComponentHub.getInstance().userLoader.fetchUser(com.belradex.im.ImAccount.toJid(jid))
                .subscribeOn(Schedulers.io())
                .subscribe(user -> {
                }, Throwable::printStackTrace);
    }

    @Override
    public void updateGroupList() {
        ChatApiSync.syncGroupRooms();
    }

    // ---- pages

    @Override
    public void launchHelpChat() {
        ChatModule.getInstance().launcherChat(Constants.SERVICE_THREAD_ID);
    }

    @Override
    public Fragment getChatFragment(Bundle argument) {
        Fragment fragment = (Fragment) ARouter.getInstance().build(MESSAGE_CENTER).navigation();
        if (fragment != null && argument != null) {
            fragment.setArguments(argument);
        }
        return fragment;
    }

    /** Shares content (title, Desc, Icon, Url, ActionType, ActionTarget, Comment) to the open chat. */
    @SuppressLint("CheckResult")
    @Override
    public void shareToGG(Map<String, Object> params, ShareGGResultListener listener) {
        ThreadModel thread = ChatSessionManager.getInstance().getCurrentThread();
        if (thread == null || !isXmppConnected()) {
            listener.resultFailed();
            return;
        }
        ChatSessionManager.getInstance().getMessageSender().shareMessage(thread, params)
                .subscribe(detail -> {
                    if (detail.messageModel.getMessageState() == MessageState.SendSuccess.getState()) {
                        listener.resultSuccess();
                    } else if (detail.messageModel.getMessageState() == MessageState.SendFail.getState()) {
                        listener.resultFailed();
                    }
                }, e -> listener.resultFailed());
    }
}
