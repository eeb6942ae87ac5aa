package com.melvabex.game.bean;

import com.melvabex.common.base.bean.Data;

import java.io.Serializable;
import java.util.List;

/**
 * The feedback page: feedback types, common questions and (when asked from a game) the game.
 */
public class CommonQuestionPageBean extends Data {

    private int feedFromType;
    private String gameId;
    private GameInfoBean gameInfo;
    private List<TypesBean> types;
    private List<ProblemsBean> problems;

    public int getFeedFromType() {
        return feedFromType;
    }

    public void setFeedFromType(int feedFromType) {
        this.feedFromType = feedFromType;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public GameInfoBean getGameInfo() {
        return gameInfo;
    }

    public List<TypesBean> getTypes() {
        return types;
    }

    public List<ProblemsBean> getProblems() {
        return problems;
    }

    public static class GameInfoBean implements Serializable {
        private String gameName;
        private String gameIcon;

        public String getGameName() {
            return gameName;
        }

        public String getGameIcon() {
            return gameIcon;
        }
    }

    public static class TypesBean implements Serializable {
        private int id;
        private String text;
        private boolean selected;

        public int getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public static class ProblemsBean implements Serializable {
        private String title;
        private String content;
        private boolean open;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }
    }
}
