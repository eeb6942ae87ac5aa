package com.melvabex.login.account.model;

import com.melvabex.common.base.bean.Data;
import java.util.List;

/**
 * Answer of forumUserScoreHistory.
 */
public class ScoreHistoryData extends Data {

    private List<ScoreHistory> history_data;

    public List<ScoreHistory> getHistory_data() {
        return history_data;
    }

    public void setHistory_data(List<ScoreHistory> history_data) {
        this.history_data = history_data;
    }
}
