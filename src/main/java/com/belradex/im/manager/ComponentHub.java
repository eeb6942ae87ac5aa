/*
 * Process-wide holder that creates one instance each of the message bus, file uploader, user
 * loader, thread loader and placeholder when the class loads, reached through getInstance.
 */
package com.belradex.im.manager;

import com.ixtatec.assistant.ServiceHolder;
import com.ixtatec.assistant.Placeholder;
import com.ixtatec.assistant.ThreadLoader;
import com.ixtatec.assistant.FileUploader;
import com.ixtatec.assistant.UserLoader;
import com.ixtatec.assistant.MessageBus;

/**
 * 持有各种组件实例
 */
public class ComponentHub extends ServiceHolder {

    private static ServiceHolder instance = new ComponentHub();

    /**
     * Private, so the static instance is the only one.
     */
    private ComponentHub() {
        messageBus = new MessageBus();
        fileUploader = new FileUploader();
        userLoader = new UserLoader();
        threadLoader = new ThreadLoader();
        placeholder = new Placeholder();
    }

    public static ServiceHolder getInstance() {
        return instance;
    }

}
