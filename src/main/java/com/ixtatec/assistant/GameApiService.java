package com.ixtatec.assistant;

import com.ixtatec.assistant.bean.HotSearchBean;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.bean.UpgradeInfo;
import com.melvabex.common.server.BaseRequest;

/**
 * Both calls take the same arguments, a function name and a BaseRequest; only the result type
 * differs.
 */
public interface GameApiService {

    /**
     * 获取最新版本信息
     */
    @afx
    io.reactivex.q<BaseResult<UpgradeInfo>> getLatestVersion(@agg String func, @afj BaseRequest base);

    /**
     * 获取热词
     */
    @afx
    io.reactivex.q<BaseResult<HotSearchBean>> getHotWords(@agg String func, @afj BaseRequest base);

}
