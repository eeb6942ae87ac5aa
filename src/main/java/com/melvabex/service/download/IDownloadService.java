/*
 * Provider contract at /download/service, supplying the Class that DownloadManagerMoudle returns
 * from getNotificationActivity.
 */
package com.melvabex.service.download;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IDownloadService extends IProvider {
    Class getNotificationActivity();
}
