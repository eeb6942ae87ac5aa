package com.melvabex.report;

/**
 * Keeps the one ReportApiClient the report screen sends through.
 */
public class ReportServiceHolder {
    private static ReportServiceHolder instance;
    private ReportApiClient reportApiClient;

    public static synchronized ReportServiceHolder getInstance() {
        if (instance == null) {
            instance = new ReportServiceHolder();
        }
        return instance;
    }

    public synchronized ReportApiClient getReportApiClient() {
        if (reportApiClient == null) {
            reportApiClient = new ReportApiClient();
        }
        return reportApiClient;
    }
}
