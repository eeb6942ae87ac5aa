/*
 * Data subclass that carries a list of CommonRecommendInfo in the public field recommendGameNovel,
 * which stays null until it is set.
 */
package com.melvabex.downmanager.bean;

import com.melvabex.common.base.bean.Data;
import com.melvabex.common.bean.CommonRecommendInfo;

import java.util.List;

public class RecommonBean extends Data{

    /**
     * 推荐的游戏小说
     */
    public List<CommonRecommendInfo> recommendGameNovel;

    public List<CommonRecommendInfo> getRecommendGameNovel() {
        return recommendGameNovel;
    }

    public void setRecommendGameNovel(List<CommonRecommendInfo> recommendGameNovel) {
        this.recommendGameNovel = recommendGameNovel;
    }
}
