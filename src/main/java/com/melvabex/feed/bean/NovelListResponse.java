package com.melvabex.feed.bean;

import com.melvabex.common.base.bean.Data;
import com.melvabex.common.bean.TagInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A list of novels; each NovelsBean also backs a picture-novel card.
 */
public class NovelListResponse extends Data {
    public List<NovelsBean> novels;

    public static class NovelsBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String novelId;
        private String title;
        private String brief;
        private String lastChapterName;
        private long lastChapterUpdateTime;
        private List<TagInfo> tags;
        private List<FeedDetailResponse.FeedDetail.RoomsBean> room;
        private List<RecommendInfo.ContentBean> content;

        public String getNovelId() {
            return novelId;
        }

        public void setNovelId(String novelId) {
            this.novelId = novelId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public String getLastChapterName() {
            return lastChapterName;
        }

        public void setLastChapterName(String lastChapterName) {
            this.lastChapterName = lastChapterName;
        }

        public long getLastChapterUpdateTime() {
            return lastChapterUpdateTime;
        }

        public void setLastChapterUpdateTime(long lastChapterUpdateTime) {
            this.lastChapterUpdateTime = lastChapterUpdateTime;
        }

        public List<TagInfo> getTags() {
            return tags;
        }

        public void setTags(List<TagInfo> tags) {
            this.tags = tags;
        }

        public List<FeedDetailResponse.FeedDetail.RoomsBean> getRoom() {
            return room;
        }

        public void setRoom(List<FeedDetailResponse.FeedDetail.RoomsBean> room) {
            this.room = room;
        }

        public List<RecommendInfo.ContentBean> getContent() {
            return content;
        }

        public void setContent(List<RecommendInfo.ContentBean> content) {
            this.content = content;
        }
    }
}
