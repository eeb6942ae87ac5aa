/*
 * Builds the report request. getApi gets the name "tipoff" and a callback; the callback posts a
 * ReportBody to submitReport, passed through fillRequest first, using the string it receives as
 * the URL.
 */
package com.melvabex.report;

import io.reactivex.functions.Function;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
public class ReportApiClient extends ReportServiceBase {

    public Observable<BaseResult<Data>> sendReport(final int type, final String primaryKey, final String content, final String reason, final String roomId) {

        return getApi("tipoff", new Function<String, Observable<BaseResult<Data>>>() {
            @Override
            public Observable<BaseResult<Data>> apply(String s) throws Exception {
                // Runs the call on the io scheduler and delivers results on the main thread, where
                // ReportActivity shows toasts and finishes.
                return api.submitReport(s, fillRequest(new ReportBody(type, primaryKey, content, reason, roomId)))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        });
    }

}
