/*
 * Eager singleton that opens the report screen. The instance is built during class initialization,
 * and its constructor calls ARouter inject, so ARouter must be initialized first. reportPage
 * passes type, primaryKey and roomId as extras.
 */
package com.melvabex.service.report;

import com.alibaba.android.arouter.launcher.ARouter;

public class ReportModule {
    public static final int TYPE_NOVEL = 5;
    private static ReportModule sReportModule = new ReportModule();

    public static ReportModule getInstance() {
        return sReportModule;
    }

    private ReportModule() {
        ARouter.getInstance().inject(this);
    }

    public void reportPage(int type, String primaryKey, String roomId) {
        ARouter.getInstance().build(ReportUri.REPORT_PAGE)
                .withInt("type", type)
                .withString("primaryKey", primaryKey)
                .withString("roomId", roomId)
                .navigation();
    }
}
