package com.melvabex.report;

import com.ixtatec.assistant.afj;
import com.ixtatec.assistant.afx;
import com.ixtatec.assistant.agg;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;

import io.reactivex.q;

public interface ReportApi {
    /**
     * The first argument is the string getApi hands to ReportRequest's callback.
     */
    @afx
    q<BaseResult<Data>> submitReport(@agg String t, @afj ReportBody body);
}
