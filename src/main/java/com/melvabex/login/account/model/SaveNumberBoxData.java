package com.melvabex.login.account.model;

import com.melvabex.common.base.bean.Data;
import java.io.Serializable;
import java.util.List;

/**
 * Answer of the gift-code box lists.
 */
public class SaveNumberBoxData extends Data {

    private List<DetailCode> codes;

    public List<DetailCode> getCodes() {
        return codes;
    }

    public void setCodes(List<DetailCode> codes) {
        this.codes = codes;
    }

    public static class DetailCode implements Serializable {
        private String gameIcon;
        private String code;
        private String gameName;
        private int isExpire;
        private long startTime;
        private long endTime;
        private int codeId;
        private boolean selected;

        public String getGameIcon() {
            return gameIcon;
        }

        public void setGameIcon(String gameIcon) {
            this.gameIcon = gameIcon;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getGameName() {
            return gameName;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public int getIsExpire() {
            return isExpire;
        }

        public void setIsExpire(int isExpire) {
            this.isExpire = isExpire;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public int getCodeId() {
            return codeId;
        }

        public void setCodeId(int codeId) {
            this.codeId = codeId;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

    }
}
