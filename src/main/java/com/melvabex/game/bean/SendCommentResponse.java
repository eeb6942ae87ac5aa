package com.melvabex.game.bean;

import com.melvabex.common.base.bean.Data;

public class SendCommentResponse extends Data {

    private GameDetailInfo.PostScoreData postScoreInfo;

    public GameDetailInfo.PostScoreData getPostScoreInfo() {
        return postScoreInfo;
    }
}
