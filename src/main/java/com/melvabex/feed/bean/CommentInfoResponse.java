package com.melvabex.feed.bean;

import com.melvabex.common.base.bean.Data;

import java.util.List;

/**
 * One page of a post's comments (commentList).
 */
public class CommentInfoResponse extends Data {
    public List<CommentInfo> comments;

    public List<CommentInfo> getComments() {
        return comments;
    }
}
