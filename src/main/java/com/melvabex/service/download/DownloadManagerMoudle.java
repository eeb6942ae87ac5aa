/*
 * Singleton entry to the download feature. Route methods open the package-check and manager pages
 * with int extras, and getNotificationActivity forwards to the IDownloadService injected in the
 * constructor.
 */
package com.melvabex.service.download;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melvabex.service.account.AccountModule;

public class DownloadManagerMoudle {

    private DownloadManagerMoudle() {
        ARouter.getInstance().inject(this);
    }

    private static volatile DownloadManagerMoudle downloadManagerMoudle;

    public static DownloadManagerMoudle getInstance() {
        if (downloadManagerMoudle == null) {
            synchronized (AccountModule.class) {
                if (downloadManagerMoudle == null) {
                    downloadManagerMoudle = new DownloadManagerMoudle();
                }
            }
        }
        return downloadManagerMoudle;
    }

    /**
     * Package-private for the injector; null if no provider was found.
     */
    IDownloadService iDownloadService;

    public IDownloadService getDownloadService() {
        return iDownloadService;
    }

    /**
     * num is passed as the uninstallCount extra.
     */
    public void startPackageCheck(int num) {
        ARouter.getInstance()
                .build("/download/packageCheck")
                .withInt("uninstallCount", num)
                .navigation();
    }

    /**
     * Opens the manager at page index 0.
     */
    public void startManagerActivity() {
        startManagerActivity(0);
    }

    /**
     * pageIndex goes unchanged into the currPage extra; no range check happens here.
     */
    public void startManagerActivity(int pageIndex) {
        ARouter.getInstance()
                .build("/download/manager")
                .withInt("currPage", pageIndex)
                .navigation();
    }

    public Class getNotificationActivity() {
        return getDownloadService().getNotificationActivity();
    }

}
