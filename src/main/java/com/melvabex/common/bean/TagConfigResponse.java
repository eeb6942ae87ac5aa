package com.melvabex.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Config's dynamicTags: the post tags offered per post kind.
 */
public class TagConfigResponse implements Serializable {
    private List<TagInfo> game;
    private List<TagInfo> article;
    private List<TagInfo> gallery;

    public List<TagInfo> getGame() {
        return game;
    }

    public void setGame(List<TagInfo> game) {
        this.game = game;
    }

    public List<TagInfo> getArticle() {
        return article;
    }

    public void setArticle(List<TagInfo> article) {
        this.article = article;
    }

    public List<TagInfo> getGallery() {
        return gallery;
    }

    public void setGallery(List<TagInfo> gallery) {
        this.gallery = gallery;
    }
}
