/*
 * Holds a list of notice texts and always reports sort position 15 through SortPositionProvider,
 * whatever the list contains.
 */
package com.melvabex.game.bean;

import com.ixtatec.assistant.SortPositionProvider;

import java.io.Serializable;
import java.util.List;

public class GameNoticeInfo implements SortPositionProvider, Serializable {

    private List<Notice> notice;

    public List<Notice> getNotice() {
        return notice;
    }

    @Override
    public int getSoretPosition() {
        return 15;
    }

    public void setNotice(List<Notice> notice) {
        this.notice = notice;
    }

    /**
     * Inner, non-static class, so creating one in Java needs an enclosing GameNoticeInfo instance.
     */
    public class Notice implements Serializable {
        private String noticeContent;

        public String getNoticeContent() {
            return noticeContent;
        }

        public void setNoticeContent(String noticeContent) {
            this.noticeContent = noticeContent;
        }
    }

}
