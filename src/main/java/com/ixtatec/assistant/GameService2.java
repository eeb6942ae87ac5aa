package com.ixtatec.assistant;

import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.server.CommonRequest;
import com.melvabex.downmanager.DownloadGameRequest;
import com.melvabex.downmanager.bean.RecommonBean;
import com.melvabex.downmanager.bean.SandBoxSelfGameData;
import com.melvabex.downmanager.bean.UpgradeGamesRequest;

import io.reactivex.q;

/**
 * Every call takes the string that getApi hands to GameRepository's callbacks as path, plus a
 * request body built through fillRequest.
 */
public interface GameService2 {
    @afx
    q<BaseResult<RecommonBean>> getRandomRecommend(@agg String path, @afj CommonRequest request);

    @afx
    q<BaseResult<Data>> downloadGame(@agg String path, @afj DownloadGameRequest request);

    @afx
    q<BaseResult<SandBoxSelfGameData>> getUpgradeGames(@agg String path, @afj UpgradeGamesRequest request);
}
