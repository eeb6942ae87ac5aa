/*
 * Route path of the screen that ReportModule.reportPage opens.
 */
package com.melvabex.service.report;

public class ReportUri {
    public static final String REPORT_PAGE = "/report/page";
}
