package com.melvabex.common.bean;

import java.io.Serializable;
import java.util.List;

public class RankGameAndNovelConfigInfo implements Serializable {
    private List<RankPeriodsBean> rankPeroids;
    private List<CategorysBean> categories;

    public List<RankPeriodsBean> getRankPeroids() {
        return rankPeroids;
    }

    public void setRankPeroids(List<RankPeriodsBean> rankPeroids) {
        this.rankPeroids = rankPeroids;
    }

    public List<CategorysBean> getCategories() {
        return categories;
    }

    public void setCategories(List<CategorysBean> categories) {
        this.categories = categories;
    }

    public static class RankPeriodsBean implements Serializable {
        public int rankPeriodId;
        public String rankPeriodName;

        public int getRankPeriodId() {
            return rankPeriodId;
        }

        public void setRankPeriodId(int rankPeriodId) {
            this.rankPeriodId = rankPeriodId;
        }

        public String getRankPeriodName() {
            return rankPeriodName;
        }

        public void setRankPeriodName(String rankPeriodName) {
            this.rankPeriodName = rankPeriodName;
        }
    }

    public static class CategorysBean implements Serializable {
        private int categoryId;
        private String categoryName;

        public int getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }
    }
}
