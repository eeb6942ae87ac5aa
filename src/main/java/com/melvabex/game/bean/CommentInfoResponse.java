package com.melvabex.game.bean;

import com.melvabex.common.base.bean.Data;

import java.util.List;

public class CommentInfoResponse extends Data {

    private List<CommentInfo> mainComments;

    public List<CommentInfo> getMainComments() {
        return mainComments;
    }
}
