package com.melvabex.chat.bean;

import com.melvabex.common.base.bean.Data;

/**
 * The user recommended on the find-users page (forumForumAppChatUserGetRecommend).
 */
public class RecommondUserInfo extends Data {
    private SearchResultInfo.UserInfosBean recommendUser;

    public SearchResultInfo.UserInfosBean getRecommendUser() {
        return recommendUser;
    }
}
