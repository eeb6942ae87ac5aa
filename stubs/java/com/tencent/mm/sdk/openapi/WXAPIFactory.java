// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served). There is no WeChat here: it is
// never installed, no request is sent, and no intent carries an answer (so no sign-in code).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override public boolean registerApp(String id) {
                return false;
            }

            @Override public void unregisterApp() {
            }

            @Override public boolean isWXAppInstalled() {
                return false;
            }

            @Override public boolean isWXAppSupportAPI() {
                return false;
            }

            @Override public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }
        };
    }
}
