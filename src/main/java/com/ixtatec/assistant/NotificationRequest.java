package com.ixtatec.assistant;

import com.melvabex.common.server.BaseRequest;

/**
 * Body of getNotification: one page of the user's notifications.
 */
public class NotificationRequest extends BaseRequest {
    private int userId;
    private int page;
    private int count;

    public NotificationRequest(int userId, int page, int count) {
        this.userId = userId;
        this.page = page;
        this.count = count;
    }
}
