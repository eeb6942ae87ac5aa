package com.melvabex.service.game;

import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Implemented by the object registered at GameUri.GAME_PROVIDER, which is assigned into
 * GameModule.gameService.
 */
public interface GameService extends IProvider {

    /**
     * 获取礼包界面View
     *
     * @param gameId    pkgName
     * @param isCollect 是否收藏
     * @param level 等级
     * @return View
     */
    View getRewardView(String gameId, boolean isCollect, int level);

    Fragment getRewardFragment(String gameId, int level);

}
