/*
 * Receives WeChat SDK callbacks for login authorisation and message sharing and turns them into
 * toasts and a "we_chat_result" broadcast. onCreate and onNewIntent pass the incoming intent to
 * IWXAPI.handleIntent, which calls onReq or onResp on this activity. Every path then finishes the
 * activity, so it lasts only as long as one callback. Authorisation results always broadcast the
 * error code, plus the code on success; share results broadcast only for success, cancel and
 * denied.
 */
package com.ixtatec.assistant.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.ixtatec.assistant.IPlayApplication;
import com.ixtatec.assistant.R;
import com.ixtatec.assistant.common.utils.LogUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.CustomToast;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";

    private static final String WECHAT_TYPE = "wechat";
    private static final String WX_CIRCLE = "wxcircle";

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object must exist before onNewIntent uses it; the last argument is the SDK's
        // signature-check flag, here false.
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        api.registerApp(WX_APP_ID);
        api.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest callback intent before it is handled.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // In the login flow error_code is always set and the broadcast is always sent, so
        // listeners must check error_code; we_chat_code is present only for ERR_OK.
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp wxResp = (SendAuth.Resp) resp;
            Intent intent = new Intent();
            intent.putExtra("error_code", wxResp.errCode);
            intent.setAction("we_chat_result");
            switch (wxResp.errCode) {
                case BaseResp.ErrCode.ERR_OK: // 成功
                    intent.putExtra("we_chat_code", wxResp.code);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED: // 拒绝访问
                    CustomToast.showText((CharSequence) IPlayApplication.getApp().getString(R.string.app_str_wechat_refuse));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    CustomToast.showText((CharSequence) IPlayApplication.getApp().getString(R.string.app_str_wechat_cancel));
                    break;
                default: // 失败
                    CustomToast.showText((CharSequence) IPlayApplication.getApp().getString(R.string.app_str_wechat_retry));
                    break;
            }
            sendBroadcast(intent);
        } else if (resp instanceof SendMessageToWX.Resp) {
            Intent intent = new Intent();
            // In the share flow only ERR_OK, ERR_USER_CANCEL and ERR_AUTH_DENIED send a broadcast;
            // any other code shows no toast and sends nothing before the activity closes.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // The transaction prefix tells a chat share from a timeline share; it only
                    // selects the log text, and a transaction with neither prefix still broadcasts
                    // success.
                    if (resp.transaction.startsWith(WECHAT_TYPE)) {
                        LogUtils.warn("<share_success> %s", "微信");
                    } else if (resp.transaction.startsWith(WX_CIRCLE)) {
                        LogUtils.warn("<share_success> %s", "微信朋友圈");
                    }
                    intent.putExtra("error_code", BaseResp.ErrCode.ERR_OK);
                    intent.setAction("we_chat_result");
                    sendBroadcast(intent);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    CustomToast.showText((CharSequence) IPlayApplication.getApp().getString(R.string.app_str_wechat_cancel));
                    intent.putExtra("error_code", BaseResp.ErrCode.ERR_USER_CANCEL);
                    intent.setAction("we_chat_result");
                    sendBroadcast(intent);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    // A denied share shows the retry message, not the refusal message used in the
                    // login flow.
                    CustomToast.showText((CharSequence) IPlayApplication.getApp().getString(R.string.app_str_wechat_retry));
                    intent.putExtra("error_code", BaseResp.ErrCode.ERR_AUTH_DENIED);
                    intent.setAction("we_chat_result");
                    sendBroadcast(intent);
                    break;
            }
        }
        // Runs for every response, including types handled by neither branch.
        finish();
    }
}
