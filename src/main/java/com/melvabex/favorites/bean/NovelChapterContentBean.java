/*
 * Holds a list of novel chapters, each with an int id, a title, a path and the content text;
 * NovelChapterContentBean extends Data and only stores and returns that list.
 */
package com.melvabex.favorites.bean;

import com.melvabex.common.base.bean.Data;

import java.io.Serializable;
import java.util.List;

public class NovelChapterContentBean extends Data{

    /**
     * Null until set; the list keeps the order it was given, and nothing enforces unique
     * chapterIds.
     */
    private List<ChapterArrayBean> chapterArray;

    public List<ChapterArrayBean> getChapterArray() {
        return chapterArray;
    }

    public void setChapterArray(List<ChapterArrayBean> chapterArray) {
        this.chapterArray = chapterArray;
    }

    /**
     * Static, so chapters can be created without an outer bean; chapterId reads 0 and the three
     * strings stay null when never set.
     */
    public static class ChapterArrayBean implements Serializable {

        private String chapterContent;
        private int chapterId;
        private String chapterPath;
        private String chapterTitle;

        public String getChapterContent() {
            return chapterContent;
        }

        public int getChapterId() {
            return chapterId;
        }

        public String getChapterPath() {
            return chapterPath;
        }

        public String getChapterTitle() {
            return chapterTitle;
        }

        public void setChapterContent(String chapterContent) {
            this.chapterContent = chapterContent;
        }

        public void setChapterId(int chapterId) {
            this.chapterId = chapterId;
        }

        public void setChapterPath(String chapterPath) {
            this.chapterPath = chapterPath;
        }

        public void setChapterTitle(String chapterTitle) {
            this.chapterTitle = chapterTitle;
        }
    }
}
