package com.melvabex.task.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Layout of the share-reward picture: background, QR code position and the grid of rewards.
 */
public class ShareRewardInfo implements Serializable {
    private String backgroundImgPath;
    private ErWeiMa erWeiMa;
    private RewardResourceInfo rewardResourceInfo;

    public String getBackgroundImgPath() {
        return backgroundImgPath;
    }

    public void setBackgroundImgPath(String backgroundImgPath) {
        this.backgroundImgPath = backgroundImgPath;
    }

    public ErWeiMa getErWeiMa() {
        return erWeiMa;
    }

    public void setErWeiMa(ErWeiMa erWeiMa) {
        this.erWeiMa = erWeiMa;
    }

    public RewardResourceInfo getRewardResourceInfo() {
        return rewardResourceInfo;
    }

    public void setRewardResourceInfo(RewardResourceInfo rewardResourceInfo) {
        this.rewardResourceInfo = rewardResourceInfo;
    }

    public static class ErWeiMa implements Serializable {
        private int width;
        private int height;
        private int marginTOp;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getMarginTOp() {
            return marginTOp;
        }

        public void setMarginTOp(int marginTOp) {
            this.marginTOp = marginTOp;
        }
    }

    public static class RewardResourceInfo implements Serializable {
        private int column;
        private int marginTop;
        private int horizontalSpacing;
        private int verticalSpacing;
        private List<RewardResource> rewardResources;

        public int getColumn() {
            return column;
        }

        public void setColumn(int column) {
            this.column = column;
        }

        public int getMarginTop() {
            return marginTop;
        }

        public void setMarginTop(int marginTop) {
            this.marginTop = marginTop;
        }

        public int getHorizontalSpacing() {
            return horizontalSpacing;
        }

        public void setHorizontalSpacing(int horizontalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
        }

        public int getVerticalSpacing() {
            return verticalSpacing;
        }

        public void setVerticalSpacing(int verticalSpacing) {
            this.verticalSpacing = verticalSpacing;
        }

        public List<RewardResource> getRewardResources() {
            return rewardResources;
        }

        public void setRewardResources(List<RewardResource> rewardResources) {
            this.rewardResources = rewardResources;
        }
    }

    public static class RewardResource implements Serializable {
        private int itemWidth;
        private int itemHeight;
        private String rewardDesc;
        private int descTextSize;
        private String descTextColor;
        private String rewardIconPath;

        public int getItemWidth() {
            return itemWidth;
        }

        public void setItemWidth(int itemWidth) {
            this.itemWidth = itemWidth;
        }

        public int getItemHeight() {
            return itemHeight;
        }

        public void setItemHeight(int itemHeight) {
            this.itemHeight = itemHeight;
        }

        public String getRewardDesc() {
            return rewardDesc;
        }

        public void setRewardDesc(String rewardDesc) {
            this.rewardDesc = rewardDesc;
        }

        public int getDescTextSize() {
            return descTextSize;
        }

        public void setDescTextSize(int descTextSize) {
            this.descTextSize = descTextSize;
        }

        public String getDescTextColor() {
            return descTextColor;
        }

        public void setDescTextColor(String descTextColor) {
            this.descTextColor = descTextColor;
        }

        public String getRewardIconPath() {
            return rewardIconPath;
        }

        public void setRewardIconPath(String rewardIconPath) {
            this.rewardIconPath = rewardIconPath;
        }
    }
}
