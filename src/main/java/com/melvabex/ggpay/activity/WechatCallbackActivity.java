package com.melvabex.ggpay.activity;

import android.app.Activity;

import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * Base of the WeChat entry activities: WeChat starts them and hands its requests and answers to
 * onReq / onResp, as QQPayCallbackActivity does for QQ.
 */
public abstract class WechatCallbackActivity extends Activity implements IWXAPIEventHandler {
}
