package com.melvabex.feed.bean;

/**
 * The target of a comment being written: the post (topicid), the comment replied to (post_id,
 * "0" for none) and that comment's author.
 */
public class Comment {
    public int topicid;
    public String post_id;
    public String author;
}
