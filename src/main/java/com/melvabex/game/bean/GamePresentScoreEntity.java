/*
 * Models a response made of a header image URL, a list of tip strings and a list of game entries.
 * Each entry pairs score, status, download progress and a string id with a display card. The card
 * carries titles, a description, an icon URL, a DownloadInfo and an ActionBean of type, target and
 * param. Every class is a plain Serializable holder with no logic. Field names use forms such as
 * game_info and downloadstatus, which any name-based binding has to match exactly. ShowMsgBean is
 * declared alongside the others, but no field in this file refers to it.
 */
package com.melvabex.game.bean;

import com.melvabex.common.base.bean.Data;
import com.melvabex.common.bean.DownloadInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Extends Data and adds three fields, all null until set.
 */
public class GamePresentScoreEntity extends Data {


    /**
     * The element type is the nested GamePresentScoreEntity.GameInfoBean, not the GameDetailInfo
     * class of the same simple name.
     */
    private List<GameInfoBean> game_info;
    private String header_img;
    private List<String> tips;

    public List<GameInfoBean> getGame_info() {
        return game_info;
    }

    public String getHeader_img() {
        return header_img;
    }

    public List<String> getTips() {
        return tips;
    }

    public void setGame_info(List<GameInfoBean> game_info) {
        this.game_info = game_info;
    }

    public void setHeader_img(String header_img) {
        this.header_img = header_img;
    }

    public void setTips(List<String> tips) {
        this.tips = tips;
    }


    /**
     * No class in this file declares a serialVersionUID, so each uses a computed one that shifts
     * whenever its fields change.
     */
    public static class GameInfoBean implements Serializable {

        /**
         * downloadstatus, status, score and progress are plain ints with no constants or range
         * checks here, so any value a caller sets is kept as is.
         */
        private int downloadstatus;
        private int score;
        private int status;
        private GameCardBean game_card;
        private String   game_id;
        private int progress;


        public int getDownloadstatus() {
            return downloadstatus;
        }

        public GameCardBean getGame_card() {
            return game_card;
        }

        public String getGame_id() {
            return game_id;
        }

        public int getProgress() {
            return progress;
        }

        public int getScore() {
            return score;
        }

        public int getStatus() {
            return status;
        }

        public void setDownloadstatus(int downloadstatus) {
            this.downloadstatus = downloadstatus;
        }

        public void setGame_card(GameCardBean game_card) {
            this.game_card = game_card;
        }

        public void setGame_id(String game_id) {
            this.game_id = game_id;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Display data for one game entry. isShowFoot is read through isIsShowFoot and written
         * through setIsShowFoot, names that bean introspection maps to a property called
         * isShowFoot.
         */
        public static class GameCardBean implements Serializable {

            private int cardId;
            private int superscriptId;
            private ActionBean action;
            private String subTitle;
            private String title;
            private String description;
            private String iconUrl;
            private boolean isShowFoot;

            /**
             * Stored by reference: setDownloadInfo assigns the caller's object, so later changes
             * to it are visible through this card.
             */
            private DownloadInfo downloadInfo;

            public ActionBean getAction() {
                return action;
            }

            public int getCardId() {
                return cardId;
            }

            public String getDescription() {
                return description;
            }

            public DownloadInfo getDownloadInfo() {
                return downloadInfo;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public int getSuperscriptId() {
                return superscriptId;
            }

            public String getTitle() {
                return title;
            }

            public boolean isIsShowFoot() {
                return isShowFoot;
            }

            public void setAction(ActionBean action) {
                this.action = action;
            }

            public void setCardId(int cardId) {
                this.cardId = cardId;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setDownloadInfo(DownloadInfo downloadInfo) {
                this.downloadInfo = downloadInfo;
            }

            public void setIconUrl(String iconUrl) {
                this.iconUrl = iconUrl;
            }

            public void setIsShowFoot(boolean isShowFoot) {
                this.isShowFoot = isShowFoot;
            }

            public void setSubTitle(String subTitle) {
                this.subTitle = subTitle;
            }

            public void setSuperscriptId(int superscriptId) {
                this.superscriptId = superscriptId;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            /**
             * actionType is an int, and actionTarget and param are strings; nothing in this class
             * interprets them.
             */
            public static class ActionBean implements Serializable {

                private String param;
                private int actionType;
                private String actionTarget;

                public String getActionTarget() {
                    return actionTarget;
                }

                public int getActionType() {
                    return actionType;
                }

                public String getParam() {
                    return param;
                }

                public void setActionTarget(String actionTarget) {
                    this.actionTarget = actionTarget;
                }

                public void setActionType(int actionType) {
                    this.actionType = actionType;
                }

                public void setParam(String param) {
                    this.param = param;
                }
            }
        }
    }

    /**
     * A flag plus a message. isIsShow and setIsShow map to a bean property named isShow, matching
     * the field name.
     */
    public static class ShowMsgBean implements Serializable {

        private boolean isShow;
        private String msg;

        public String getMsg() {
            return msg;
        }

        public boolean isIsShow() {
            return isShow;
        }

        public void setIsShow(boolean isShow) {
            this.isShow = isShow;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
