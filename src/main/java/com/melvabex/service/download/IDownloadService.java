package com.melvabex.service.download;

import com.alibaba.android.arouter.facade.template.c;

/**
 * Looked up at "/download/service" and cast to this type.
 */
public interface IDownloadService extends c {
    Class getNotificationActivity();
}
