/*
 * Receives WeChat payment callbacks, forwards the outcome to PayObserveManager, then closes.
 * onResp does not act at once: it stores the latest response and schedules respRunnable 200 ms
 * later, so several responses in quick succession produce one report, for the last of them.
 */
package com.ixtatec.assistant.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.melvabex.ggpay.domesticpay.PayObserveManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.melvabex.ggpay.activity.WechatCallbackActivity;

public class WXPayEntryActivity extends WechatCallbackActivity {

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;
    private Handler handler;
    BaseResp resp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created before handleIntent runs, so an onResp call made from
        // handleIntent finds it non-null.
        handler=new Handler();
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        api.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp!=null && handler!=null){
            this.resp=resp;
            // Removing first cancels any pending report, so only the most recently stored response
            // is posted.
            handler.removeCallbacks(respRunnable);
            handler.postDelayed(respRunnable,200);
        }
    }

    private Runnable respRunnable =new Runnable() {
        @Override
        public void run() {
            // 5: pay response
            if (resp.getType() == 5) {
                int errCode = resp.errCode;
                // Any non-zero error code is reported as -1; errStr is passed along unchanged.
                PayObserveManager.getInstance().postResult(errCode == 0 ? 0 : -1, "wechat", resp.errStr);
            }
            // The activity closes after the delay whether or not the response was a payment.
            finish();
        }
    };
}
