package com.melvabex.service.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

/**
 * The object at "/chat/provider" is cast to this type, so the provider there must implement it.
 */
public interface IChatService extends IProvider {

    boolean isXmppConnected();

    void launchHelpChat();

    void unlockMessage(String msgId);

    void updateGroupList();

    int queryUnreadMessageCount(String threadId);

    int getUnreadMessageCount();

    void sendTextMessage(String threadId, String content, int threadType);

    void resendTextMessage(String threadId, String messageId);

    void registerMessageListener(IMessageListener listener);

    void logout();

    void createOrUpdateUser(String jid);

    Fragment getChatFragment(Bundle argument);

    void shareToGG(Map<String, Object> params, ShareGGResultListener listener);
}
