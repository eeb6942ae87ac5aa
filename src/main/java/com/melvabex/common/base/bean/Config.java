/*
 * Holds a configuration payload as a tree of plain serializable beans: the outer Config keeps
 * references to nested settings objects, lists and maps, and every getter and setter reads or
 * writes its field directly, with no validation or copying. Config extends Data, so each instance
 * also carries the inherited showMsg. No code in this file reads the static KEY_ constants. Object
 * fields that are never set stay null and primitives stay 0 or false, so callers must null-check
 * each nested object before reading from it.
 */
package com.melvabex.common.base.bean;

import com.melvabex.common.bean.FeedTabBean;
import com.melvabex.common.bean.GameScoreTagListData;
import com.melvabex.common.bean.NovelScoreTagListData;
import com.melvabex.common.bean.RankGameAndNovelConfigInfo;
import com.melvabex.common.bean.TagConfigResponse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serializing a Config writes each non-null field, so every object reachable from it must be
 * Serializable at runtime, including the concrete List and Map instances and the imported bean
 * types; otherwise writeObject throws NotSerializableException.
 */
public class Config extends Data {
    /**
     * The version key sits apart from the four grouped below; like them it is a plain string
     * constant that nothing in this file reads.
     */
    public static final String KEY_SETTING_VERSION = "settingVersion";

    /**
     * Three of these four keys spell ServiceConfig field names exactly (reinforceCompatible,
     * showCompatible, notifyMessage), but serverType has no field of that name, so code that pairs
     * keys with fields by name cannot assume a one-to-one match.
     */
    public static final String KEY_SERVER_TYPE = "serverType";
    public static final String KEY_REINFORCE_COMPATIBLE = "reinforceCompatible";
    public static final String KEY_SHOW_COMPATIBLE = "showCompatible";
    public static final String KEY_NOTIFY_MESSAGE = "notifyMessage";

    /**
     * Fixed stream identifier for Config; changing it makes previously serialized Config data fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -1248709248224508267L;
    private String mucGetManagerPageUrl;

    //玩法升级信息
    private PluginUpgradeInfo pluginUpgradeInfo;
    //活动卡片玩法升级信息
    private ActivityPluginUpgradeConfigBean activityPluginUpgradeConfig;

    /**
     * Null until setServiceConfig is called, so read it through getServiceConfig and check for
     * null before reading any flag.
     */
    private ServiceConfig serviceConfig;

    /**
     * Declared as HashMap rather than Map, so setGoodsPics accepts only a HashMap, and
     * getGoodsPics hands back the stored map itself, so callers who change it change this Config.
     */
    private HashMap<Integer, String> goodsPics;
    //群
    private QQGroup qqGroup;
    //奖励信息
    private RewardScoreAndDiamond rewardScoreDiamond;

    /**
     * The fields are public and also have getters and setters, so a direct write and a setter call
     * change the same state; with no serialVersionUID of its own, any change to the fields alters
     * the computed stream identifier.
     */
    public static class ServiceConfig implements Serializable {
        public int googleServiceType;
        public boolean reinforceCompatible;
        public boolean showCompatible;
        public boolean notifyMessage;

        public int getGoogleServiceType() {
            return googleServiceType;
        }

        public boolean isNotifyMessage() {
            return notifyMessage;
        }

        public boolean isReinforceCompatible() {
            return reinforceCompatible;
        }

        public boolean isShowCompatible() {
            return showCompatible;
        }

        public void setGoogleServiceType(int googleServiceType) {
            this.googleServiceType = googleServiceType;
        }

        public void setNotifyMessage(boolean notifyMessage) {
            this.notifyMessage = notifyMessage;
        }

        public void setReinforceCompatible(boolean reinforceCompatible) {
            this.reinforceCompatible = reinforceCompatible;
        }

        public void setShowCompatible(boolean showCompatible) {
            this.showCompatible = showCompatible;
        }
    }

    /**
     * Pairs two room id strings, one for games and one for novels; either can be null on its own,
     * and nothing here checks that they differ.
     */
    public static class TotalRoomInfo implements Serializable {
        public String gameTotalRoomId;
        public String novelTotalRoomId;

        public String getGameTotalRoomId() {
            return gameTotalRoomId;
        }

        public String getNovelTotalRoomId() {
            return novelTotalRoomId;
        }

        public void setGameTotalRoomId(String gameTotalRoomId) {
            this.gameTotalRoomId = gameTotalRoomId;
        }

        public void setNovelTotalRoomId(String novelTotalRoomId) {
            this.novelTotalRoomId = novelTotalRoomId;
        }
    }

    private String rouletteUrl;

    //敏感字配置
    private List<String> sensitiveWords;
    /**
     * Unlike rouletteUrl, neither sensitive list has a setter, so both are filled only by
     * deserialization or reflection, and the getters return the live list.
     */
    private List<String> sensitiveNames;

    /**
     * The tag and rank fields come in game and novel variants; both rank fields share the
     * RankGameAndNovelConfigInfo type, so mixing up getGameRankMertics and getNovelRankMertics
     * still compiles.
     */
    private GameScoreTagListData gameRateTags;
    private TagConfigResponse dynamicTags;
    private RankGameAndNovelConfigInfo novelRankMertics;
    private NovelScoreTagListData novelRateTags;
    private RankGameAndNovelConfigInfo gameRankMertics;

    /**
     * Maps a string key to an ordered list of RewardTextCfgsBean entries; looking up a missing key
     * returns null, not an empty list.
     */
    private Map<String, List<RewardTextCfgsBean>> rewardTextCfgs;

    //插件列表 包含下载地址等
    private List<ReaderPluginInfo> readerPluginInfos;

    private List<FeedTabBean.Tabs> timelineTabs;
    private TotalRoomInfo totalRoom;

    /**
     * The elements are boxed Integers, so a null element throws NullPointerException when it is
     * unboxed into an int.
     */
    private List<Integer> adPosition;

    /**
     * No setter exists, so the flag stays false unless deserialization or reflection writes it.
     */
    private boolean stopScannerPlugin;
    //任务分享
    private TaskShareConfig taskShareConfig;

    public ActivityPluginUpgradeConfigBean getActivityPluginUpgradeConfig() {
        return activityPluginUpgradeConfig;
    }

    public List<Integer> getAdPosition() {
        return adPosition;
    }

    public TagConfigResponse getDynamicTags() {
        return dynamicTags;
    }

    public RankGameAndNovelConfigInfo getGameRankMertics() {
        return gameRankMertics;
    }

    public GameScoreTagListData getGameRateTags() {
        return gameRateTags;
    }

    public HashMap<Integer, String> getGoodsPics() {
        return goodsPics;
    }

    public String getMucGetManagerPageUrl() {
        return mucGetManagerPageUrl;
    }

    public RankGameAndNovelConfigInfo getNovelRankMertics() {
        return novelRankMertics;
    }

    public NovelScoreTagListData getNovelRateTags() {
        return novelRateTags;
    }

    public PluginUpgradeInfo getPluginUpgradeInfo() {
        return pluginUpgradeInfo;
    }

    public QQGroup getQqGroup() {
        return qqGroup;
    }

    public List<ReaderPluginInfo> getReaderPluginInfos() {
        return readerPluginInfos;
    }

    public RewardScoreAndDiamond getRewardScoreDiamond() {
        return rewardScoreDiamond;
    }

    public Map<String, List<RewardTextCfgsBean>> getRewardTextCfgs() {
        return rewardTextCfgs;
    }

    public String getRouletteUrl() {
        return rouletteUrl;
    }

    public List<String> getSensitiveNames() {
        return sensitiveNames;
    }

    public List<String> getSensitiveWords() {
        return sensitiveWords;
    }

    public ServiceConfig getServiceConfig() {
        return serviceConfig;
    }

    public TaskShareConfig getTaskShareConfig() {
        return taskShareConfig;
    }

    public List<FeedTabBean.Tabs> getTimelineTabs() {
        return timelineTabs;
    }

    public TotalRoomInfo getTotalRoom() {
        return totalRoom;
    }

    public boolean isStopScannerPlugin() {
        return stopScannerPlugin;
    }

    public void setActivityPluginUpgradeConfig(ActivityPluginUpgradeConfigBean activityPluginUpgradeConfig) {
        this.activityPluginUpgradeConfig = activityPluginUpgradeConfig;
    }

    public void setAdPosition(List<Integer> adPosition) {
        this.adPosition = adPosition;
    }

    public void setDynamicTags(TagConfigResponse dynamicTags) {
        this.dynamicTags = dynamicTags;
    }

    public void setGameRankMertics(RankGameAndNovelConfigInfo gameRankMertics) {
        this.gameRankMertics = gameRankMertics;
    }

    public void setGameRateTags(GameScoreTagListData gameRateTags) {
        this.gameRateTags = gameRateTags;
    }

    public void setGoodsPics(HashMap<Integer, String> goodsPics) {
        this.goodsPics = goodsPics;
    }

    public void setMucGetManagerPageUrl(String mucGetManagerPageUrl) {
        this.mucGetManagerPageUrl = mucGetManagerPageUrl;
    }

    public void setNovelRankMertics(RankGameAndNovelConfigInfo novelRankMertics) {
        this.novelRankMertics = novelRankMertics;
    }

    public void setNovelRateTags(NovelScoreTagListData novelRateTags) {
        this.novelRateTags = novelRateTags;
    }

    public void setPluginUpgradeInfo(PluginUpgradeInfo pluginUpgradeInfo) {
        this.pluginUpgradeInfo = pluginUpgradeInfo;
    }

    public void setRewardScoreDiamond(RewardScoreAndDiamond rewardScoreDiamond) {
        this.rewardScoreDiamond = rewardScoreDiamond;
    }

    public void setRewardTextCfgs(Map<String, List<RewardTextCfgsBean>> rewardTextCfgs) {
        this.rewardTextCfgs = rewardTextCfgs;
    }

    public void setRouletteUrl(String rouletteUrl) {
        this.rouletteUrl = rouletteUrl;
    }

    public void setServiceConfig(ServiceConfig serviceConfig) {
        this.serviceConfig = serviceConfig;
    }

    public void setTaskShareConfig(TaskShareConfig taskShareConfig) {
        this.taskShareConfig = taskShareConfig;
    }

    public void setTimelineTabs(List<FeedTabBean.Tabs> timelineTabs) {
        this.timelineTabs = timelineTabs;
    }

    public void setTotalRoom(TotalRoomInfo totalRoom) {
        this.totalRoom = totalRoom;
    }

    /**
     * Three int dimensions, each 0 by default, so a reader cannot tell a value that was never set
     * from an explicit 0.
     */
    public static class RqCodeConfig implements Serializable {
        private int top;
        private int height;
        private int width;

        public int getHeight() {
            return height;
        }

        public int getTop() {
            return top;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    /**
     * The accessors are named taskRewardConfig but the field is rewardConfig, so field-based
     * mapping sees rewardConfig while getter and setter based mapping sees taskRewardConfig;
     * renaming either side changes the name that tools of that kind use.
     */
    public static class TaskShareConfig implements Serializable {
        private RqCodeConfig rqCodeConfig;
        private List<TaskShareConfigBean> rewardConfig;

        public RqCodeConfig getRqCodeConfig() {
            return rqCodeConfig;
        }

        public List<TaskShareConfigBean> getTaskRewardConfig() {
            return rewardConfig;
        }

        public void setRqCodeConfig(RqCodeConfig rqCodeConfig) {
            this.rqCodeConfig = rqCodeConfig;
        }

        public void setTaskRewardConfig(List<TaskShareConfigBean> rewardConfig) {
            this.rewardConfig = rewardConfig;
        }
    }

    /**
     * Carries an id, an image URL and an int width and height, stored as given with no ratio or
     * bounds check.
     */
    public static class TaskShareConfigBean implements Serializable{

        private int height;
        private String id;
        private String picUrl;
        private int width;

        public int getHeight() {
            return height;
        }

        public String getId() {
            return id;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    /**
     * Keeps diamond rewards and score rewards in two separate lists of the same RewardInfo type,
     * with its own fixed serialVersionUID like Config.
     */
    public static class RewardScoreAndDiamond implements Serializable {
        private static final long serialVersionUID = -8040221090671816527L;

        private List<RewardInfo> rewardDiamond;
        private List<RewardInfo> rewardScore;

        public List<RewardInfo> getRewardDiamond() {
            return rewardDiamond;
        }

        public List<RewardInfo> getRewardScore() {
            return rewardScore;
        }

        public void setRewardDiamond(List<RewardInfo> rewardDiamond) {
            this.rewardDiamond = rewardDiamond;
        }

        public void setRewardScore(List<RewardInfo> rewardScore) {
            this.rewardScore = rewardScore;
        }
    }

    /**
     * amount is the numeric value while desc and amountDesc are separate strings; setAmount does
     * not update amountDesc, so callers must set both to keep them consistent.
     */
    public static class RewardInfo implements Serializable {

        private static final long serialVersionUID = 7857853398014038220L;

        private int amount;

        private String desc;

        private String amountDesc;


        public int getAmount() {
            return amount;
        }

        public String getAmountDesc() {
            return amountDesc;
        }

        public String getDesc() {
            return desc;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setAmountDesc(String amountDesc) {
            this.amountDesc = amountDesc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    /**
     * Only getters exist and no constructor assigns the fields, so the values arrive only through
     * deserialization or reflection; the number field defaults to 0 and the key to null.
     */
    public static class QQGroup implements Serializable {
        private static final long serialVersionUID = 407596785533944782L;
        private String qqGroupKey;
        private int qqGroupNum;

        public String getQqGroupKey() {
            return qqGroupKey;
        }

        public int getQqGroupNum() {
            return qqGroupNum;
        }
    }

    /**
     * Getter-only like the group type above; vercode is a String here while
     * ActivityPluginUpgradeConfigBean keeps verCode as an int, so comparing them needs a parse
     * such as Integer.parseInt, which throws NumberFormatException on non-numeric text.
     */
    public static class ReaderPluginInfo implements Serializable {
        private static final long serialVersionUID = -7648739797164389059L;
        private String packageName;
        private String downloadUrl;
        private String source;
        private String vercode;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getSource() {
            return source;
        }

        public String getVercode() {
            return vercode;
        }
    }

    public static class ActivityPluginUpgradeConfigBean implements Serializable{

        private int verCode;
        private String downloadUrl;
        private String pkgName;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getPkgName() {
            return pkgName;
        }

        public int getVerCode() {
            return verCode;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public void setVerCode(int verCode) {
            this.verCode = verCode;
        }
    }

    /**
     * Pairs an int value with a list of text strings; texts may be null or empty, and nothing here
     * ties the number of texts to value.
     */
    public static class RewardTextCfgsBean implements Serializable{

        private int value;
        private List<String> texts;

        public List<String> getTexts() {
            return texts;
        }

        public int getValue() {
            return value;
        }

        public void setTexts(List<String> texts) {
            this.texts = texts;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

}
