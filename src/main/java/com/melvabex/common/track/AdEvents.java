/*
 * Names of ad and reward tracking events and of the parameter keys sent with them, plus numeric ad
 * codes. Every field is public static and not final, so any code can reassign it at runtime.
 */
package com.melvabex.common.track;

public class AdEvents {
    public static String actionAdShow = "Action_AD_Show";//广告展示
    public static String actionAdExposure="Action_AD_Exposure";//广告曝光
    public static String actionAdClick="Action_AD_Clikc";//广告点击
    public static String actionAdInstall="Action_AD_Install";//广告安装
    public static String actionAdDownloadStart="Action_AD_Download_Start";//下载开始
    public static String actionAdDownloadComplete="Action_AD_Download_Complete";//下载完成
    public static String actionAdDownloadFail="Action_AD_Download_Fail";//下载失败

    public static String actionRewardClick="Action_Reward_Click";//调起广告
    public static String actionRewardSuccess="Action_Reward_Sucess";//调起成功

    /**
     * Keys for the parameter map attached to the action events above; the values come from the
     * caller.
     */
    public static String keySource = "Key_Source"; //位置 banner  信息流  等
    public static String keyTag = "key_Tag";  //sdkTag
    public static String keyHashcode = "key_Hashcode";
    public static String keyAdTag = "key_AD_Tag";
    public static String keyAppId="Key_AppId";
    public static String keyPid = "Key_Pid";

    public static String keyRewardFromType="Key_Reward_FromType";
    public static String keyRewardScore="Key_Reward_Score";

    public static String keySearchResult="Key_Search_reuslt";

    /**
     * Integer codes kept separate from the string event names.
     */
    public static int codeAdShow = 201;
    public static int codeAdClick = 202;
    public static int codeRewardReady = 203;
}
