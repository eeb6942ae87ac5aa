package com.melvabex.login.account;

import com.melvabex.common.server.BaseRequest;

/**
 * forumForumAppNewPost: a reply.
 */
public class NewPostBody extends BaseRequest {

    public NewPostBody(long postId, String gameId, long topicId, String content, boolean isGame) {
        this.postId = postId;
        this.gameId = gameId;
        this.topicId = topicId;
        this.content = content;
        this.isGame = isGame;
    }

    private long postId;
    private String gameId;
    private long topicId;
    private String content;
    private boolean isGame;

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isIsGame() {
        return isGame;
    }

    public void setIsGame(boolean isGame) {
        this.isGame = isGame;
    }
}
