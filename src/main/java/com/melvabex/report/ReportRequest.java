package com.melvabex.report;

import com.ixtatec.assistant.acg;
import com.ixtatec.assistant.acr;
import com.ixtatec.assistant.ade;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;

import io.reactivex.q;

public class ReportRequest extends ReportServiceBase {

    public q<BaseResult<Data>> sendReport(final int type, final String primaryKey, final String content, final String reason, final String roomId) {

        // The String that getApi yields for the "tipoff" key becomes the first argument of
        // submitReport.
        return getApi("tipoff", new acr<String, q<BaseResult<Data>>>() {
            @Override
            public q<BaseResult<Data>> apply(String s) throws Exception {
                // The body goes through fillRequest before sending, and an empty content is sent
                // as "".
                return api.submitReport(s, fillRequest(new ReportBody(type, primaryKey, content, reason, roomId)))
                        .b(ade.b())
                        .a(acg.a());
            }
        });
    }

}
