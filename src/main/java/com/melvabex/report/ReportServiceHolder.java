package com.melvabex.report;

/**
 * Keeps the one ReportRequest the report screen sends through.
 */
public class ReportServiceHolder {
    private static ReportServiceHolder instance;
    private ReportRequest reportRequest;

    public static synchronized ReportServiceHolder getInstance() {
        if (instance == null) {
            instance = new ReportServiceHolder();
        }
        return instance;
    }

    public synchronized ReportRequest getReportRequest() {
        if (reportRequest == null) {
            reportRequest = new ReportRequest();
        }
        return reportRequest;
    }
}
