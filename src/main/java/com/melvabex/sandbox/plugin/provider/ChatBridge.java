/*
 * Relays chat traffic between remote plugin processes and the chat module, created once as a
 * lazily built singleton. Remote processes register a callback binder under their package name and
 * a jid. Messages arriving from ChatModule go to every callback registered for that jid, whatever
 * the package. Send and resend requests pass straight through to ChatModule. The nested binder map
 * is shared between registration and delivery, and both guard it by synchronizing on the map
 * itself.
 */
package com.melvabex.sandbox.plugin.provider;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixtatec.assistant.IPluginMessageCallback;
import com.melvabex.service.chat.ChatModule;
import com.melvabex.service.chat.IMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatBridge {

    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile ChatBridge instance;
    /**
     * Outer key is the game package name, inner key is the jid. A second registration for the same
     * pair replaces the first callback.
     */
    private Map<String, Map<String, IPluginMessageCallback>> binderMap = new HashMap<>();

    /**
     * The listener is registered here, so it is registered once for as long as one instance
     * exists.
     */
    private ChatBridge() {
        IMessageListener messageListener = new MessageListener();
        ChatModule.getInstance().registerMessageListener(messageListener);
    }

    public static ChatBridge getInstance() {
        if (instance == null) {
            synchronized (ChatBridge.class) {
                if (instance == null) {
                    instance = new ChatBridge();
                }
            }
        }
        return instance;
    }

    /**
     * 注册远程进程的binder
     */
    @TargetApi(18)
    public void registerConnection(Bundle extras) {
        // Null extras are ignored without error.
        if (extras != null) {
            try {
                IBinder innerBinder = extras.getBinder(ProviderKey.binder.Key());
                String pkgName = extras.getString(ProviderKey.gamePkgName.Key());
                String jid = extras.getString(ProviderKey.Jid.Key());

                IPluginMessageCallback binder = IPluginMessageCallback.Stub.asInterface(innerBinder);

                synchronized (binderMap) {
                    Map<String, IPluginMessageCallback> innerMap = new HashMap<>();

                    // Reuses the package's existing map so jids already registered for that
                    // package are kept. Only a first registration for a package gets a fresh map.
                    if (binderMap.containsKey(pkgName)) {
                        innerMap = binderMap.get(pkgName);
                    }

                    innerMap.put(jid, binder);
                    binderMap.put(pkgName, innerMap);
                }
            } catch (Exception e) {
                // Any failure while reading or registering is logged and not rethrown, so the
                // caller gets no signal that registration failed.
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Extras must be non-null. The message is sent only when both jid and content are non-empty. A
     * missing thread type reads as 0.
     */
    public void sendTextMessage(Bundle extras) {
        String jid = extras.getString(ProviderKey.Jid.Key());
        String content = extras.getString(ProviderKey.Content.Key());
        int threadType = extras.getInt(ProviderKey.ThreadType.Key());

        if (!TextUtils.isEmpty(jid) && !TextUtils.isEmpty(content)) {
            ChatModule.getInstance().sendTextMessage(jid, content, threadType);
        }
    }

    /**
     * Values are forwarded unchecked, so null jid or message id reach ChatModule as they are.
     */
    public void resendTextMessage(Bundle extras) {
        String jid = extras.getString(ProviderKey.Jid.Key());
        String messageId = extras.getString(ProviderKey.MessageId.Key());

        ChatModule.getInstance().resendTextMessage(jid, messageId);
    }

    private class MessageListener implements IMessageListener {

        @Override
        public void addMessage(String jid, String threadModel, String messageModel) {

            try {
                Log.i("<Message Send Plugin>", "ThreadModle --> " + threadModel + "\n MessageModle --> " + messageModel);
                // Targets are collected under the lock and called after it is released. Slow or
                // blocked remote calls therefore never hold up registration.
                List<IPluginMessageCallback> targets = new ArrayList<>();
                synchronized (binderMap) {
                    for (Map.Entry<String, Map<String, IPluginMessageCallback>> outer : binderMap.entrySet()) {
                        Map<String, IPluginMessageCallback> inner = outer.getValue();
                        // One jid may sit under several packages, for example two games registered
                        // with the same jid. Each of them receives the message.
                        if (inner.containsKey(jid)) {
                            targets.add(inner.get(jid));
                        }
                    }
                }
                for (IPluginMessageCallback binder : targets) {
                    // Each target has its own try, so a dead binder does not stop delivery to the
                    // rest.
                    try {
                        binder.send(threadModel, messageModel);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

    }
}
