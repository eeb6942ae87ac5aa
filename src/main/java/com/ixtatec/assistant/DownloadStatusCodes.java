/*
 * Maps okdownload's StatusUtil.Status and EndCause values onto one set of integer codes. COMPLETED
 * maps to 22 in both methods, so a finished task reports the same code whichever method is used.
 */
package com.ixtatec.assistant;

import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.cause.EndCause;

public class DownloadStatusCodes {


    public static int statusToCode(StatusUtil.Status status) {
        // 16 is the default, so UNKNOWN and any status the switch does not name return it; a null
        // status throws NullPointerException at the switch.
        int code = 16;
        switch (status) {
            case COMPLETED:
                code = 22;
                break;
            case UNKNOWN:
                break;
            case IDLE:
                code = 19;
                break;
            case PENDING:
                code = 17;
                break;
            case RUNNING:
                code = 20;
                break;
        }
        return code;
    }

    public static int endCauseToCode(EndCause endCause) {
        // Every cause other than COMPLETED or CANCELED keeps the default 23.
        int code = 23;
        switch (endCause) {
            case COMPLETED:
                code = 22;
                break;
            case CANCELED:
                code = 21;
                break;
        }
        return code;
    }

}
