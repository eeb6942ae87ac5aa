/*
 * Implements IDownloadService with an init that does nothing and a notification-activity lookup
 * that always returns ManagerActivity.
 */
package com.melvabex.downmanager;

import android.content.Context;

import com.melvabex.downmanager.activity.ManagerActivity;
import com.melvabex.service.download.IDownloadService;

public class DownloadManagerImpl implements IDownloadService {

    @Override
    public void init(Context context) {

    }

    @Override
    public Class getNotificationActivity() {
        return ManagerActivity.class;
    }
}
