package com.melvabex.service.report;

import com.ixtatec.assistant.f;

public class ReportModule {
    public static final int TYPE_NOVEL = 5;
    /**
     * Created when the class loads, so getInstance needs no locking and always returns this
     * instance.
     */
    private static ReportModule sReportModule = new ReportModule();

    public static ReportModule getInstance() {
        return sReportModule;
    }

    private ReportModule() {
        f.a().a(this);
    }

    public void reportPage(int type, String primaryKey, String roomId) {
        f.a().a(ReportUri.REPORT_PAGE)
                .a("type", type)
                .a("primaryKey", primaryKey)
                .a("roomId", roomId)
                .j();
    }
}
