/*
 * Singleton facade for chat. Route methods open the chat page, dynamic page or channel list with
 * ARouter extras, while messaging and connection methods forward to the IChatService injected at
 * construction. Unlike the account facade, getChatService is public, so callers can also reach the
 * service directly.
 */
package com.melvabex.service.chat;

import com.alibaba.android.arouter.launcher.ARouter;
import android.os.Bundle;
import android.support.v4.app.Fragment;


public class ChatModule {

    private ChatModule() {
        ARouter.getInstance().inject(this);
    }

    private static volatile ChatModule chatModule;

    /**
     * Same double-checked locking as the account facade, here locking on ChatModule.class.
     */
    public static ChatModule getInstance() {
        if (chatModule == null) {
            synchronized (ChatModule.class) {
                if (chatModule == null) {
                    chatModule = new ChatModule();
                }
            }
        }
        return chatModule;
    }

    /**
     * Set by the injector in this package; if it is null, every delegating method throws
     * NullPointerException.
     */
    IChatService chatService;

    public IChatService getChatService() {
        return chatService;
    }

    public boolean isXmppConnected() {
        return getChatService().isXmppConnected();
    }

    public void launchHelpChat() {
        getChatService().launchHelpChat();
    }

    public void unlockMessage(String msgId) {
        getChatService().unlockMessage(msgId);
    }

    public void updateGroupList() {
        getChatService().updateGroupList();
    }

    public int queryUnreadMessageCount(String threadId) {
        return getChatService().queryUnreadMessageCount(threadId);
    }

    public int getUnreadMessageCount() {
        return getChatService().getUnreadMessageCount();
    }

    /**
     * The length argument passes through unchanged; this class does not check it against content.
     */
    public void sendTextMessage(String threadId, String content, int length) {
        getChatService().sendTextMessage(threadId, content, length);
    }

    public void resendTextMessage(String threadId, String messageId) {
        getChatService().resendTextMessage(threadId, messageId);
    }

    public void registerMessageListener(IMessageListener listener) {
        getChatService().registerMessageListener(listener);
    }

    public void logout() {
        getChatService().logout();
    }

    public void createOrUpdateUser(String user) {
        getChatService().createOrUpdateUser(user);
    }

    /**
     * One-to-one chat: chat_type is Private1to1 (2) and the thread id goes under tag_threadId.
     */
    public void launcherChat(String threadId) {
        ARouter.getInstance()
                .build(ChatDefine.CHAT_PAGE)
                .withInt(ChatDefine.PARAM_CHAT_PAGE_CHAT_TYPE, ChatDefine.Private1to1)
                .withString(ChatDefine.PARAM_CHAT_PAGE_THREAD_ID, threadId)
                .navigation();
    }

    /**
     * Differs from launcherChat only in chat_type, which is PrivateGroup (1) here.
     */
    public void launcherGroupChat(String threadId) {
        ARouter.getInstance()
                .build(ChatDefine.CHAT_PAGE)
                .withInt(ChatDefine.PARAM_CHAT_PAGE_CHAT_TYPE, ChatDefine.PrivateGroup)
                .withString(ChatDefine.PARAM_CHAT_PAGE_THREAD_ID, threadId)
                .navigation();
    }

    /**
     * The int argument is sent under the key dynamic_id, not under the thread-id key.
     */
    public void launcherChatChannelList(int threadId) {
        ARouter.getInstance()
                .build(ChatDefine.CHAT_CHANNEL_LIST)
                .withInt("dynamic_id", threadId)
                .navigation();
    }

    public Fragment getChatFragment(Bundle argument) {
        return getChatService().getChatFragment(argument);
    }

    /**
     * The dynamic page receives the thread id under the key roomId.
     */
    public void launcherGroupDynamic(String threadId) {
        ARouter.getInstance()
                .build(ChatDefine.CHAT_DYNAMIC_PAGE)
                .withString("roomId", threadId)
                .navigation();
    }
}
