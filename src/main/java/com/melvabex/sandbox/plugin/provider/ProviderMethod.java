/*
 * Names the calls the provider accepts. getMethod returns the constant's own name, which
 * PluginProvider compares with the incoming method string. Renaming a constant therefore changes
 * the name callers must send.
 */
package com.melvabex.sandbox.plugin.provider;

/**
 * 定义provider提供的api
 */
public enum ProviderMethod {
    InitConnection, /** 注册链接 */
    XmppServerState, /** xmpp服务状态 */
    SendTextMessage, /** 发送文本消息请求 */
    reSendTextMessage, /** 重发消息请求 */
    SendPicMessage, /** 发送图片请求 */
    SendGiftMessage, /** 发送礼物请求 */
    LoadHistoryMessges, /** 获取历史消息请求 */
    Login, /** 调用登录流程请求 */
    AccountIno, /** 获取用户信息 */
    Token, /** 获取token */
    Config,
    ScoreLess,
    Recharge,
    NotifyClientUnlockMessage,
    RequestApi,
    ReceiveScore,
    WakeLock;

    public String getMethod(){
        return name();
    }
}
