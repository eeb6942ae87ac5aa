package com.melvabex.sandbox.plugin.provider;

public enum ProviderKey {
    binder, /** 连接远程进程的binder */
    ThreadModle, /** 关键词 threadModle */
    ImagePath, /** 关键词 ipmagePaht */
    MessageModel, /** 消息体 */
    Content, /** 消息内容 */
    Jid, /** 关键词 jid */
    gamePkgName, /** 游戏包名，以便区分message */
    LastMessageId, /** 最后一条数据的id */
    MessageId, /** 消息id */
    GiftId, /** 礼物id */
    GiftUrl, /** 礼物地址 */
    XmppServerAvaliable, /** xmpp服务状态是否可用 */
    HistoryMessages, /** 历史聊天记录 */
    RequestUrl,
    RequestParams,
    Result,
    FlipHideWindow, /** 悬浮窗权限 */
    UseSystemWindow,
    Config, /** 宿主的配置信息*/
    ThreadType, /**话题分类*/
    ScoreBuyJson,
    Pay, /** 充值信息 */
    Api, /** 接口配置信息 */
    AccountInfo,
    PackageName,
    ClassName;

    public String Key() {
        return name();
    }
}
