package com.belradex.im.manager;

import com.belradex.dao.DatabaseManager;
import com.belradex.dao.MessageDao;
import com.belradex.dao.ThreadModel;

/**
 * Unread counter of the system notifications.
 */
public class NotifyManager {

    public static void clearUnread() {
        if (!DatabaseManager.getInstance().isOpen()) {
            return;
        }
        ThreadModel system = MessageDao.findThread(Constants.SYSTEM_JID);
        if (system != null) {
            MessageDao.markThreadRead(system.getId());
        }
    }
}
