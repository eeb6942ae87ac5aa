package com.melvabex.feed.bean;

import com.melvabex.common.base.bean.Data;

import java.util.List;

/**
 * One page of a comment's replies (postCommentList), with the comment they answer.
 */
public class SubCommentInfoResponse extends Data {
    public SubCommentInfo parentComment;
    public List<SubCommentInfo> comments;

    public SubCommentInfo getParentComment() {
        return parentComment;
    }

    public List<SubCommentInfo> getComments() {
        return comments;
    }
}
