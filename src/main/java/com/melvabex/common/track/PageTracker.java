/*
 * Fragment base whose methods send page start, end and success events to ShareModule, each tagged
 * with the page name.
 */
package com.melvabex.common.track;

import com.melvabex.common.base.LazyFragment;
import com.melvabex.service.thirdshare.ShareModule;

import java.util.HashMap;
import java.util.Map;

public class PageTracker extends LazyFragment {

    private long startTime;
    private long endTime;

    public void logPageSuccess(String className, Map<String, Object> extra) {
        if (extra == null) {
            extra = new HashMap<>();
        }

        // Writes into the caller's map when one is passed, so a shared map keeps the pageName
        // afterwards.
        extra.put("pageName", className);
        ShareModule.getInstance().logEvent("Action_Page_Success", extra);
    }

    public void logPageStart(String className) {
        startTime = System.currentTimeMillis();
        Map<String, Object> extra = new HashMap<>();
        extra.put("pageName", className);
        ShareModule.getInstance().logEvent("Action_Page_Start", extra);
    }

    public void logPageEnd(String className) {

        endTime = System.currentTimeMillis();
        Map<String, Object> extra = new HashMap<>();
        extra.put("pageName", className);
        // Milliseconds since the last logPageStart, e.g. a start at 1000 and an end at 3500 gives
        // 2500. Without a prior start, startTime is 0 and this is the whole epoch time.
        extra.put("useTime", endTime - startTime);
        ShareModule.getInstance().logEvent("Action_Page_End", extra);


    }
}
