package com.melvabex.game.bean;

import com.melvabex.common.base.bean.Data;

import java.util.List;

public class SubCommentInfoResponse extends Data {

    private CommentInfo mainComment;
    private List<SubCommentInfo> subComments;

    public CommentInfo getMainComment() {
        return mainComment;
    }

    public List<SubCommentInfo> getSubComments() {
        return subComments;
    }
}
