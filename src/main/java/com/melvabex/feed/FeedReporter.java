package com.melvabex.feed;

import com.melvabex.feed.bean.Comment;
import com.melvabex.service.thirdshare.ShareModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics for the feed: a sent comment is logged with its post, the comment it answers and how
 * it was sent (1 = from the post's input bar).
 */
public class FeedReporter {

    public static void reportComment(Comment comment, int from) {
        Map<String, Object> args = new HashMap<>();
        args.put("dynamicId", comment.topicid);
        args.put("replyId", comment.post_id);
        args.put("from", from);
        ShareModule.getInstance().logEvent("Action_feed_comment", args);
    }
}
